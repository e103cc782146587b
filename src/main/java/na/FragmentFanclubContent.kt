package na

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.symerel.messages.app.activity.ActivityFanclub
import com.symerel.messages.app.common.AnalyticsEvents

/**
 * One fan club tab: its page in a web view, where it was left last, or the address that the
 * screen was opened with when that belongs to this tab. A black-listed address opens outside the
 * app, and one of another tab shows that tab. A full-screen view (a video) shows over the page
 * until it is closed.
 */
class FragmentFanclubContent : Fragment() {
    var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var customView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = requireActivity() as ActivityFanclub
        val viewModel = activity.viewModel
        val tab = viewModel.tabs!![requireArguments().getInt("position")]
        val layout = FrameLayout(activity)
        val webView = WebView(activity)
        layout.addView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val position = viewModel.findTabPosition(url)
                return when {
                    viewModel.isBlackListed(url) -> true.also { AnalyticsEvents.openUri(activity, Uri.parse(url)) }
                    position >= 0 && viewModel.tabs!![position] != tab -> true.also { activity.selectTab(url) }
                    else -> false
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                viewModel.contents[tab.url] = url
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                customView = view
                customViewCallback = callback
                layout.addView(view)
            }

            override fun onHideCustomView() {
                layout.removeView(customView)
                customView = null
                customViewCallback = null
            }
        }
        viewModel.reloads.observe(viewLifecycleOwner) { force ->
            webView.settings.cacheMode = if (force) WebSettings.LOAD_NO_CACHE else WebSettings.LOAD_DEFAULT
            webView.reload()
        }
        val opened = activity.intent.getStringExtra("url")
        webView.loadUrl(if (!opened.isNullOrEmpty() && opened.startsWith(tab.url)) opened else viewModel.contents[tab.url] ?: tab.url)
        return layout
    }

    companion object {
        fun newInstance(position: Int) = FragmentFanclubContent().apply { arguments = Bundle().apply { putInt("position", position) } }
    }
}
