package talkview;

import com.symerel.messages.app.common.MediaPlaybackTracker;
import com.symerel.messages.app.view.talk.TalkItemAudioContent;

/**
 * Keeps a voice row's button, bar and time up to date while its talk plays.
 */
public class PlayStateRunnable implements Runnable {
    private final TalkItemAudioContent item;

    public PlayStateRunnable(TalkItemAudioContent item) {
        this.item = item;
    }

    @Override
    public void run() {
        item.updatePlayState();
        if (item.isAttachedToWindow() && MediaPlaybackTracker.isCurrentTalk(item.talk.audioKey)) {
            item.postDelayed(this, 500L);
        }
    }
}
