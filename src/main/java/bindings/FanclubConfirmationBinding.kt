/*
 * Holds the three views of the fan club confirmation layout, looked up once from a root view. Each
 * lookup throws during construction if its id is missing, so a wrong layout fails as soon as it is
 * bound.
 */
package bindings

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.symerel.messages.app.R

/**
 * The views of the fan club link layout: its content, the description and the button.
 */
class FanclubConfirmationBinding(val root: View) {
    @JvmField
    val contentView: View = root.findViewById(R.id.fanclub_confirmation_content)!!
    @JvmField
    val description: TextView = root.findViewById(R.id.fanclub_confirmation_description)!!
    @JvmField
    val confirmButton: Button = root.findViewById(R.id.fanclub_confirmation_button)!!

    companion object {
        @JvmStatic
        fun setContentView(activity: Activity, layout: Int): FanclubConfirmationBinding {
            activity.setContentView(layout)
            // android.R.id.content is the frame that holds the layout just set, so the lookups
            // stay inside it.
            return FanclubConfirmationBinding(activity.findViewById<View>(android.R.id.content)!!)
        }
    }
}
