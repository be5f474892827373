/*
 * Lists the available networks as rows with a title and an icon, and reports a tapped row's
 * position through fireOnClick of ArrayListRecyclerAdapter. The icon is a bundled drawable named
 * by the network when one exists; otherwise it is downloaded from a URL built from the client root
 * URL, the user segment added by buildUrl and the network's user id.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.model.Network;

public class SocialPlusNetworksAdapter extends ArrayListRecyclerAdapter<Network, SocialPlusNetworksAdapter.ViewHolder> {

    private String iconUrl;

    public SocialPlusNetworksAdapter() {
        final String rootUrl = ClientConfig.getInstance().rootUrl;
        iconUrl = rootUrl + "/modulesocialplus";
    }

    /**
     * Appends the segment only when this user's segment is not already in the URL, so repeated
     * calls for the same user change nothing; for example, user 7 turns rootUrl +
     * "/modulesocialplus" into rootUrl + "/modulesocialplus/7/picture/".
     */
    public void buildUrl(Long userId){
        if(!iconUrl.contains("/" + userId + "/picture/")){
            iconUrl = iconUrl + "/" + userId + "/picture/";
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView titleText;
        final ImageView icon;

        ViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.titleText);
            icon = (ImageView) v.findViewById(R.id.icon);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            fireOnClick(getAdapterPosition());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_socialplus_networks_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Network network = getItem(position);
        // A null title is shown as an empty string instead of being dereferenced.
        final String titleToString = network.getTitle() == null ? "" : network.getTitle().get();
        holder.titleText.setText(StringUtils.toUpperCaseFirstLetter(titleToString));
        holder.titleText.setTextColor(network.getTextColor());

        final int drawable = DrawableUtils.retrieveDrawableRes(holder.icon.getContext(), network.getListIcon());
        // A result of 0 means no drawable matched, so Picasso loads iconUrl with the network's
        // user id appended.
        if(drawable != 0){
            holder.icon.setImageResource(drawable);
        } else {
            Picasso.get().load(iconUrl + network.getUserId()).into(holder.icon);
        }
    }
}
