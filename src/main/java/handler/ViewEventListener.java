package handler;

import android.net.Uri;

/** Hears of the letter's picture: picked, or removed. */
public interface ViewEventListener {
    void onPictureSelected(Uri uri);

    void onPictureRemoved();
}
