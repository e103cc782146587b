package util;

import android.content.res.Resources;

/**
 * The talk's colours, and the letters' fonts.
 */
public final class TalkTextUtils {
    /** The background of a letter's captured image. */
    public static int bitmapColor = android.graphics.Color.WHITE;

    private TalkTextUtils() {
    }

    /** Writes the text in the named font (a system family such as "serif"). */
    public static void applyFont(android.content.Context context, android.widget.TextView view, String font) {
        view.setTypeface(android.graphics.Typeface.create(font, android.graphics.Typeface.NORMAL));
    }

    public static int getColor(Resources resources, int colorRes) {
        return resources.getColor(colorRes, null);
    }
}
