/*
 * Restyles the platform calendar's month navigation: once attached, it moves the previous and next
 * buttons 70dp toward the center, swaps their icons and tints them. Layout passes record the first
 * non-zero height and the previous button's height. getHeaderHeight adds that button height to a
 * 20dp base, so the value is only complete after a layout.
 */
package com.symerel.messages.app.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import com.symerel.messages.app.R

class CustomCalendarView(context: Context, attrs: AttributeSet?)
  : CalendarView(context, attrs)
{
  var originalHeight = 0
    private set
  private var buttonHeight = 0
  private var prevButton: AppCompatImageButton? = null
  private var nextButton: AppCompatImageButton? = null

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    val view = getChildAt(0) as ViewGroup
    // Children 1 and 2 are read as the previous and next buttons, so both indices must exist; a
    // child that is not an AppCompatImageButton is left unchanged and its field stays null.
    if (view.childCount > 2) {
      // Moves the month navigation buttons inward and tints them
      val gapPx = (70 * resources.displayMetrics.density)

      (view.getChildAt(1) as? AppCompatImageButton)?.let {
        // With density 2.0 the gap is 140px: the previous button moves right by 140 and the next
        // button moves left by 140.
        it.translationX = gapPx
        it.setImageResource(R.drawable.icon_button_prev)
        it.imageTintList = ColorStateList.valueOf(
          ContextCompat.getColor(it.context, R.color.common_main))
        prevButton = it
      }
      (view.getChildAt(2) as? AppCompatImageButton)?.let {
        it.translationX = -gapPx
        it.setImageResource(R.drawable.icon_button_next)
        it.imageTintList = ColorStateList.valueOf(
          ContextCompat.getColor(it.context, R.color.common_main))
        nextButton = it
      }
    }
  }

  fun getHeaderHeight(): Int {
    val heightPx = (20 * resources.displayMetrics.density)
    // At density 3.0 the base is 60px, and with a 96px button the result is 156; before the first
    // layout buttonHeight is 0, so the result is just 60.
    return heightPx.toInt() + buttonHeight
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)

    // Keeps the first non-zero height, so later resizes do not change originalHeight.
    if (0 == originalHeight) {
      originalHeight = height
    }
    prevButton?.let {
      buttonHeight = it.height
    }
  }

  fun setVisibleButtons(visible: Boolean) {
    // GONE also removes the buttons from layout; the calls do nothing for a button not found at
    // attach time.
    val vis = if (visible) View.VISIBLE else View.GONE
    prevButton?.visibility = vis
    nextButton?.visibility = vis
  }
}
