/*
 * Controls the panel that shows the selected item. The constructor finds the child views, wires
 * the close button and hides the favourite button unless the app config enables it. Each
 * displayItem call fills the texts from an Item, shows or hides each action and rebinds its click
 * handler for that item, then makes the panel visible. hide makes the panel gone and notifies
 * OnClose, so closing from the close button also reaches the owner.
 */
package fr.zenberel.modules.dynamic.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.AppConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;

/**
 * Controller for the itemBlock. 
 * It's the view containing  informations about the selected item
 */
class ItemBlockDelegate {

    private final AbstractModuleFragment fragment;
    private final View root;
    /**
     * Notified on every hide() call, including those from the close button.
     */
    private final OnClose callback;

    private final TextView title;
    private final TextView address;
    private final View call;
    private final View navigate_to;
    private final View info;
    private final View favorite;
    private final ImageView favorite_icon;

    ItemBlockDelegate(AbstractModuleFragment fragment,
                      View root,
                      OnClose callback) {
        this.fragment = fragment;
        this.root = root;
        this.callback = callback;

        title = (TextView) root.findViewById(R.id.title);
        View closeButton = root.findViewById(R.id.close);
        address = (TextView) root.findViewById(R.id.address);
        call = root.findViewById(R.id.call);
        navigate_to = root.findViewById(R.id.navigate_to);
        info = root.findViewById(R.id.info);
        favorite = root.findViewById(R.id.favorite);
        favorite_icon = (ImageView) root.findViewById(R.id.favorite_icon);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
            }

        });

        // These empty handlers are replaced by displayItem when an item has phone numbers or a
        // location.
        call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // set in displayItem
            }

        });
        navigate_to.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // set in displayItem
            }

        });

        // When the config is null or favourites are off, the button is gone. displayItem never
        // changes this visibility; it only rebinds the button.
        AppConfig appConfig = Config.getInstance().getAppConfig();
        favorite.setVisibility(appConfig != null && appConfig.isFavoriteSupport() ? View.VISIBLE : View.GONE);
    }

    void displayItem(@NonNull final Item item) {
        title.setText(item.getName());

        // When hasLength is false, the address view is hidden rather than left showing the
        // previous item's text.
        if (StringUtils.hasLength(item.getAddress())) {
            address.setText(item.getAddress());
            address.setVisibility(View.VISIBLE);
        } else {
            address.setVisibility(View.GONE);
        }

        // Shown when either phone argument has length. Both numbers are read at click time and
        // passed as they are, so one may be empty.
        if (item.getArgs() != null &&
            (StringUtils.hasLength(item.getArgs().get("telephone1")) ||
            StringUtils.hasLength(item.getArgs().get("telephone2")))) {
            call.setVisibility(View.VISIBLE);
            call.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    String phoneNumber1 = item.getArgs().get("telephone1");
                    String phoneNumber2 = item.getArgs().get("telephone2");
                    IntentUtils.launchPhone(fragment.getContext(), phoneNumber1, phoneNumber2);
                }

            });
        } else {
            call.setVisibility(View.GONE);
            // Removes the previous item's handler so the hidden button cannot dial an old number.
            call.setOnClickListener(null);
        }

        // Shown when there is a position or an address. For an item with both, a click launches
        // the map by coordinates.
        if (item.getPosition() != null || StringUtils.hasLength(item.getAddress())) {
            navigate_to.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LatLng pos = item.getPosition();
                    if (pos != null) {
                        IntentUtils.launchMap(view.getContext(), item.getName(), pos.latitude, pos.longitude);
                    } else {
                        IntentUtils.launchMap(view.getContext(), item.getName(), item.getAddress());
                    }
                }

            });
            navigate_to.setVisibility(View.VISIBLE);
        } else {
            navigate_to.setVisibility(View.GONE);
        }

        // The id is sent as text, e.g. id 42 becomes "42"; the args give the url or package of
        // the types that open by them.
        final DataModel dataModel = DataModel.getDataModel(item.getType(), String.valueOf(item.getId()), item.getName(), item.getArgs());
        // The handler is attached either way, but the button is visible only when the fragment
        // reports that the data model can be redirected.
        info.setVisibility(fragment.canRedirectDataModel(dataModel, false) ? View.VISIBLE : View.GONE);
        info.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                fragment.redirectDataModel(dataModel);
            }

        });

        // An item with an id of 0 can't be a favourite: its button shows unselected and does
        // nothing.
        if (item.getId() != 0) {
            // The icon reflects the stored state at display time. The click reads the state again,
            // so it toggles correctly even if favourites changed meanwhile.
            boolean isFavorite = FavoriteUserPreferenceManager.contains(item.getType(), item.getId());
            favorite_icon.setImageResource(isFavorite ?
                    R.drawable.lp_common_circle_favorite_selected :
                    R.drawable.lp_common_circle_favorite);
            favorite.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    boolean isFav = FavoriteUserPreferenceManager.contains(item.getType(), item.getId());
                    if (isFav) {
                        FavoriteUserPreferenceManager.remove(item.getType(), item.getId());
                    } else {
                        FavoriteUserPreferenceManager.add(item.getType(), item.getId(), item.getName());
                    }
                    // Shows the state after the toggle. For example, isFav true means the item was
                    // just removed, so the unselected icon is set.
                    favorite_icon.setImageResource(isFav ?
                            R.drawable.lp_common_circle_favorite :
                            R.drawable.lp_common_circle_favorite_selected);
                }

            });
        } else {
            favorite_icon.setImageResource(R.drawable.lp_common_circle_favorite);
            favorite.setOnClickListener(null);
        }
        // Called last, so the panel appears already filled.
        show();
    }

    private void show() {
        root.setVisibility(View.VISIBLE);
    }

    void hide() {
        // The callback fires even if the panel was already hidden.
        root.setVisibility(View.GONE);
        callback.onClose();
    }

    /**
     * Callback to notify that the block is being closed.
     */
    interface OnClose {

        void onClose();

    }

}
