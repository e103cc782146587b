/*
 * Shows one blog entry in a web view inside a custom scroll view, and asks the blog API for the
 * entry next to it. onCreate sets the layout, and setupViews reads the BlogItem from the intent
 * and wires the scroll view and header buttons. onResume then sets a wait flag, launches the
 * letter-button check coroutine and calls setupWebView, which fires a "new" fetch and loads the
 * entry URL. Both fetch methods turn the entry's publish time plus a signed offset into a
 * timestamp string for BlogRequests. They differ only in an extra wait flag and in the callback
 * that receives the result.
 */
package com.symerel.messages.app.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.symerel.messages.app.view.BlogScrollView;
import com.symerel.messages.app.view.BlogWebView;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.symerel.messages.app.R;
import ca.BlogItem;
import support.BlogDetailClickListener;
import support.BlogFetchCallback;
import support.BlogFetchWithWaitCallback;
import support.BlogWebViewClient;
import support.LetterButtonCheckCoroutine;
import z9.BlogRequests;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public class ActivityBlogDetail extends BaseActivity2 {
    public static final int INITIAL_VALUE = 0;

    public BlogScrollView blogScrollView;
    public BlogWebView blogWebView;
    public ImageButton letterButton;
    public BlogItem blogData;
    public boolean isLoading = false;

    /**
     * The request time is publishedAt shifted by getTimeOffset and formatted in the device's
     * default time zone; endctime is "old" only for the "new" direction and null for any other.
     */
    public void fetchBlogPage(String direction) {
        long timeOffset = getTimeOffset(direction);
        String memberId = blogData.memberCode;
        long newTimestamp = blogData.publishedAt + timeOffset;
        String formattedDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(newTimestamp));
        String endctime = direction.equals("new") ? "old" : null;
        BlogRequests.requestBlogs(this, memberId, formattedDate, direction, 1, endctime,
            new BlogFetchCallback(this, direction));
    }

    /**
     * Same request as fetchBlogPage, but it first raises the blog API wait flag and passes the
     * result to BlogFetchWithWaitCallback instead.
     */
    public void fetchBlogPageWithProgress(String direction) {
        setLoading("WAITING_KEY_CALL_API_GET_BLOG", true);
        long timeOffset = getTimeOffset(direction);
        String memberId = blogData.memberCode;
        long newTimestamp = blogData.publishedAt + timeOffset;
        String formattedDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(newTimestamp));
        String endctime = direction.equals("new") ? "old" : null;
        BlogRequests.requestBlogs(this, memberId, formattedDate, direction, 1, endctime,
            new BlogFetchWithWaitCallback(this, direction));
    }

    /**
     * Every call sets the edge-check wait flag and fires a "new" fetch. The first call binds the
     * layout's web view and forces checkEdge to 1. Later calls reload that same web view and keep
     * the checkEdge passed in.
     */
    public final void setupWebView(int checkEdge) {
        setLoading("WAITING_KEY_IS_EDGE_CHECK", true);
        fetchBlogPage("new");

        BlogWebView webView;
        // The web view is looked up once and cached in blogWebView, so every later call reapplies
        // settings and a client to that same instance.
        if (blogWebView == null) {
            webView = findViewById(R.id.blog_detail_web);
            blogWebView = webView;
            checkEdge = 1;
        } else {
            webView = blogWebView;
        }

        WebSettings settings = webView.getSettings();
        if (settings != null) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(true);
            settings.setTextZoom(100);
        }

        float density = getResources().getDisplayMetrics().density;
        webView.setScale(density);

        // The scroll view set by setupViews is handed to the web view, and a new BlogWebViewClient
        // carrying the current checkEdge is attached before each load.
        webView.setScrollView(blogScrollView);
        webView.setWebViewClient(new BlogWebViewClient(this, webView, checkEdge));
        webView.loadUrl(blogData.url);
    }

    // "old" moves the timestamp back by the configured amount, any other direction moves it forward
    public final long getTimeOffset(String direction) {
        // The offset is added to a millisecond time, so with an api_blog_time_add of 60000, "old"
        // returns -60000 and "new" or any other string returns 60000.
        long timeAdd = getResources().getInteger(R.integer.api_blog_time_add);
        int sign;
        switch (direction) {
            case "old":
                sign = -1;
                break;
            case "new":
                sign = 1;
                break;
            default:
                sign = 1;
        }
        return sign * timeAdd;
    }

    @Override
    public final void onResume() {
        // Every resume reloads the entry into the web view, after setting the
        // letter-button wait flag and starting the edge check.
        super.onResume();
        setLoading("WAITING_KEY_LETTER_BUTTON_CHECK", true);
        BuildersKt.launch(this, Dispatchers.getMain(), CoroutineStart.DEFAULT, new LetterButtonCheckCoroutine(this, null));
        setupWebView(1);

        // The analytics event is logged only when the entry has a member name.
        String memberName = blogData.memberName;
        if (memberName != null) {
            Bundle bundle = new Bundle();
            bundle.putString("member", memberName);
            FirebaseAnalytics.getInstance(this).logEvent("blog_article_show", bundle);
        }
    }

    @Override
    public final void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        initHeader();

        // blogData must be present in the intent, because fetchBlogPage, setupWebView and onResume
        // dereference it without a null check.
        blogData = (BlogItem) getIntent().getSerializableExtra("blogData");
        letterButton = findViewById(R.id.header_button_letter);
        blogScrollView = findViewById(R.id.blog_detail_scroll);
        TextView blogHeader = findViewById(R.id.blog_detail_header);
        TextView blogFooter = findViewById(R.id.blog_detail_footer);

        blogScrollView.blogActivity = this;
        blogScrollView.headerView = blogHeader;
        blogScrollView.footerView = blogFooter;
        blogScrollView.setEnabled(false);
        blogScrollView.setSmoothScrollingEnabled(false);

        // Both header buttons share one listener class, told apart by index 0 for the close button
        // and 1 for the letter button.
        closeButton.setOnClickListener(new BlogDetailClickListener(this, 0));
        letterButton.setOnClickListener(new BlogDetailClickListener(this, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_detail_webview);
        setupViews(savedInstanceState);
    }
}
