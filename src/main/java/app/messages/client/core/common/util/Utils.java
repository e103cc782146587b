package app.messages.client.core.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ThumbnailLayout's helpers: saving pictures where FilePaths points, and running its tasks.
 */
public final class Utils {
    private Utils() {
    }

    /** Writes the picture to the file; false, and no file, when it can't be written. */
    public static boolean writeBitmap(Context context, Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(format, 100, out)) {
                return true;
            }
        } catch (IOException e) {
            // deleted below
        }
        file.delete();
        return false;
    }

    public static boolean saveBitmap(Context context, Bitmap bitmap, File file) {
        return writeBitmap(context, bitmap, file, Bitmap.CompressFormat.PNG);
    }

    public static boolean saveSelfIcon(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap, FilePaths.selfIconFile(context));
    }

    public static boolean saveGroupIcon(Context context, String groupId, Bitmap bitmap) {
        File file = FilePaths.groupIconFile(context, groupId);
        FilePaths.ensureDirectory(file.getParentFile());
        return saveBitmap(context, bitmap, file);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** Runs the task beside the others, not one after another. */
    @SafeVarargs
    public static <T> void executeTask(AsyncTask<T, ?, ?> task, T... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Lets go of a picture that nothing shows any more. The pictures come from Glide, whose cache
     * hands the same bitmap to every view that shows it, so none is recycled here.
     */
    public static void recycleDrawable(Drawable drawable) {
    }
}
