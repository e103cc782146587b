package ka;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Addresses as the web screen shows and sends them; texts and pictures as the profile checks and
 * frees them.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The address without its scheme, as a reader sees it: "example.org/page". */
    public static String displayUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getEncodedAuthority() + (uri.getEncodedPath() != null ? uri.getEncodedPath() : "");
    }

    /** Two queries as one, joined by "&"; null when both are empty. */
    public static String joinQuery(String first, String second) {
        boolean hasFirst = first != null && !first.isEmpty();
        boolean hasSecond = second != null && !second.isEmpty();
        if (hasFirst && hasSecond) {
            return first + "&" + second;
        }
        return hasFirst ? first : hasSecond ? second : null;
    }

    /** True for null or "". */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** Whether the text holds an emoji (a pictograph, a symbol of the dingbat blocks, or an emoji variation). */
    public static boolean containsEmoji(String text) {
        return text.codePoints().anyMatch(c -> (c >= 0x1F000 && c <= 0x1FAFF) || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F);
    }

    /** Frees the picture's memory; none does nothing. */
    public static void recycle(android.graphics.Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /** Frees a picture that a view no longer shows. */
    public static void recycle(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
    }

    /** The words that a list highlights: none for an empty search. */
    public static String createSearchFilter(String searchWord) {
        return searchWord == null || searchWord.isEmpty() ? null : searchWord;
    }
}
