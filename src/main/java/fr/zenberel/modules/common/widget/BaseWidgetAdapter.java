/*
 * Abstract base for dashboard widget adapters. It keeps the Context and a Source set through
 * setSource and returned by getArgs. Subclasses build the widget view for a WidgetHolder and react
 * once its layout is finished.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.view.ViewGroup;

import fr.zenberel.modules.common.config.Source;

import org.androidannotations.annotations.EBean;

@EBean
public abstract class BaseWidgetAdapter {

    protected final Context context;
    protected Source args;

    public BaseWidgetAdapter(Context context) {
        this.context = context;
    }

    public Source getArgs() {
        return args;
    }

    public void setSource(Source source) {
        this.args = source;
    }

    public abstract BaseWidgetView getView(ViewGroup parent, WidgetHolder widgetHolder);
    public abstract void onLayoutFinished(WidgetHolder widgetHolder);
}
