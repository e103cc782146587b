/*
 * Hosts the fan-club content screen: a tab layout and a ViewPager2 bound through FanclubBinding,
 * with tab and content data held in FanclubViewModel. onCreate shows loading and launches
 * FanclubLoadCoroutine on the default dispatcher with the view model and the success and failure
 * callbacks. A result for request code 1, 2 or 1003 reloads the view model. onDestroy stores the
 * contents and the current tab URL in the hot_preference file. The back key first closes a
 * full-screen custom view in the current page fragment before normal back handling.
 */
package com.symerel.messages.app.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.symerel.messages.app.common.AnalyticsEvents
import fa.FanclubContentHost
import ga.FanclubBinding
import com.symerel.messages.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import na.FanclubPagerAdapter
import na.FanclubLoadCoroutine
import na.FanclubViewModel
import na.FragmentFanclubContent
import z9.ContentCallback
import z9.ContentFailureCallback
import z9.FanclubNavigator

class ActivityFanclub : BaseActivity2(), FanclubNavigator {

    /**
     * The view model is created on first access through its factory and is kept by
     * ViewModelProvider for this activity's lifetime.
     */
    val viewModel: FanclubViewModel by lazy {
        ViewModelProvider(this, FanclubViewModel.FanclubViewModelFactory()).get(FanclubViewModel::class.java)
    }

    lateinit var fanclubController: FanclubPagerAdapter
    lateinit var binding: FanclubBinding
    lateinit var viewPager: ViewPager2

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 ||
                requestCode == 2 ||
                requestCode == 1003
        ) {
            viewModel.reload(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it must be set here before initViews runs, and before onDestroy,
        // onKeyDown or selectTab read binding.tabLayout.
        binding = FanclubBinding.setContentView(this, R.layout.activity_fanclub)
        initViews(savedInstanceState)

        setHeaderTitle(getString(R.string.fanclub_title))

        setLoading("default", true)

        // The load runs off the main thread. The loading indicator switched on above is not
        // cleared anywhere in this method.
        launch(Dispatchers.Default,
                block = FanclubLoadCoroutine(
                        FanclubContentHost(this),
                        this,
                        viewModel,
                        ContentCallback(this),
                        ContentFailureCallback(this),
                        null))
    }

    companion object {

        fun openUrl(activity: ActivityFanclub, url: String) {
            AnalyticsEvents.openUri(activity, Uri.parse(url))
        }
    }

    class ActivityFanclubLauncher {

        companion object {

            fun start(activity: Activity, url: String) {
                val intent = Intent(activity, ActivityFanclub::class.java)
                // NEW_TASK together with CLEAR_TASK clears the existing task, so the fan-club
                // screen starts as the root of a fresh task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("url", url)
                val transitionType = BaseActivity2.TransitionType.FADE_IN
                intent.putExtra("ANIMATION_TYPE", transitionType)
                activity.startActivity(intent)
                // The same transition type goes out as the ANIMATION_TYPE extra and is applied to
                // the launching activity right after startActivity.
                BaseActivity2.applyTransition(activity, transitionType)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val contents = viewModel.contents
        val tabLayoutPosition = binding.tabLayout.selectedTabPosition
        var currentTabUrl: String? = null
        val preferences = getSharedPreferences("hot_preference", Context.MODE_PRIVATE)

        if (contents.isNotEmpty()) {
            // A serialization failure leaves contentsJson null, which removes the stored key
            // instead of keeping old data; with no contents, nothing is written or removed.
            val contentsJson = try {
                Gson().toJson(contents)
            } catch (e: Throwable) {
                null
            }
            preferences.edit().run {
                if (contentsJson != null) {
                    this.putString("KEY_FC_CONTENTS_VIEW_POSITION", contentsJson)
                } else {
                    this.remove("KEY_FC_CONTENTS_VIEW_POSITION")
                }
            }.apply()
        }

        val tabs = viewModel.tabs
        // The tab URL is saved only when the view model holds a tab at the selected position, and
        // a null URL clears the stored one.
        if (tabs != null && tabs.size > tabLayoutPosition) {
            currentTabUrl = tabs[tabLayoutPosition].url
            preferences.edit().run {
                if (currentTabUrl != null) {
                    this.putString("KEY_FC_CONTENTS_CURRENT_TAB_URL", currentTabUrl)
                } else {
                    this.remove("KEY_FC_CONTENTS_CURRENT_TAB_URL")
                }
            }.apply()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val tabLayoutPosition = binding.tabLayout.selectedTabPosition
            // The page fragment is looked up by "f" plus the selected position, for example "f2"
            // for the third tab.
            val fragmentTag = "f$tabLayoutPosition"
            // While the content loads there is no tab and no fragment yet.
            val fragment = supportFragmentManager.findFragmentByTag(fragmentTag) as FragmentFanclubContent?
            // Back closes a full-screen custom view first, if one is shown
            val customViewCallback = fragment?.customViewCallback
            val customViewClosed = if (customViewCallback == null) {
                false
            } else {
                customViewCallback.onCustomViewHidden()
                true
            }
            // Returning false here skips super.onKeyDown, so this back press only hides the custom
            // view and leaves the activity open.
            if (customViewClosed) {
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun selectTab(tag: String?) {
        val position = viewModel.findTabPosition(tag)
        // getTabAt returns null for a position outside the tab list, and then no tab is selected.
        val tab = binding.tabLayout.getTabAt(position)
        tab?.select()
    }

}
