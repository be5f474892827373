/*
 * Once its views exist, passes the url argument to the load method inherited from
 * BaseWebViewFragment.
 */
package fr.zenberel.modules.common.ui;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class WebViewFragment extends BaseWebViewFragment {

    @FragmentArg
    protected String url;

    @AfterViews
    void init(){
        load(url);
    }
}
