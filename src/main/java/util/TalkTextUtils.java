package util;

import android.content.res.Resources;

/**
 * The talk's colours.
 */
public final class TalkTextUtils {
    private TalkTextUtils() {
    }

    public static int getColor(Resources resources, int colorRes) {
        return resources.getColor(colorRes, null);
    }
}
