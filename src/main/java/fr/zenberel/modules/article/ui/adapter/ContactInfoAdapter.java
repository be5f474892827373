/*
 * Lists an item's contact details, each a type plus a text, with an icon chosen by type, in a
 * RecyclerView. Taps are handled by the row's ViewHolder: in kiosk mode only website entries
 * react, opening the in-app web view; otherwise phone, email, address and web or social entries
 * each launch the matching action. After the type-specific action, each tap is also reported
 * through fireOnClick. The name given to the constructor labels the map for address entries.
 */
package fr.zenberel.modules.article.ui.adapter;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.WebViewActivity_;
import fr.zenberel.modules.common.utils.IntentUtils;

import java.util.List;

public class ContactInfoAdapter extends ArrayListRecyclerAdapter<ContactInfoAdapter.ContactInfo, ContactInfoAdapter.ViewHolder> {

    /**
     * DATE and CATEGORY get an icon but no tap action.
     */
    public enum InfoType {
        DATE,
        ADDRESS,
        EMAIL,
        PHONE,
        MOBILE_PHONE,
        WEBSITE,
        FACEBOOK,
        TWITTER,
        GOOGLE_PLUS,
        MY_SPACE, CATEGORY
    }

    /**
     * Passed as the place label to launchMap when an address entry is tapped.
     */
    private final String name;

    public ContactInfoAdapter(String name, List<ContactInfo> datas) {
        this.name = name;

        // Entries enter through the base adapter's addAll, so the list can be extended later the
        // same way.
        addAll(datas);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every type uses the same row layout; the view type argument is ignored.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lp_common_phone, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final ContactInfo data = getItem(i);

        viewHolder.label.setText(data.info);
        viewHolder.icon.setImageResource(getDrawable(data.type));
    }

    @DrawableRes
    private int getDrawable(InfoType type) {
        // Switching on a null type throws NullPointerException, so every ContactInfo needs a type.
        switch (type) {
            case DATE:
                return R.drawable.lp_article_calendar_circle;
            case ADDRESS:
                return R.drawable.lp_article_address_circle;
            case EMAIL:
                return R.drawable.lp_article_email_circle;
            case PHONE:
            case MOBILE_PHONE:
                return R.drawable.lp_common_circle_call;
            case WEBSITE:
                return R.drawable.lp_article_url_circle;
            case FACEBOOK:
                return R.drawable.lp_article_facebook_circle;
            case TWITTER:
                return R.drawable.lp_article_twitter_circle;
            case GOOGLE_PLUS:
                return R.drawable.lp_article_google_plus_circle;
            case MY_SPACE:
                return R.drawable.lp_article_myspace_circle;
            case CATEGORY:
                return R.drawable.lp_article_category_circle;
        }

        // Unreachable for the current constants; a new constant without a case gets 0, which sets
        // no image resource.
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;
        public final TextView  label;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            label = (TextView) itemView.findViewById(R.id.label);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Looked up from the current adapter position at tap time, so the entry matches the
            // row even after items shift.
            final ContactInfo item = getItem(getAdapterPosition());

            if (ClientConfig.getInstance().kiosk) {
                if (item.type == InfoType.WEBSITE) {
                    WebViewActivity_.intent(v.getContext())
                                    .url(item.info)
                                    .start();
                }
            } else {
                switch (item.type) {
                    case PHONE:
                    case MOBILE_PHONE:
                        IntentUtils.launchPhone(v.getContext(), item.info);
                        break;
                    case EMAIL:
                        IntentUtils.launchMail(v.getContext(), item.info, "");
                        break;
                    case ADDRESS:
                        // A map opens only if coordinates were set with setPosition; the array
                        // must hold at least two values, read as index 0 then 1.
                        double[] position = item.getPosition();
                        if (position != null) {
                            IntentUtils.launchMap(v.getContext(), name, position[0], position[1]);
                        }
                        break;
                    case WEBSITE:
                    case FACEBOOK:
                    case TWITTER:
                    case GOOGLE_PLUS:
                    case MY_SPACE:
                        WebViewActivity_.intent(v.getContext())
                                        .url(item.info)
                                        .start();
                        break;
                }
            }
            // Runs for every tap, including kiosk taps and types with no action.
            fireOnClick(getAdapterPosition());
        }
    }

    public static class ContactInfo {

        public final InfoType type;
        public final String   info;
        /**
         * Null until setPosition is called; only address entries use it.
         */
        private      double[] position;

        public ContactInfo(InfoType type, String info) {
            this.type = type;
            this.info = info;
        }

        public double[] getPosition() {
            return position;
        }

        public void setPosition(double[] position) {
            this.position = position;
        }
    }
}
