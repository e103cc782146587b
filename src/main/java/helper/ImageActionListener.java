package helper;

import android.net.Uri;

/**
 * A screen that takes a picture from the image chooser.
 */
public interface ImageActionListener {
    void onImagePicked(Uri uri);

    void onImageRemoved();
}
