/*
 * A subclass of CommonHeadersInterceptor that holds a Context. getInstance_ returns a new instance
 * on every call, and rebind swaps the stored context and reruns the empty init_ hook.
 */
package fr.zenberel.modules.common.rest.interceptor;

import android.content.Context;

public final class CommonHeadersInterceptor_
    extends CommonHeadersInterceptor
{
    private Context context_;

    private CommonHeadersInterceptor_(Context context) {
        context_ = context;
        init_();
    }

    public static CommonHeadersInterceptor_ getInstance_(Context context) {
        return new CommonHeadersInterceptor_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
