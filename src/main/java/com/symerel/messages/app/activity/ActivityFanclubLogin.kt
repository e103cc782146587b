/*
 * Shows a fan-club login page in a WebView and turns its redirect into a linked account.
 * FanclubLoginCoroutine gets the login URL off the main thread and posts it back through
 * LoginUrlRunnable. Each URL the page navigates to is checked by the view model; a matching
 * redirect stops loading and leaves its extracted code in a local variable. The next
 * onPageFinished picks up that code and launches FanclubLinkCoroutine with LoginResultCallback.
 * Page load errors and empty codes share one error dialog per activity instance, shown through
 * showLoginError.
 */
package com.symerel.messages.app.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import ha.AlertDialogs
import com.symerel.messages.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import na.FanclubLoginCoroutine
import na.FanclubLinkCoroutine
import na.FanclubLoginViewModel
import s0.LoginUrlRunnable
import listeners.CloseClickListener
import z9.LoginErrorCallback
import z9.LoginResultCallback

class ActivityFanclubLogin : BaseActivity2() {

    /**
     * webView is assigned in initViews, and loginPageRedirect calls stopLoading on it, so
     * initViews must run before any navigation.
     */
    lateinit var webView: WebView

    val viewModel: FanclubLoginViewModel by lazy {
        ViewModelProvider(this, FanclubLoginViewModel.FanclubLoginViewModelFactory()).get(FanclubLoginViewModel::class.java)
    }

    /**
     * The flag is set once the error dialog appears and is never cleared here, so later errors in
     * the same instance show nothing.
     */
    var loginErrorShown = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        setHeaderTitle(getString(R.string.title_setting_linked_to_fanclub))

        // This holds the code extracted from the redirect. It stays null until a redirect URL
        // matches and again once its exchange is launched, and the WebViewClient below both reads
        // and writes it.
        var url: String? = null

        webView = findViewById<WebView>(R.id.webView)!!
        // JavaScript is enabled for the login page. The wide viewport with overview mode and a
        // fixed text zoom of 100 fit the page to the screen, with built-in zoom turned off.
        webView.settings.apply {
            useWideViewPort = true
            loadWithOverviewMode = true
            textZoom = 100
            javaScriptEnabled = true
            builtInZoomControls = false
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, pageUrl: String?) {
                super.onPageFinished(view, pageUrl)
                setLoading("default", false)
                // For example, a matched redirect stores "abc" in url; when the stopped page
                // finishes, url is read here and cleared, and the exchange starts with "abc".
                val redirectedUri = url
                if(!redirectedUri.isNullOrEmpty()) {
                    // A captured code launches the code exchange once, with loading shown again;
                    // an empty code has shown the error instead.
                    url = null
                    setLoading("default", true)
                    this@ActivityFanclubLogin.launch(Dispatchers.Default,
                            block = FanclubLinkCoroutine(viewModel, this@ActivityFanclubLogin, redirectedUri, LoginResultCallback(this@ActivityFanclubLogin), null))
                }
            }

            // A load error of the page itself hides loading and shows the single login error
            // dialog; one of an image or script on the page doesn't.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                "onReceivedError : ${if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    error?.description.toString()
                } else {
                    ""
                }}"
                // A null request counts as the main frame, because only an explicit false skips
                // the dialog.
                if (request?.isForMainFrame != false) {
                    setLoading("default", false)
                    showLoginError(this@ActivityFanclubLogin)
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                request?.let {
                    it.url.also { redUrl ->
                        "shouldOverrideUrlLoading : $redUrl, sdk = ${Build.VERSION_CODES.N}, sdknum = ${Build.VERSION.SDK_INT}"
                        loginPageRedirect(defaultPosition, redUrl, this@ActivityFanclubLogin)
                    }
                }
                return false
            }

            override fun shouldOverrideUrlLoading(view: WebView?, currentUrl: String?): Boolean {
                currentUrl?.let {
                    loginPageRedirect(defaultPosition, Uri.parse(it), this@ActivityFanclubLogin)
                }
                return false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                "onPageStarted : $url"
                super.onPageStarted(view, url, favicon)
                // The WebView is made visible as soon as any page starts loading.
                view?.visibility = View.VISIBLE
            }

            private fun loginPageRedirect(uriPosition: Int, redirectUrl: Uri?, loginActivity: ActivityFanclubLogin) {
                redirectUrl?.let {
                    loginActivity.apply {
                        // Only URLs the view model recognises as the redirect are handled here;
                        // all other navigation passes through untouched.
                        if (viewModel.isRedirectUrl(it.toString())) {
                            webView.stopLoading()
                            url = viewModel.extractCode(it)
                            val redUrl = url
                            // A null or empty code shows the error dialog at once. onPageFinished
                            // then skips the exchange because its isNullOrEmpty check fails.
                            if (redUrl == null || redUrl.isEmpty()) {
                                showLoginError(loginActivity)
                            }
                        }
                    }
                }
            }
        }

        findViewById<Button>(R.id.header_close)!!.apply {
            val closeLambda = CloseClickListener(this@ActivityFanclubLogin)
            this.setOnClickListener(closeLambda)
            this.visibility = View.VISIBLE
        }

        // The coroutine runs on Dispatchers.Default, so the login URL is posted to the main looper
        // before LoginUrlRunnable gets it.
        val loginLambda: (String) -> Unit = {
            loginUrl: String ->
            Handler(Looper.getMainLooper()).post(LoginUrlRunnable(loginUrl, this@ActivityFanclubLogin))
        }

        // Loading stays shown until the first onPageFinished clears it, or a main-frame error
        // does.
        setLoading("default", true)
        launch(Dispatchers.Default,
        block = FanclubLoginCoroutine(this@ActivityFanclubLogin, loginLambda, viewModel, null))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fanclub_login)
        initViews(savedInstanceState)
    }

    companion object {

        fun showLoginError(activity: ActivityFanclubLogin) {
            if (!activity.loginErrorShown) {
                activity.loginErrorShown = true
                activity.showDialog(AlertDialogs.DialogStyle.ERROR,
                        null,
                        activity.getString(R.string.fanclub_authorize_err_dialog_text),
                        activity.getString(R.string.common_ok),
                        null,
                        null,
                        LoginErrorCallback(activity))
            }
        }

        const val defaultPosition = 0

        /**
         * The caller receives the outcome in its onActivityResult under the requestCode it passes
         * here.
         */
        fun start(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, ActivityFanclubLogin::class.java)
            val transitionType: BaseActivity2.TransitionType = BaseActivity2.TransitionType.FADE_IN_FADE_OUT
            intent.putExtra("ANIMATION_TYPE", transitionType)
            activity.startActivityForResult(intent, requestCode)
            BaseActivity2.applyTransition(activity, transitionType)
        }
    }
}
