package z9

import android.content.Context
import com.google.android.material.tabs.TabLayoutMediator
import com.symerel.messages.app.activity.ActivityFanclub
import na.FanclubPagerAdapter

/**
 * The fan club's tabs are loaded: one page each, and the one to show first is that of the address
 * the screen was opened with, else the one shown last.
 */
class ContentCallback(private val activity: ActivityFanclub) : () -> Unit {
    override fun invoke() {
        val tabs = activity.viewModel.tabs!!
        activity.viewPager = activity.binding.viewPager
        activity.fanclubController = FanclubPagerAdapter(activity, tabs.size)
        activity.viewPager.adapter = activity.fanclubController
        TabLayoutMediator(activity.binding.tabLayout, activity.viewPager) { tab, position -> tab.text = tabs[position].name }.attach()
        val opened = activity.intent.getStringExtra("url")
        activity.selectTab(if (!opened.isNullOrEmpty()) opened
            else activity.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).getString("KEY_FC_CONTENTS_CURRENT_TAB_URL", null))
        activity.setLoading("default", false)
    }
}
