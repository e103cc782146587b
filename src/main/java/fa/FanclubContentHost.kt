package fa

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

/**
 * The screen that shows the fan club, and the preferences that its contents are kept in.
 */
class FanclubContentHost(@JvmField val activity: Activity) {
    class FanclubPreferences(context: Context, name: String) {
        @JvmField
        val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }
}
