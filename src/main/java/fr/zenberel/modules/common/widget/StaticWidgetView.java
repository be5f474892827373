/*
 * Fills a tile view from its widget holder: the title text and the icon image are shown or hidden
 * from the tile settings.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.utils.StringUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Cette class gère un widget sans dynamisme.
 */
@EViewGroup(resName = "widget_static_fragment")
public class StaticWidgetView extends BaseWidgetView
{
    @ViewById protected ImageView imageView;
    @ViewById protected TextView titleText;

    public StaticWidgetView(Context context)
    {
        super(context);
    }

    public StaticWidgetView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StaticWidgetView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initContent()
    {
        // The superclass setup runs first; the code below reads widgetHolder, so it must be set
        // before initContent is called.
        super.initContent();

        // Either child may be missing from the inflated layout, so each is checked for null before
        // use.
        if(titleText != null)
        {
            // The title is shown only when the label type is NAME and the title is not empty; any
            // other case hides it, and GONE also frees its space.
            if (widgetHolder.getTileView().getLabelType() == TileView.LabelType.NAME && !StringUtils.isEmpty(widgetHolder.getTitle()))
            {
                titleText.setText(widgetHolder.getTitle());
                titleText.setVisibility(VISIBLE);
            }
            else
            {
                titleText.setVisibility(GONE);
            }
            // The text color is applied even when the title is hidden.
            titleText.setTextColor(widgetHolder.getTileView().getTextColor());
        }
        if (imageView != null)
        {
            // A tile with no icon, or one whose load gives no RequestCreator, gets a hidden image;
            // otherwise Picasso fills the image view asynchronously.
            RequestCreator requestCreator = widgetHolder.getTileView().getIcon() == null ? null : widgetHolder.getTileView().getIcon().load(imageView.getContext(), true);
            if (requestCreator != null)
            {
                imageView.setVisibility(VISIBLE);
                requestCreator.into(imageView);
            }
            else
            {
                imageView.setVisibility(GONE);
            }
        }
    }

}
