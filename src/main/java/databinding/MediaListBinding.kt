/*
 * Looks up each view of the gallery screen from the activity once, when the binding is built, so
 * the activity's content view must already be set by then. Every lookup ends in !!, so a layout
 * that lacks any of these ids throws a NullPointerException at construction, not later at first
 * use. @JvmField exposes each view to Java as a plain field without a getter.
 */
package databinding

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.symerel.messages.app.R
import com.symerel.messages.app.view.CustomCalendarView

/** The views of the media gallery's layout: its tabs and pages, and the calendar jump. */
class MediaListBinding(activity: Activity) {
    /**
     * Wraps only the root of the calendar jump layout and looks up none of its children.
     */
    class CalendarJumpBinding(@JvmField val rootView: View)

    @JvmField
    val tabLayout: TabLayout = activity.findViewById<TabLayout>(R.id.tab_layout)!!

    @JvmField
    val viewPager: ViewPager2 = activity.findViewById<ViewPager2>(R.id.view_pager)!!

    @JvmField
    val calendarJumpLayout = CalendarJumpBinding(activity.findViewById<View>(R.id.calendar_jump_layout)!!)

    @JvmField
    val calendarContainer: ViewGroup = activity.findViewById<ViewGroup>(R.id.calendar_container)!!

    @JvmField
    val calenderView: CustomCalendarView = activity.findViewById<CustomCalendarView>(R.id.calender_view)!!

    @JvmField
    val calenderTopMarginView: View = activity.findViewById<View>(R.id.calender_top_margin_view)!!

    @JvmField
    val expandButton: ImageButton = activity.findViewById<ImageButton>(R.id.expand_button)!!

    @JvmField
    val collapseButton: ImageButton = activity.findViewById<ImageButton>(R.id.collapse_button)!!
}
