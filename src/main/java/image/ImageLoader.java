package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.net.URL;


/**
 * Pictures: fetched ahead from the network, read from files or a picked picture, and removed.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    /** Fetches the picture ahead so that the network has it at hand; a null address does nothing. */
    public static void load(String url) {
        if (url == null) {
            return;
        }
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                while (in.read(new byte[8192]) >= 0) {
                }
            } catch (Exception e) {
                // The picture is fetched again when it shows.
            }
        }).start();
    }

    /** Deletes the file, or the folder and all in it. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static Bitmap loadBitmap(Context context, File file) {
        return ImageStorage.loadFromFile(context, file);
    }

    public static Bitmap decodeBitmap(Context context, Uri uri, int width, int height) {
        return ImageStorage.loadFromUri(context, uri, width, height);
    }
}
