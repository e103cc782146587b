/*
 * Maps each kind of cached picture to a File under the app's cache directory, mostly as
 * cacheDir/<kind>/<encoded id>/<name>. The name is "origin" for icons, a width-by-height size name
 * for sized pictures, or "image". The content thumbnail and letter image and thumbnail methods
 * create their folder before returning. The others only compute the path, so the caller creates
 * the parent folders before writing.
 */
package app.messages.client.core.common.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Where ThumbnailLayout keeps the pictures it has fetched, under the app's cache: icons one file
 * per id, other pictures one file per id and view size. Ids are encoded into one folder name.
 */
public final class FilePaths {
    private FilePaths() {
    }

    public static File resolveFile(File folder, String name) {
        return new File(folder, name);
    }

    /** The folder, made if missing. */
    public static File ensureDirectory(File folder) {
        // The result of mkdirs is ignored. It returns false both when the folder already exists
        // and when it can't be made, so a failure only shows when the file is written.
        folder.mkdirs();
        return folder;
    }

    /**
     * For example, 320 and 240 give "320x240", so each view size of a picture gets its own file.
     */
    public static String sizeName(int width, int height) {
        return width + "x" + height;
    }

    private static File dir(Context context, String kind, String id) {
        // Uri.encode escapes slashes and other reserved characters, so an id such as "a/b" becomes
        // the single folder "a%2Fb" and not two levels.
        return new File(new File(context.getCacheDir(), kind), Uri.encode(id));
    }

    public static File selfIconFile(Context context) {
        return new File(context.getCacheDir(), "selfIcon");
    }

    public static File groupIconFile(Context context, String groupId) {
        return new File(dir(context, "groupIcon", groupId), "origin");
    }

    public static File talentDir(Context context, String memberId) {
        return dir(context, "talentIcon", memberId);
    }

    public static File talentIconFile(Context context, String memberId) {
        return new File(talentDir(context, memberId), "origin");
    }

    public static File contentThumbnailDir(Context context, String contentId) {
        return dir(context, "contentThumbnail", contentId);
    }

    public static File contentThumbnailFile(Context context, String contentId, int width, int height) {
        // The id's folder is created first, so the returned file can be written at once.
        return new File(ensureDirectory(contentThumbnailDir(context, contentId)), sizeName(width, height));
    }

    public static File contentPhoneImageDir(Context context, String contentId) {
        return dir(context, "contentPhoneImage", contentId);
    }

    public static File letterSendDir(Context context, String letterId) {
        return dir(context, "letterSend", letterId);
    }

    public static File letterSendImageFile(Context context, String letterId, int width, int height) {
        // Images and thumbnails of the same letter sit in sibling subfolders, each with files
        // named by size.
        return new File(ensureDirectory(new File(letterSendDir(context, letterId), "image")), sizeName(width, height));
    }

    public static File letterSendThumbnailFile(Context context, String letterId, int width, int height) {
        return new File(ensureDirectory(new File(letterSendDir(context, letterId), "thumbnail")), sizeName(width, height));
    }

    public static File letterDraftImageFile(Context context, int draftId) {
        // An int id becomes digits and perhaps a leading minus, which Uri.encode leaves unchanged.
        return new File(dir(context, "letterDraft", String.valueOf(draftId)), "image");
    }

    public static File letterTemplateDir(Context context, int templateId) {
        return dir(context, "letterTemplate", String.valueOf(templateId));
    }

    public static File informationPictureDir(Context context, String informationId) {
        return dir(context, "information", informationId);
    }

    /** Where loadBlogIcon saves: cacheDir/blogIcon/<blogId>/<size name>. */
    public static File blogIconFile(Context context, String blogId, int width, int height) {
        // blogId is used as the folder name as given, without Uri.encode, and no folder is made
        // here, so the caller creates cacheDir/blogIcon/<blogId> first.
        return new File(new File(new File(context.getCacheDir(), "blogIcon"), blogId), sizeName(width, height));
    }
}
