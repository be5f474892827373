/*
 * Drives a details panel whose views are looked up once and then reused for two kinds of map
 * marker. displayArticle fills it for a marker that carries an article; displayPlr fills it for a
 * slope or lift element together with its marker state. Because both methods share the same
 * buttons, each one sets visibility and click listeners again before calling show. hide collapses
 * the root and informs the owner through OnClose.
 */
package fr.zenberel.modules.runwaymap.ui;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.components.runwaymap.MapData;
import fr.zenberel.components.runwaymap.model.Slope;
import fr.zenberel.components.runwaymap.model.WayType;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;
import fr.zenberel.modules.runwaymap.R;
import fr.zenberel.modules.runwaymap.core.model.GalleryCategory;
import fr.zenberel.modules.runwaymap.core.model.TileMarker;

/**
 * Must be constructed on a layout that contains every id looked up here, because the views are
 * cast and used without null checks.
 */
class ItemBlock {
    private final View root;
    private final AbstractModuleFragment fragment;
    private final MapData mapData;
    /**
     * Called by hide, including when the close button is tapped.
     */
    private final OnClose callback;

    private final ImageView icon;
    private final TextView title;
    private final TextView description;
    /**
     * The prl_ views show only marker state and messages for slopes and lifts; displayArticle
     * hides them.
     */
    private final View prl_message_block;
    private final TextView prl_message;
    private final View prl_state;
    private final ImageView prl_state_icon;
    private final TextView prl_state_text;

    private final View call;
    private final View navigate_to;
    private final View info;
    private final View favorite;
    private final ImageView favorite_icon;

    /**
     * Lets the owner react when the panel is hidden.
     */
    interface OnClose {
        void onClose();
    }

    ItemBlock(AbstractModuleFragment fragment, MapData mapData, View root, OnClose callback) {
        this.fragment = fragment;
        this.mapData = mapData;
        this.root = root;
        this.callback = callback;
        this.icon = (ImageView) root.findViewById(R.id.icon);
        this.title = (TextView) root.findViewById(R.id.title);
        final View close = root.findViewById(R.id.close);
        this.description = (TextView) root.findViewById(R.id.description);
        this.prl_message_block = root.findViewById(R.id.prl_message_block);
        this.prl_message = (TextView) root.findViewById(R.id.prl_message);
        this.prl_state = root.findViewById(R.id.prl_state);
        this.prl_state_icon = (ImageView) root.findViewById(R.id.prl_state_icon);
        this.prl_state_text = (TextView) root.findViewById(R.id.prl_state_text);
        this.call = root.findViewById(R.id.call);
        this.navigate_to = root.findViewById(R.id.navigate_to);
        this.info = root.findViewById(R.id.info);
        this.favorite = root.findViewById(R.id.favorite);
        this.favorite_icon = (ImageView) root.findViewById(R.id.favorite_icon);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hide();
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

            }
        });

        navigate_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

            }
        });

        // Favorite visibility is decided once here; the display methods change only its icon and
        // listener.
        final boolean favoritesSupported = FavoriteUserPreferenceManager.isSupported();
        favorite.setVisibility(favoritesSupported ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the icon and its background are filled before the null-article check, so a marker
     * without an article leaves the rest of the panel, and its visibility, unchanged.
     */
    void displayArticle(GalleryCategory category, final TileMarker marker) {
        Picasso.get()
            .load(category.getCarouselUrl())
            .noFade()
            .into(icon);
        icon.setBackgroundColor(category.getBgColor());

        final ComplexArticle article = marker.getArticle();
        if (article == null) {
            return;
        }

        title.setText(article.getName());

        // An empty description hides the view instead of leaving an empty gap.
        if (StringUtils.hasLength(article.getDescription())) {
            description.setText(StringUtils.fromHtml(article.getDescription()));
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }

        prl_message_block.setVisibility(View.GONE);
        prl_state.setVisibility(View.GONE);

        // Kiosk mode never offers a call button; otherwise it appears only when the marker args
        // hold a mobile or telephone value.
        if (!ClientConfig.getInstance().kiosk) {
            // Null args count as no phone, so the call button is hidden and its listener cleared.
            final boolean hasTel = marker.getArgs() != null && (StringUtils.hasLength(marker.getArgs().get("mobile"))
                    || StringUtils.hasLength(marker.getArgs().get("telephone")));
            if (hasTel) {
                call.setVisibility(View.VISIBLE);
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Both numbers are read again at tap time and passed together, letting
                        // launchPhone choose between them.
                        final String mobile = marker.getArgs().get("mobile");
                        final String telephone = marker.getArgs().get("telephone");
                        IntentUtils.launchPhone(fragment.getContext(), mobile, telephone);
                    }
                });
            } else {
                call.setVisibility(View.GONE);
                // The listener is cleared so a panel reused for another marker cannot dial the
                // previous marker's numbers.
                call.setOnClickListener(null);
            }
        } else {
            call.setVisibility(View.GONE);
            call.setOnClickListener(null);
        }

        // An article can be located either by coordinates or by a filled address; kiosk mode hides
        // navigation either way.
        final boolean locatable = article.hasPosition() || (article.getAddress() != null && article.getAddress().isFilled());
        if (!ClientConfig.getInstance().kiosk && locatable) {
            navigate_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Coordinates are tried first as position[0] and position[1], with the
                    // formatted address used when getPosition returns null.
                    final double[] position = article.getPosition();
                    if (position != null) {
                        IntentUtils.launchMap(v.getContext(), article.getName(), position[0], position[1]);
                    } else {
                        IntentUtils.launchMap(v.getContext(), article.getName(), article.getAddress().toFormattedString());
                    }
                }
            });
            navigate_to.setVisibility(View.VISIBLE);
        } else {
            navigate_to.setVisibility(View.GONE);
        }

        // The data model is keyed by the marker's type and the article id as text, and the
        // fragment decides whether it can redirect to it.
        final DataModel dataModel = new DataModel(marker.getType(), String.valueOf(article.getId()), article.getName());
        info.setVisibility(fragment.canRedirectDataModel(dataModel, false) ? View.VISIBLE : View.GONE);
        // The listener is set even when info is hidden; a GONE view receives no taps.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.redirectDataModel(dataModel);
            }
        });

        // An id of 0 means no favorite key, so the icon is reset and the listener cleared.
        if (article.getId() != 0) {
            final boolean contains = FavoriteUserPreferenceManager.contains(article.getType(), article.getId());
            @DrawableRes final int favoriteRes = contains ? R.drawable.lp_common_circle_favorite_selected : R.drawable.lp_common_circle_favorite;
            favorite_icon.setImageResource(favoriteRes);
            favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Membership is read again on each tap, not taken from the outer value, so
                    // repeated taps keep toggling between add and remove.
                    final boolean contains = FavoriteUserPreferenceManager.contains(article.getType(), article.getId());
                    @DrawableRes final int favoriteRes;
                    if (contains) {
                        FavoriteUserPreferenceManager.remove(article.getType(), article.getId());
                        favoriteRes = R.drawable.lp_common_circle_favorite;
                    } else {
                        FavoriteUserPreferenceManager.add(article.getType(), article.getId(), article.getName());
                        favoriteRes = R.drawable.lp_common_circle_favorite_selected;
                    }
                    favorite_icon.setImageResource(favoriteRes);
                }
            });
        } else {
            favorite_icon.setImageResource(R.drawable.lp_common_circle_favorite);
            // Clearing the listener stops a reused panel from toggling the previous article's
            // favorite.
            favorite.setOnClickListener(null);
        }

        show();
    }

    private void show() {
        root.setVisibility(View.VISIBLE);
    }

    void hide() {
        root.setVisibility(View.GONE);
        callback.onClose();
    }

    /**
     * Fills the panel for a slope or lift element using the marker's state and args.
     */
    void displayPlr(final TileMarker marker, final Slope slope) {
        Slope.setWayImageView(slope, icon, false);

        title.setText(slope.getName());

        description.setVisibility(View.GONE);

        // Null args are treated as no message, which hides the message block.
        final String message = marker.getArgs() == null ? null : marker.getArgs().get("message");
        if (StringUtils.hasLength(message)) {
            prl_message.setText(message);
            prl_message_block.setVisibility(View.VISIBLE);
        } else {
            prl_message_block.setVisibility(View.GONE);
        }

        prl_state.setVisibility(View.VISIBLE);
        // Slopes get the state's slope icon; every other element type gets its lift/link icon.
        if (slope.getElementType() == WayType.SLOPE) {
            prl_state_icon.setImageResource(marker.getState().getIconSlopeRes());
        } else {
            prl_state_icon.setImageResource(marker.getState().getIconLiftLinkRes());
        }
        // The hours text is null when args are null, which leaves the state text empty.
        prl_state_text.setText(marker.getArgs() == null ? null : marker.getArgs().get("hours"));

        // modelId is looked up from the map data by the slope's uuid and element type. When it is
        // null, both info and navigation are hidden.
        final String modelId = mapData.getModelId(slope.getUuid(), slope.getElementType());
        // Info and navigation use separate data models, SLOPE and SLOPE_GOTO, and the fragment may
        // accept one and not the other.
        final DataModel infoModel = new DataModel(DynamicType.SLOPE, modelId, slope.getName());
        if (modelId != null && fragment.canRedirectDataModel(infoModel, false)) {
            info.setVisibility(View.VISIBLE);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.redirectDataModel(infoModel);
                }
            });
        } else {
            info.setVisibility(View.GONE);
            info.setOnClickListener(null);
        }

        final DataModel gotoModel = new DataModel(DynamicType.SLOPE_GOTO, modelId, slope.getName());
        if (modelId != null && fragment.canRedirectDataModel(gotoModel, false)) {
            navigate_to.setVisibility(View.VISIBLE);
            navigate_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    fragment.redirectDataModel(gotoModel);
                }
            });
        } else {
            navigate_to.setVisibility(View.GONE);
            navigate_to.setOnClickListener(null);
        }

        // Favorites for every element type here are keyed as DynamicType.SLOPE with the model id.
        final boolean contains = FavoriteUserPreferenceManager.contains(DynamicType.SLOPE, modelId);
        @DrawableRes final int favoriteRes = contains ? R.drawable.lp_common_circle_favorite_selected : R.drawable.lp_common_circle_favorite;
        favorite_icon.setImageResource(favoriteRes);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in displayArticle, state is read again on each tap so the toggle follows the
                // stored state.
                final boolean contains = FavoriteUserPreferenceManager.contains(DynamicType.SLOPE, modelId);
                @DrawableRes final int favoriteRes;
                if (contains) {
                    FavoriteUserPreferenceManager.remove(DynamicType.SLOPE, modelId);
                    favoriteRes = R.drawable.lp_common_circle_favorite;
                } else {
                    FavoriteUserPreferenceManager.add(DynamicType.SLOPE, modelId, slope.getName());
                    favoriteRes = R.drawable.lp_common_circle_favorite_selected;
                }
                favorite_icon.setImageResource(favoriteRes);
            }
        });

        // The call button is hidden without clearing its listener; a hidden view cannot be tapped.
        call.setVisibility(View.GONE);

        show();
    }
}
