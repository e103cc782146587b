/*
 * When the call receiver reports that a call has started, MediaPlaybackTracker pauses playback for
 * the talk activity, so the message and the call don't sound together.
 */
package z9;

import com.symerel.messages.app.activity.ActivityTalk;
import com.symerel.messages.app.common.MediaPlaybackTracker;

import y9.CallReceiver;

/** A phone call pauses the talk's voice message. */
public class TalkReceiverCallback implements CallReceiver.Callback {
    private final ActivityTalk activity;

    public TalkReceiverCallback(ActivityTalk activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStarted() {
        MediaPlaybackTracker.pausePlayback(activity);
    }
}
