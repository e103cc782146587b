package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures read from and kept in files.
 */
public final class ImageStorage {
    private ImageStorage() {
    }

    public static Bitmap loadFromFile(Context context, File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** A picked picture, read at no more than about twice the size asked for; null if it can't be read. */
    public static Bitmap loadFromUri(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (bounds.outWidth / (options.inSampleSize * 2) >= width * 2 && bounds.outHeight / (options.inSampleSize * 2) >= height * 2) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Keeps the picture as a PNG file; none leaves no file. */
    public static void save(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            new File(fileName).delete();
            return;
        }
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            new File(fileName).delete();
        }
    }
}
