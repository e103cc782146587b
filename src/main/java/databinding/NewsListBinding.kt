/*
 * Finds the tabs and the pager under the given root once, at construction, and throws through !!
 * if either id is missing. inflate builds that root from the news_list layout.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.symerel.messages.app.R

/**
 * The views of the news list's layout: its tabs and their pages.
 */
class NewsListBinding(val root: View) {
    @JvmField
    val tabLayout: TabLayout = root.findViewById(R.id.news_tabs)!!

    @JvmField
    val viewPager: ViewPager2 = root.findViewById(R.id.news_pager)!!

    companion object {
        /**
         * The parent only supplies layout parameters: attachToRoot is false, so the caller must
         * add root to a parent itself.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) = NewsListBinding(inflater.inflate(R.layout.news_list, parent, false))
    }
}
