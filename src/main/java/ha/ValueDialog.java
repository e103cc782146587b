package ha;

import android.net.Uri;

import helper.ImageActionListener;

/**
 * The values that the image chooser hands a profile: a picture picked, or the picture removed.
 */
public final class ValueDialog {
    private ValueDialog() {
    }

    public interface ValueListener extends ImageActionListener {
        void setIconFromUri(Uri uri);

        void onIconRemoved();

        @Override
        default void onImagePicked(Uri uri) {
            setIconFromUri(uri);
        }

        @Override
        default void onImageRemoved() {
            onIconRemoved();
        }
    }
}
