package ga

import android.app.Activity
import android.view.View
import com.symerel.messages.app.R

/**
 * The views of the subscription status layout that the screen uses: its close button.
 */
class SubscriptionStatusListBinding(val root: View) {
    @JvmField
    val closeButton: View = root.findViewById(R.id.header_close)!!

    companion object {
        @JvmStatic
        fun setContentView(activity: Activity, layout: Int): SubscriptionStatusListBinding {
            activity.setContentView(layout)
            return SubscriptionStatusListBinding(activity.findViewById<View>(android.R.id.content)!!)
        }
    }
}
