/*
 * setContentView installs the layout on the activity, then wraps the activity's content frame
 * (android.R.id.content). As a result, the tab and pager lookups search the whole installed
 * layout, and a missing id throws at once through !!.
 */
package ga

import android.app.Activity
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.symerel.messages.app.R

/**
 * The views of the fan club's layout: its tabs and their pages.
 */
class FanclubBinding(val root: View) {
    val tabLayout: TabLayout = root.findViewById(R.id.fanclub_tabs)!!
    val viewPager: ViewPager2 = root.findViewById(R.id.fanclub_pager)!!

    companion object {
        fun setContentView(activity: Activity, layout: Int): FanclubBinding {
            activity.setContentView(layout)
            return FanclubBinding(activity.findViewById<View>(android.R.id.content)!!)
        }
    }
}
