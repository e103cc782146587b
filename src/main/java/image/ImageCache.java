package image;

import android.content.Context;
import android.graphics.Bitmap;

import storage.TranslateHelper;

/** The picture of the letter being written (draft -1); null removes it. */
public final class ImageCache {
    private ImageCache() {
    }

    public static void savePicture(Context context, Bitmap picture) {
        String path = TranslateHelper.getDraftPictureFile(context, -1).getAbsolutePath();
        if (picture == null) {
            new java.io.File(path).delete();
        } else {
            ImageStorage.save(context, picture, path);
        }
    }
}
