package storage;

import android.content.Context;

import java.io.File;

/**
 * Where a group's files are kept: its folder under the app's files, and the talk's background
 * picture in it; and the letters' files.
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

    /** A letter paper's folder: its picture ("template") and thumbnail. */
    public static File getTemplateDir(Context context, int templateId) {
        File dir = new File(context.getFilesDir(), "fanletter/template/" + templateId);
        dir.mkdirs();
        return dir;
    }

    /** A draft's folder (-1: the letter being written): its picture, its deco ("deco") and the letter's image. */
    public static File getDraftDir(Context context, int draftId) {
        File dir = new File(context.getFilesDir(), "fanletter/draft/" + draftId);
        dir.mkdirs();
        return dir;
    }

    public static File getDraftPictureFile(Context context, int draftId) {
        return new File(getDraftDir(context, draftId), "picture");
    }

    /** The letter's image as it is sent. */
    public static File getDraftFile(Context context, int draftId) {
        return new File(getDraftDir(context, draftId), "letter");
    }
}
