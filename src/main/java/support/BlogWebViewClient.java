package support;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symerel.messages.app.activity.ActivityBlogDetail;
import com.symerel.messages.app.view.BlogWebView;

/**
 * A loaded post is shown from its top, under the header; with checkEdge 1 the footer is told
 * whether an older post follows.
 */
public class BlogWebViewClient extends WebViewClient {
    private final ActivityBlogDetail activity;
    private final BlogWebView webView;
    private final int checkEdge;

    public BlogWebViewClient(ActivityBlogDetail activity, BlogWebView webView, int checkEdge) {
        this.activity = activity;
        this.webView = webView;
        this.checkEdge = checkEdge;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.blogScrollView.setEnabled(false);
        if (checkEdge == 1) {
            activity.fetchBlogPage("old");
        }
    }
}
