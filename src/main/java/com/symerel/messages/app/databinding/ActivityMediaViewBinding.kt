package com.symerel.messages.app.databinding

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2
import com.symerel.messages.app.R

/** The view of the media viewer's layout: its pager. */
class ActivityMediaViewBinding(activity: Activity) {
    val viewPager: ViewPager2 = activity.findViewById<ViewPager2>(R.id.view_pager)!!
}
