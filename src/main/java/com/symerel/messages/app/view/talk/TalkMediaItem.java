package com.symerel.messages.app.view.talk;

/**
 * A voice row whose talk the player holds: its bar and time follow the player.
 */
public class TalkMediaItem implements TalkItemBase.ItemHolder {
    public final TalkItemAudioContent item;

    public TalkMediaItem(TalkItemAudioContent item) {
        this.item = item;
    }

    public void setDuration(int duration) {
        item.seekBar.setMax(duration);
        item.post(new talkview.PlayStateRunnable(item));
    }
}
