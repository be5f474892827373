/*
 * Supplies a dashboard tile that has no changing content by handing out one StaticWidgetView,
 * built on the first getView call and reused after that.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.view.ViewGroup;

import org.androidannotations.annotations.EBean;

@EBean
public class StaticWidgetAdapter extends BaseWidgetAdapter
{
    private BaseWidgetView widgetView;

    public StaticWidgetAdapter(Context context)
    {
        super(context);
    }

    @Override
    public BaseWidgetView getView(ViewGroup parent, WidgetHolder widgetHolder)
    {
        // Every later call returns this same instance whatever parent or holder is passed; an
        // Android view can have only one parent, so it must be detached before going into another.
        if(widgetView == null)
        {
            widgetView = StaticWidgetView_.build(context);
            widgetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return widgetView;
    }

    @Override
    public void onLayoutFinished(WidgetHolder widgetHolder)
    {

    }
}
