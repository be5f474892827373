/*
 * Fills an article's header view with its title, an optional lite-mode map, a flipper of photos, a
 * rating bar and a row of action buttons for favourites, map, navigation and calendar. init stores
 * the fragment and article, and the click listeners and the map callback read them later. When the
 * article has a position, a map fragment is added under the map container and this object is
 * registered for onMapReady, which centres the camera, adds a marker and only then reveals the
 * container. setButton gives each button a tinted icon, each button is shown or hidden from the
 * article's data, and the button bar appears once any button is visible.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.article.ui.MapActivity_;
import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.item.core.model.ArticlePicture;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;
import fr.zenberel.modules.common.item.core.model.ImageMapLink;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.ui.ImagesPagerActivity_;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.MapUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class HeaderDelegate implements OnMapReadyCallback {

    private ArticleFragment fragment;
    private BaseArticle article;
    /**
     * Null until onMapReady runs; setupMapLocation returns early while it is still null.
     */
    private GoogleMap map;
    private View mapContainer;
    private ViewFlipper viewFlipper;


    /**
     * Must run before the map callback or any click, because those read the fragment and article
     * stored here. The header container and button bar are only ever switched on here, never back
     * off.
     */
    public void init(final ArticleFragment fragment, ViewGroup header, final BaseArticle article) {
        this.fragment = fragment;
        this.article = article;

        TextView title = (TextView) header.findViewById(R.id.title);
        if (StringUtils.hasLength(article.getName())) {
            title.setText(article.getName());
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        View headerContainer = header.findViewById(R.id.header_container);
        viewFlipper = (ViewFlipper) header.findViewById(R.id.imagesFlipper);
        mapContainer = header.findViewById(R.id.map_container);

        boolean hasPosition = article.hasPosition();
        if (hasPosition) {
            // Lite mode draws a static map image, and the toolbar is turned off so no map shortcut
            // buttons appear over it.
            GoogleMapOptions options = new GoogleMapOptions().liteMode(true).mapToolbarEnabled(false);

            SupportMapFragment mapFragment = SupportMapFragment.newInstance(options);
            try {
                fragment.getChildFragmentManager().beginTransaction().add(R.id.map_container, mapFragment).commit();
            }
            catch (IllegalStateException e) {
                // Commit fails once the fragment state has been saved; the map is then simply not added
            }
            // Called even when the commit above failed. Only onMapReady reveals the map container,
            // so it stays hidden until the callback arrives.
            mapFragment.getMapAsync(this);
        }

        // Holds the main picture first, then the gallery pictures, so the main picture is at index
        // 0 whenever it has a URL.
        ArrayList<String> urls = new ArrayList<>();

        boolean isComplex = article instanceof ComplexArticle;
        // Pictures and rating come only from a ComplexArticle; a plain BaseArticle leaves the list
        // empty and the flipper hidden.
        if (isComplex) {
            ComplexArticle complexArticle = (ComplexArticle) article;

            ArticlePicture pict = article.getPicture();
            if (pict != null && pict.getUrl() != null && !pict.getUrl().isEmpty()) {
                urls.add(pict.getUrl());
            }

            List<ArticlePicture> pictures = complexArticle.getPictures();

            if (pictures != null) {
                for (ArticlePicture picture : pictures) {
                    if (StringUtils.hasLength(picture.getUrl())) {
                        urls.add(picture.getUrl());
                    }
                }
            }

            Integer ranking = complexArticle.getRankingValue();
            // Only a value from 1 to 5 is shown. A null, 0 or 6 leaves the rating bar in its
            // layout state.
            if (ranking != null && ranking > 0 && ranking < 6) {
                RatingBar ratingBar = (RatingBar) header.findViewById(R.id.rating_bar);
                if (ratingBar != null) {
                    ratingBar.setRating(ranking);
                    ratingBar.setVisibility(View.VISIBLE);
                    DrawableCompat.setTint(ratingBar.getProgressDrawable(),
                            ResourceUtil.getColor(ratingBar.getContext(), R.attr.zenberel_color_primary));
                }
            }

        }

        boolean hasPictures = !CollectionUtils.isEmpty(urls);
        if (!hasPictures) {
            viewFlipper.setVisibility(View.GONE);
        } else {
            viewFlipper.setVisibility(View.VISIBLE);

            loadPhotos(urls);
        }

        // Shown when there is a map or at least one photo, and never hidden here; a title alone
        // does not reveal it.
        if (headerContainer != null && (hasPosition || hasPictures)) {
            headerContainer.setVisibility(View.VISIBLE);
        }

        final Button favoriteButton = (Button) header.findViewById(R.id.favorite_button);
        final Button mapButton = (Button) header.findViewById(R.id.map_button);
        final Button navigateButton = (Button) header.findViewById(R.id.navigate_to_button);
        final Button addCalendarButton = (Button) header.findViewById(R.id.add_to_calendar);

        // All four buttons must exist in the layout. If any one is missing, the rest of init is
        // skipped, including the image-map override, the calendar check and the button bar.
        if (favoriteButton == null || mapButton == null || navigateButton == null || addCalendarButton == null) {
            return;
        }

        // Favourites need a supported manager and a positive id; an id of 0 or less hides the
        // button.
        if (FavoriteUserPreferenceManager.isSupported()
                && article.getId() > 0) {
            boolean isFavorite = FavoriteUserPreferenceManager.contains(article.getType(), article.getId());
            setButton(favoriteButton, isFavorite ? R.drawable.lp_common_circle_favorite_selected : R.drawable.lp_common_circle_favorite);

            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int imageResId;

                    // Reads the manager again on each click instead of using isFavorite, so the
                    // toggle follows any change made since init.
                    if (FavoriteUserPreferenceManager.contains(article.getType(), article.getId())) {
                        FavoriteUserPreferenceManager.remove(article.getType(), article.getId());
                        imageResId = R.drawable.lp_common_circle_favorite;
                        Toast.makeText(view.getContext(), R.string.article_removed_from_favorites, Toast.LENGTH_SHORT).show();
                    } else {
                        FavoriteUserPreferenceManager.add(article.getType(), article.getId(), article.getName());
                        imageResId = R.drawable.lp_common_circle_favorite_selected;
                        Toast.makeText(view.getContext(), R.string.article_added_to_favorites, Toast.LENGTH_SHORT).show();
                    }
                    setButton(favoriteButton, imageResId);
                }
            });
            favoriteButton.setVisibility(View.VISIBLE);
        }
        else {
            favoriteButton.setVisibility(View.GONE);
        }

        // Both buttons need a target, either a position or a filled address. When one exists they
        // get icons and listeners, but their visibility is left as the layout set it.
        if (!article.hasPosition() && (article.getAddress() == null || !article.getAddress().isFilled())) {
            mapButton.setVisibility(View.GONE);
            navigateButton.setVisibility(View.GONE);
        } else {

            setButton(mapButton, R.drawable.ic_article_map);
            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position wins over address when both exist. The else branch can read
                    // getAddress because the outer check ensures a filled address whenever there
                    // is no position.
                    if (article.hasPosition()) {
                        double[] position = article.getPosition();
                        MapActivity_.intent(view.getContext())
                                .latitude(position[0]).longitude(position[1])
                                .title(article.getName()).start();
                    } else {
                        MapActivity_.intent(view.getContext())
                                .address(article.getAddress().toFormattedString())
                                .title(article.getName()).start();
                    }
                }
            });

            setButton(navigateButton, R.drawable.lp_common_circle_navigate_to);
            navigateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (article.hasPosition()) {
                        double[] position = article.getPosition();
                        IntentUtils.launchMap(view.getContext(), article.getName(), position[0], position[1]);
                    } else {
                        IntentUtils.launchMap(view.getContext(), article.getName(),
                                article.getAddress().toFormattedString());
                    }
                }
            });
        }

        // The first image-map link that yields a slope id the fragment can redirect replaces the
        // map button's listener and forces the button visible, even for an article with no
        // position or address. The break stops later links from overriding it, and the navigate
        // button is left alone.
        if (isComplex && CollectionUtils.hasItems(((ComplexArticle)article).getImageMap())) {
            List<ImageMapLink> maps = ((ComplexArticle) article).getImageMap();
            for (ImageMapLink imageMapLink : maps) {

                String slopeId = DynamicType.getSlopeId(imageMapLink.getMapId(), imageMapLink.getPointId());

                if (slopeId != null) {
                    final DataModel model = DataModel.getDataModel(DynamicType.SLOPE_MAP, slopeId, article.getName(), null);

                    if (fragment.canRedirectDataModel(model, false)) {
                        setButton(mapButton, R.drawable.ic_article_map);
                        mapButton.setVisibility(View.VISIBLE);
                        mapButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fragment.redirectDataModel(model);
                            }
                        });
                        break;
                    }
                }
            }
        }

        // Add to calendar button.
        if (isComplex && !ClientConfig.getInstance().kiosk) {
            // Needs both dates and an end that is not before now; kiosk mode and plain articles
            // hide the button. For example, an event that ended yesterday hides it, while one
            // ending later today keeps it.
            final ComplexArticle complexArticle = (ComplexArticle) article;
            if (complexArticle.getStartEventDate() != null && complexArticle.getEndEventDate() != null &&
                    complexArticle.getEndEventDate().getMillis() >= System.currentTimeMillis()) {
                setButton(addCalendarButton, R.drawable.lp_article_add_calendar_circle);
                addCalendarButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dates are read again at click time, and a missing address is passed
                        // as null.
                        IntentUtils.addToAgenda(addCalendarButton.getContext(),
                                article.getName(), ((ComplexArticle) article).getWebsite(),
                                article.getAddress() == null ? null : article.getAddress().toFormattedString(),
                                        complexArticle.getStartEventDate().getMillis(),
                                complexArticle.getEndEventDate().getMillis());
                    }});
            } else {
                addCalendarButton.setVisibility(View.GONE);
            }
        } else {
            addCalendarButton.setVisibility(View.GONE);
        }

        // Revealed when any button ended up visible. It is never hidden here, so otherwise its
        // layout default applies.
        if (favoriteButton.getVisibility() == View.VISIBLE
                || mapButton.getVisibility() == View.VISIBLE
                || navigateButton.getVisibility() == View.VISIBLE
                || addCalendarButton.getVisibility() == View.VISIBLE) {
            View buttonBar = header.findViewById(R.id.button_bar);
            if (buttonBar != null) {
                buttonBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds one centre-cropped ImageView per URL in list order, and Picasso loads each one
     * asynchronously behind a placeholder. Children follow the order of urls, so when the flipper
     * starts empty the displayed child index equals the URL index, which the pager click relies
     * on.
     */
    private void loadPhotos(final ArrayList<String> urls) {

        for (String url : urls) {
            ImageView view = new ImageView(fragment.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            view.setScaleType(ImageView.ScaleType.CENTER_CROP);

            viewFlipper.addView(view);
            Picasso.get().load(url)
                    .placeholder(R.drawable.news_detail_placeholder)
                    .fit()
                    .centerCrop()
                    .into(view);
        }

        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the pager with the full URL list, starting at the photo the flipper is
                // showing.
                ImagesPagerActivity_.intent(fragment.getContext())
                        .urls(urls)
                        .clickedPosition(viewFlipper.getDisplayedChild())
                        .menuShareIsPresent(true)
                .start();
            }
        });
    }

    /**
     * Runs only when init requested a map fragment. The map goes through MapUtils.fakePosition
     * before it is stored, and the camera and marker are placed before the container becomes
     * visible.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        MapUtils.fakePosition(googleMap);

        map = googleMap;

        setupMapLocation();
        mapContainer.setVisibility(View.VISIBLE);
    }

    private void setupMapLocation() {

        if (map == null || article == null)
            return;

        double[] pos = article.getPosition();

        // With no coordinates the map is still revealed by onMapReady, but without a camera move
        // or marker.
        if (pos == null)
            return;

        LatLng latLng = new LatLng(pos[0], pos[1]);

        // Zoom level 16 frames the point closely.
        CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(latLng, 16);
        map.moveCamera(camera);

        Context context = mapContainer.getContext();

        MarkerOptions mo = new MarkerOptions().position(latLng)
                .icon(MapUtils.getPrimaryColoredLocationIcon(context));
        map.addMarker(mo);

        ClientConfig client = ClientConfig.getInstance();
        if (client.kiosk) {
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Empty listener: map clicks are consumed and do nothing
                }
            });
        }
    }

    /**
     * Puts the icon above the label as the top compound drawable, tinted with the theme's primary
     * colour. It never changes the button's visibility, so callers set that themselves.
     */
    private void setButton(Button button, @DrawableRes int drawableResource) {

        Drawable drawable = ResourcesCompat.getDrawable(button.getResources(), drawableResource, null);
        drawable = DrawableUtils.getTintedDrawable(drawable, ResourceUtil.getColor(button.getContext(), R.attr.zenberel_color_primary));
        button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }
}
