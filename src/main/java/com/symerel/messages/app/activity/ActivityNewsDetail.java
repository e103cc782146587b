/*
 * Shows one news article in a WebView and routes every link tapped in it elsewhere. onCreate sets
 * the layout, then setupViews titles the header, reads the NewsData passed under "newsData" and
 * configures the WebView. Its client turns the shared "default" loading indicator on when a page
 * starts and off when it finishes. Each link is checked with the view model's findFanclubUrl, then
 * opens either the fan club screen or an external app. onResume logs a view event, and the back
 * key finishes the activity.
 */
package com.symerel.messages.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.symerel.messages.app.R;
import newsdata.NewsData;
import newsmodel.NewsDetailViewModel;

public class ActivityNewsDetail extends BaseActivity2 {
    public static final int DEFAULT_ID = 0;
    /**
     * Holds the lazily created NewsDetailViewModel as a plain Object; it stays null until the
     * first link is tapped.
     */
    public Object viewModel;

    /**
     * Created once per activity instance by ViewModelProvider, so a model kept across
     * configuration changes is reused. The check is repeated under the activity lock so concurrent
     * callers get one instance.
     */
    public NewsDetailViewModel getNewsDetailViewModel() {
        if (this.viewModel == null) {
            synchronized (this) {
                if (this.viewModel == null) {
                    this.viewModel = new ViewModelProvider(this, new NewsDetailViewModel.Factory()).get(NewsDetailViewModel.class);
                }
            }
        }
        // The cast holds because only the getter above ever assigns this field.
        return (NewsDetailViewModel) this.viewModel;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before setupViews, because setupViews looks up the WebView by id.
        super.setContentView(R.layout.activity_news_detail_webview);
        setupViews(bundle);
    }

    @Override
    public final void onResume() {
        super.onResume();
        FirebaseAnalytics.getInstance(this).logEvent("news_article_show", null);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public final void setupViews(Bundle bundle) {
        super.setupViews(bundle);
        // headerTitle is read after initHeader; if it is still null, setting the title is skipped.
        initHeader();
        String string = super.getString(R.string.news_list_title);
        TextView textView = this.headerTitle;
        if (textView != null) {
            textView.setText(string);
        }
        // ActivityNewsList.openNewsDetail stores this object under the same "newsData" key.
        NewsData newsData = (NewsData) getIntent().getSerializableExtra("newsData");
        WebView webView = super.findViewById(R.id.news_detail_web);
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            // Every page is fetched from the network, never from the WebView cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setJavaScriptEnabled(true);
            // With a wide viewport and overview mode, a page laid out for desktop width is zoomed
            // out to fit the screen.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(true);
            // Text scale is fixed at 100 percent.
            settings.setTextZoom(100);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Uses the same "default" key that ActivityNewsList.showLoading uses.
                ActivityNewsDetail.this.setLoading("default", false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ActivityNewsDetail.this.setLoading("default", true);
            }

            @Override
            @TargetApi(21)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // An empty result means the URL has no fan club mapping, and the link goes to an
                // external VIEW intent instead.
                String fanclubUrl = ActivityNewsDetail.this.getNewsDetailViewModel()
                        .findFanclubUrl(ActivityNewsDetail.this, request.getUrl().toString());
                if (!fanclubUrl.isEmpty()) {
                    ActivityFanclub.ActivityFanclubLauncher.Companion.start(ActivityNewsDetail.this, fanclubUrl);
                } else {
                    try {
                        ActivityNewsDetail.this.startActivity(new Intent("android.intent.action.VIEW", request.getUrl()));
                    } catch (ActivityNotFoundException e) {
                        // No app on the device opens this link.
                    }
                }
                // Returning true in both branches means the WebView never follows a link itself;
                // only the URL loaded at setup is ever shown here.
                return true;
            }

            // Applies the same routing as the request overload, for calls that pass only a URL
            // string.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String fanclubUrl = ActivityNewsDetail.this.getNewsDetailViewModel()
                        .findFanclubUrl(ActivityNewsDetail.this, url);
                if (!fanclubUrl.isEmpty()) {
                    ActivityFanclub.ActivityFanclubLauncher.Companion.start(ActivityNewsDetail.this, fanclubUrl);
                } else {
                    try {
                        ActivityNewsDetail.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No app on the device opens this link.
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }
        });
        // The close button comes from the base class.
        this.closeButton.setOnClickListener(v -> closeScreen());
        // This is the only load that happens inside the WebView.
        webView.loadUrl(newsData.url);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and reports the key as unhandled. All other
        // keys go to the base class.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        super.finish();
        return false;
    }
}
