/*
 * A subclass of BaseHttpRequestFactory that holds a Context. getInstance_ builds a new instance on
 * every call, and rebind replaces the context and reruns the empty init_ hook.
 */
package fr.zenberel.modules.common.rest.request;

import android.content.Context;

public final class BaseHttpRequestFactory_
    extends BaseHttpRequestFactory
{
    private Context context_;

    private BaseHttpRequestFactory_(Context context) {
        context_ = context;
        init_();
    }

    public static BaseHttpRequestFactory_ getInstance_(Context context) {
        return new BaseHttpRequestFactory_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
