package graphics;

import android.graphics.Bitmap;

/**
 * A picture made to fit a size.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The picture scaled to cover width by height, then cut to it in the middle (crop), or just scaled; null for none. */
    public static Bitmap resize(Bitmap bitmap, int width, int height, boolean crop) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        if (!crop) {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(width, Math.round(bitmap.getWidth() * scale)),
                Math.max(height, Math.round(bitmap.getHeight() * scale)), true);
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
    }
}
