package storage;

import android.content.Context;

import java.io.File;

/**
 * Where a group's files are kept: its folder under the app's files, and the talk's background
 * picture in it.
 */
public final class TranslateHelper {
    private TranslateHelper() {
    }

    public static File getGroupDir(Context context, String groupId) {
        File dir = new File(context.getFilesDir(), "group/" + groupId);
        dir.mkdirs();
        return dir;
    }

    public static File getBackgroundFile(Context context, String groupId) {
        return new File(getGroupDir(context, groupId), "talkBackground");
    }

    public static String pathOf(File file) {
        return file.getAbsolutePath();
    }

    public static String join(String dir, String name) {
        return dir + File.separator + name;
    }

    /** The folder of the profile's files. */
    public static String profileDir(Context context) {
        File dir = new File(context.getFilesDir(), "profile");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
