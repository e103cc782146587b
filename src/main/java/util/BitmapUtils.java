/*
 * Frees bitmaps only when present and not yet recycled, whether passed directly or held by a
 * BitmapDrawable, and computes where a picture lands when scaled uniformly into a frame and
 * centred there; the Bitmap overloads build a source rectangle from the bitmap's size and leave
 * the arithmetic to the Rect version.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmaps: freeing them, and fitting a picture to a frame, centred in it. Fitting inside keeps
 * the whole picture in the frame; otherwise the picture covers the frame.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        recycle(bitmap);
    }

    public static void recycleDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            recycle(((BitmapDrawable) drawable).getBitmap());
        }
    }

    public static Rect fitRect(Rect frame, Rect source, boolean inside) {
        // An empty source would make the scale divide by zero, so it yields null like a missing
        // argument.
        if (frame == null || source == null || source.isEmpty()) {
            return null;
        }
        float scaleX = frame.width() / (float) source.width();
        float scaleY = frame.height() / (float) source.height();
        // Frame 100x50 and source 200x200 give scales 0.5 and 0.25; inside takes 0.25, giving
        // Rect(25,0,75,50), while covering takes 0.5, giving 100x100 at top -25, which overflows
        // the frame.
        float scale = inside ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        int width = Math.round(source.width() * scale);
        int height = Math.round(source.height() * scale);
        int left = frame.left + (frame.width() - width) / 2;
        int top = frame.top + (frame.height() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    public static Rect fitRect(Rect frame, Bitmap bitmap, boolean inside) {
        return bitmap == null ? null : fitRect(frame, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), inside);
    }

    public static Rect fitInside(Rect frame, Bitmap bitmap, boolean inside) {
        return fitRect(frame, bitmap, inside);
    }

    public static Rect fitBitmap(Rect frame, Bitmap bitmap, boolean inside) {
        return fitRect(frame, bitmap, inside);
    }
}
