package talkview;

import android.graphics.Bitmap;

import com.symerel.messages.app.view.ThumbnailLayout;
import com.symerel.messages.app.view.talk.TalkItemReceived;

/**
 * A photo or video row's picture: its progress goes once the picture is there.
 */
public class ThumbnailCallback implements ThumbnailLayout.ThumbnailListener {
    private final TalkItemReceived.ProgressTalkItemReceived item;

    public ThumbnailCallback(TalkItemReceived.ProgressTalkItemReceived item) {
        this.item = item;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        item.hideProgress();
    }

    @Override
    public void onPathSelected(String message) {
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }
}
