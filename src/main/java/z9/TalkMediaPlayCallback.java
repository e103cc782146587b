/*
 * Holds the activity, the message and the row holder, so that once the file address arrives,
 * onResult can start playback through MediaPlaybackTracker.
 */
package z9;

import android.app.Activity;

import com.symerel.messages.app.common.MediaPlaybackTracker;
import com.symerel.messages.app.view.talk.TalkItemBase;

import ja.Talk;

/** Plays a voice message from its file's address, in its row. */
public class TalkMediaPlayCallback {
    private final Activity activity;
    private final Talk talk;
    private final TalkItemBase.ItemHolder holder;

    public TalkMediaPlayCallback(Activity activity, Talk talk, TalkItemBase.ItemHolder holder) {
        this.activity = activity;
        this.talk = talk;
        this.holder = holder;
    }

    public void onResult(Object url) {
        // The result must be a String; any other type fails the cast.
        MediaPlaybackTracker.play(activity, talk, (String) url, holder);
    }
}
