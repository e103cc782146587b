/*
 * Opens a web item from a talk in an in-app WebView. launch passes the TalkItemWeb, and initViews
 * sets up the view, wires the header buttons and loads the item's URL by POST or GET. A
 * WebViewClient shows a loading state while each page loads, then fills in the header title and
 * URL label. The back key walks the WebView history before leaving, and a permission result with
 * request code 3 enqueues the download held in pendingDownloadUrl.
 */
package com.symerel.messages.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.symerel.messages.app.R;

import ka.BitmapUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import va.TalkItemWeb;

import z9.DialogUtils;
import z9.TalkItemBalloonLongClickListener;
import z9.WebClickListener;

@SuppressLint("SetJavaScriptEnabled")
public class ActivityWeb extends BaseActivity2 {

    public static final int DEFAULT_CODE = 0;

    public static void launch(Activity activity, int requestCode, TalkItemWeb talkItemWeb) {
        Intent intent = new Intent(activity, ActivityWeb.class);
        intent.putExtra("TALK_ITEM_WEB", talkItemWeb);
        BaseActivity2.TransitionType animationType = BaseActivity2.TransitionType.BOTTOM_IN_BOTTOM_OUT;
        intent.putExtra("ANIMATION_TYPE", animationType);
        activity.startActivityForResult(intent, requestCode);
        BaseActivity2.applyTransition(activity, animationType);
    }
    public TalkItemWeb talkItemWeb;
    /**
     * URL to download once storage permission is granted; cleared after every code-3 permission
     * result.
     */
    public String pendingDownloadUrl;
    public TextView urlView;
    public WebView webView;

    @Override
	public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initViews(savedInstanceState);
    }

    @Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through the page history first and finishes the activity only when there
            // is none; the event is reported as not consumed.
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 3) {
            // When every permission is granted the file is saved to the public Downloads directory
            // under its last path segment, which is also the notification title; otherwise a
            // denial notice is shown.
            if (DialogUtils.isAllGranted(grantResults)) {
                if (this.pendingDownloadUrl != null) {
                    Uri srcUri = Uri.parse(this.pendingDownloadUrl);
                    DownloadManager.Request request = new DownloadManager.Request(srcUri).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, srcUri.getLastPathSegment()).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setTitle(srcUri.getLastPathSegment());
                    request.allowScanningByMediaScanner();
                    // "download" is the value of Context.DOWNLOAD_SERVICE; a null manager drops
                    // the request.
                    DownloadManager dm = (DownloadManager) getSystemService("download");
                    if (dm != null) {
                        dm.enqueue(request);
                    }
                }
            } else {
                DialogUtils.showPermissionDenied(this);
            }
            this.pendingDownloadUrl = null;
        }
    }

    @Override
	public final void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // talkItemWeb is read below without a null check, so the TALK_ITEM_WEB extra is required.
        this.talkItemWeb = (TalkItemWeb) getIntent().getSerializableExtra("TALK_ITEM_WEB");
        initHeader();
        View headBtnClose = findViewById(R.id.header_close);
        headBtnClose.setOnClickListener(new WebClickListener (this,0));
        headBtnClose.setVisibility(View.VISIBLE);
        this.urlView = findViewById(R.id.urlView);
        this.webView = findViewById(R.id.webView);
        WebSettings webSettings = this.webView.getSettings();
        if (webSettings != null) {
            // LOAD_NO_CACHE: content is fetched from the network each time.
            // Text zoom is pinned at 100 percent.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setTextZoom(100);
        }
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
			public void onPageFinished(WebView webview, String url) {
                String title = ActivityWeb.this.webView.getTitle();
                // A title that starts with the displayed URL is blanked so the header does not
                // repeat the URL label.
                if (title != null && title.startsWith(BitmapUtils.displayUrl(ActivityWeb.this.webView.getUrl()))) {
                    title = "";
                }
                TextView textView = ActivityWeb.this.headerTitle;
                if (textView != null) {
                    textView.setText(title);
                }
                ActivityWeb.this.urlView.setText(BitmapUtils.displayUrl(webview.getUrl()));
                // onPageStarted and onPageFinished switch the same "default" loading key on and
                // off.
                ActivityWeb.this.setLoading("default", false);
            }

            @Override
			public void onPageStarted(WebView webview, String startUrl, Bitmap favicon) {
                ActivityWeb.this.setLoading("default", true);
            }

        });

        this.webView.setOnLongClickListener(new TalkItemBalloonLongClickListener(this));
        WebClickListener onClicklistener = new WebClickListener(this, 1);
        this.headerActionButton.setOnClickListener(onClicklistener);

        String requesterId = getYodelId();

        byte[] postData = null;
        String postBodyParams = null;
        // The yodelid pair is added only for items that ask for it. Name and value are URL-encoded
        // as UTF-8, and the fallback, reached only when UTF-8 is unsupported, adds them unencoded.
        if (talkItemWeb.withYodelId) {
            try {
                postBodyParams = URLEncoder.encode("yodelid", "UTF-8") + "=" + URLEncoder.encode(requesterId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                postBodyParams = "yodelid=" + requesterId;
            }
        }

        // The item's own params and the yodelid pair are joined into one string, which becomes the
        // POST body or is merged into the URL's query for other methods.
        String postBody = BitmapUtils.joinQuery(talkItemWeb.params, postBodyParams);
        // method is compared without case, so "post" also sends a POST; a null body posts no data.
        if ("POST".equalsIgnoreCase(talkItemWeb.method)) {
            String postUrl = talkItemWeb.url;
            if (postBody != null) {
                postData = postBody.getBytes();
            }
            this.webView.postUrl(postUrl, postData);
        } else {
            Uri destination = Uri.parse(talkItemWeb.url);
            // The URL is rebuilt from its encoded parts, so scheme, authority, path and fragment
            // stay as given, only the query changes, and no part is encoded twice.
            String rebuilt = new Uri.Builder().scheme(destination.getScheme()).encodedAuthority(destination.getEncodedAuthority()).encodedPath(destination.getEncodedPath()).encodedQuery(BitmapUtils.joinQuery(destination.getEncodedQuery(), postBody)).encodedFragment(destination.getEncodedFragment()).build().toString();
            this.webView.loadUrl(rebuilt);
        }
    }
}
