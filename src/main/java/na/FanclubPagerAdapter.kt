/*
 * Gives ViewPager2 a page count fixed at construction; each page is a FragmentFanclubContent that
 * picks its tab by the position argument.
 */
package na

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The fan club's pages, one for each tab.
 */
class FanclubPagerAdapter(activity: FragmentActivity, private val count: Int) : FragmentStateAdapter(activity) {
    override fun getItemCount() = count

    override fun createFragment(position: Int): Fragment = FragmentFanclubContent.newInstance(position)
}
