/*
 * Shows a remote legal page in a WebView, chosen by the ACTIVITY_TASK extra. The values privacy,
 * sct and terms each set their own header title and URL, and sct also restyles the header title.
 * setupScreen configures the WebView and installs a client whose callbacks share one LoadState.
 * Page start and finish switch the loading indicator on and off, and the first finish marks the
 * page as loaded. After that, link navigation goes to an external VIEW intent instead of loading
 * inside the WebView. A missing or unrecognised task leaves the URL null, and setupScreen then
 * throws before anything loads.
 */
package com.symerel.messages.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.internal.Intrinsics;
import com.symerel.messages.app.R;
import refs.LoadState;
import urls.ExternalUrls;

public final class ActivityEula extends BaseActivity2 {
    /**
     * i is the request code passed to startActivityForResult. task should be one of the strings
     * setupScreen recognises, or setupScreen throws.
     */
    public static final void openEula(Activity activity, int i, String task) {
        Intent intent = new Intent(activity, ActivityEula.class);
        intent.putExtra("ACTIVITY_TASK", task);
        intent.putExtra("ANIMATION_TYPE", TransitionType.RIGHT_IN_RIGHT_OUT);
        activity.startActivityForResult(intent, i);
        BaseActivity2.applyTransition(activity, TransitionType.RIGHT_IN_RIGHT_OUT);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void setupScreen(Bundle savedInstanceState) {
        super.setupScreen(savedInstanceState);
        showBackButton();
        // Flag holder shared by the client callbacks. onPageFinished sets it and the URL-loading
        // overrides read it. A final local lets the anonymous class change its field.
        final LoadState loadState = new LoadState();

        String task = getIntent().getStringExtra("ACTIVITY_TASK");
        String url = null;
        if (task != null) {
            // Each case confirms its hash with equals. A different string with the same hash falls
            // through to break without setting a title or a URL.
            switch (task.hashCode()) {
                case -314498168:
                    if (task.equals("privacy")) {
                        setHeaderTitle(getString(R.string.title_privacy_policy));
                        url = appendRegion(ExternalUrls.getValue(2));
                        break;
                    }
                    break;
                case 113700:
                    if (task.equals("sct")) {
                        setHeaderTitle(getString(R.string.title_sct));
                        // getDimension returns pixels, so the size is set in pixels to avoid
                        // scaling it a second time.
                        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_text_size_large));
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerTitle.getLayoutParams();
                        // Only the right margin is set to 0. The left, top and bottom margins keep
                        // their current values.
                        params.setMargins(params.leftMargin, params.topMargin, 0, params.bottomMargin);
                        headerTitle.setLayoutParams(params);
                        url = appendRegion(ExternalUrls.getValue(8));
                        break;
                    }
                    break;
                case 110250375:
                    if (task.equals("terms")) {
                        setHeaderTitle(getString(R.string.title_eula));
                        url = appendRegion(ExternalUrls.getValue(1));
                        break;
                    }
                    break;
            }
        }
        WebView eulaWebView = findViewById(R.id.eula_web);
        WebSettings settings = eulaWebView.getSettings();
        // A wide viewport with overview mode makes the page use its own viewport width and zoom
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Text zoom is fixed at 100 percent.
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE loads from the network each time instead of from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        eulaWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Turns off the "default" loading indicator and marks the first load as done, so
                // later navigations leave the WebView.
                ActivityEula.this.setLoading("default", false);
                loadState.loaded = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ActivityEula.this.setLoading("default", true);
            }

            // Once the first page has loaded, further links open in an external browser
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself, so redirects before the
                // first page finishes stay inside it.
                if (!loadState.loaded) {
                    return false;
                }
                Log.d("ActivityEula", "sdk <= 23, sdknum = " + Build.VERSION.SDK_INT);
                // Returning true after starting the VIEW intent stops the WebView from loading the
                // link itself.
                ActivityEula.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return true;
            }

            @Override
            @TargetApi(21)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Same rule as the String overload, taking the target from request.getUrl(). Which
                // overload the WebView calls depends on the platform level.
                if (!loadState.loaded) {
                    return false;
                }
                Log.d("ActivityEula", "sdk = 24, sdknum = " + Build.VERSION.SDK_INT);
                ActivityEula.this.startActivity(new Intent("android.intent.action.VIEW", request.getUrl()));
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors are only logged. The loading indicator stays as the page callbacks left
                // it.
                Log.d("ActivityEula", "onReceivedError : " + error);
            }
        });
        // url is null only when the task was null or unmatched. The throw ends setupScreen before
        // loadUrl and propagates out of onCreate.
        if (url == null) {
            Intrinsics.throwUninitializedPropertyAccessException("url");
        }
        eulaWebView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupScreen, which looks up eula_web.
        setContentView(R.layout.activity_eula);
        setupScreen(savedInstanceState);
    }
}
