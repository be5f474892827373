/*
 * Hosts one WebView built in onCreateView and switches through UIStateDelegate between it and an
 * error view. The WebViewClient turns each page start into the data state plus a loading indicator
 * and each load error into the error state, while the WebChromeClient moves full screen content
 * into customViewContainer and toggles full screen. load() and displayError() run on the UI thread
 * and are dropped once the view is destroyed, so they may be called from any thread.
 */
package fr.zenberel.modules.common.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

/**
 * Shows a web page (http, https or file url) with JavaScript on, or an error view. Links with other
 * schemes (tel:, mailto:...) are handed to the app that handles them. A full screen video is
 * shown in customViewContainer; back leaves it, then goes back in the page history.
 */
@EFragment
public class BaseWebViewFragment extends AbstractModuleFragment {

    protected WebView webView;

    /**
     * Overlay above the web view, hidden until something is put in it.
     */
    protected ViewGroup customViewContainer;

    /**
     * Switches which of the web view and the error view is visible; built once the layout is
     * inflated.
     */
    private UIStateDelegate stateDelegate;

    /**
     * Non-null only while full screen content is shown; onBackPressed and hideCustomView rely on
     * that.
     */
    private View customView;

    /**
     * Must be told when the full screen content goes away; it is set together with customView.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_webview_fragment, container, false);
        webView = (WebView) view.findViewById(R.id.webView);
        customViewContainer = (ViewGroup) view.findViewById(R.id.customViewContainer);
        stateDelegate = new UIStateDelegate(null, webView, null, view.findViewById(R.id.error));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A prefix test only, so http, https and file urls all stay in the web view, as
                // does any url starting with those letters.
                if (url.startsWith("http") || url.startsWith("file")) {
                    return false;
                }
                // Returning true tells the WebView the url is handled, so it does not try to load
                // it itself.
                IntentUtils.launchWebBrowser(view.getContext(), url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new page clears an earlier error state before it loads.
                stateDelegate.setState(UIStateDelegate.UIState.DATA);
                setLoadingState(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                setLoadingState(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                displayError();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                customView = view;
                customViewCallback = callback;
                customViewContainer.addView(view);
                customViewContainer.setVisibility(View.VISIBLE);
                // hideCustomView is the counterpart that turns full screen off again.
                setFullscreen(true);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the page work that onPause paused.
        webView.onResume();
    }

    @Override
    public void onPause() {
        // Stops sound and scripts of the page while the fragment is not shown.
        webView.onPause();
        super.onPause();
    }

    /**
     * Shows the error view when the url is empty.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void load(@Nullable String url) {
        if (StringUtils.isEmpty(url)) {
            displayError();
        } else {
            webView.loadUrl(url);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void displayError() {
        stateDelegate.setState(UIStateDelegate.UIState.ERROR);
    }

    @Override
    public boolean onBackPressed() {
        // Order matters: full screen content is closed before any history step, and only when
        // neither applies does the base fragment handle back.
        if (customView != null) {
            hideCustomView();
            return true;
        } else if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected String getDefaultTitle() {
        return null;
    }

    private void hideCustomView() {
        // Undoes onShowCustomView step by step: detach, hide, notify the WebView, then clear the
        // field so back no longer comes here.
        customViewContainer.removeView(customView);
        customViewContainer.setVisibility(View.GONE);
        customViewCallback.onCustomViewHidden();
        customView = null;
        setFullscreen(false);
    }
}
