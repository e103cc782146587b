package content;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the app's values are kept.
 */
public final class AppPreferences {
    private AppPreferences() {
    }

    /** One preference file, by name. */
    public static final class PrefsHolder {
        public final SharedPreferences prefs;

        public PrefsHolder(Context context, String name) {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }
}
