/*
 * One page of the widget: a background colour, a title, and a picture that Picasso loads from the
 * client's root URL for the network's user. init must run after imageView and titleText are bound,
 * which build in SocialPlusWidgetView_ does first. setText can then replace the title.
 */
package fr.zenberel.modules.socialplus.ui.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.socialplus.core.model.Network;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The layout resource is named here, so the binding subclass can inflate it and find its child
 * views.
 */
@EViewGroup(resName = "widget_static_fragment")
public class SocialPlusWidgetView
    extends RelativeLayout
{

    @ViewById
    protected ImageView imageView;

    @ViewById
    protected TextView titleText;

    public SocialPlusWidgetView(Context context) {
        super(context);
    }

    public SocialPlusWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialPlusWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(Network network, long sourceId, @ColorInt int titleTextColor)
    {
        setBackgroundColor(network.getTileBackgroundColor());
        // The page fills its parent, so each page takes the whole flipping area.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // A null title gives empty text instead of an exception.
        titleText.setText(network.getTitle() == null ? null : network.getTitle().get());
        titleText.setTextColor(titleTextColor);

        // For example, with sourceId 12 and userId "u7", the path after rootUrl is
        // "/modulesocialplus/12/tile/picture/u7".
        String url = ClientConfig.getInstance().rootUrl + "/modulesocialplus/" + sourceId + "/tile/picture/" + network.getUserId();
        RequestCreator creator = Picasso.get().load(url);
        int icon = DrawableUtils.retrieveDrawableRes(getContext(), network.getTileIcon());
        // retrieveDrawableRes returning 0 means no icon was found, so no placeholder is shown
        // while the image loads.
        if (icon != 0) {
            creator.placeholder(icon);
        }
        creator.into(imageView);

    }

    public void setText(String text)
    {
        titleText.setText(text);
    }

}
