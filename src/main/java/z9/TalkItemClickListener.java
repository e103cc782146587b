/*
 * One click listener per talk row, which tells taps apart by the clicked view's id. The seal and
 * the speaker are handled here, and every other target goes to the row's stateListener. Button ids
 * are tested before the talk's kind and media type, so a button inside a letter or photo row
 * reaches that button's callback.
 */
package z9;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.symerel.messages.app.R;
import com.symerel.messages.app.view.talk.TalkItemAudioContent;
import com.symerel.messages.app.view.talk.TalkItemBase;
import com.symerel.messages.app.db.dto.TalkInfo;
import com.symerel.messages.app.view.talk.TalkItemReceived;
import com.symerel.messages.app.view.talk.TalkListAdapter;
import com.symerel.messages.app.view.talk.TalkLoadingItem;
import com.symerel.messages.app.view.talk.TalkMediaItem;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tap in a talk row, told apart by the view tapped: the seal opens the balloon and marks the
 * talk open, the other buttons and the balloon reach the screen's callbacks.
 */
public class TalkItemClickListener implements View.OnClickListener {
    private final TalkItemBase item;

    public TalkItemClickListener(TalkItemBase item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        TalkItemBase.TalkItemBaseState listener = item.stateListener;
        int id = view.getId();
        if (id == R.id.balloonSealLayout) {
            ((TalkItemReceived.BalloonTalkItemReceived) item).openBalloon(() -> {
                // Runs once the balloon has opened: the in-memory flag is set, then markOpened
                // records it for the group.
                item.talk.opened = true;
                TalkListAdapter.markOpened(item.getContext(), item.talk.info.groupId, item.talk.talkId);
                RecyclerView list = (RecyclerView) item.getParent();
                // Refreshes the row only while it has an adapter and a valid adapter position; a
                // detached or removed row is skipped.
                if (list != null && list.getAdapter() != null && list.getChildAdapterPosition(item) != RecyclerView.NO_POSITION) {
                    list.getAdapter().notifyItemChanged(list.getChildAdapterPosition(item));
                }
            });
        } else if (id == R.id.speaker) {
            AudioManager audio = (AudioManager) item.getContext().getSystemService(Context.AUDIO_SERVICE);
            // Toggles the device-wide speakerphone, then reads it back so that the row shows the
            // actual state.
            audio.setSpeakerphoneOn(!audio.isSpeakerphoneOn());
            item.setSpeakerEnabled(item.talk, audio.isSpeakerphoneOn());
        } else if (listener == null) {
            // The seal and the speaker work without a listener; every later target needs one.
            return;
        } else if (id == R.id.replyButton) {
            listener.onReplyClick(item.talk);
        } else if (id == R.id.play_button) {
            TalkItemAudioContent audio = (TalkItemAudioContent) item;
            // Passes the seek bar's current progress, together with loading and media wrappers
            // around this row.
            listener.onMediaPlayToggle(item.talk, audio.seekBar.getProgress(), new TalkLoadingItem(audio), new TalkMediaItem(audio));
        } else if (id == R.id.mask) {
            listener.onLoadMore(item.talk);
        } else if (id == R.id.webButton) {
            listener.onWebLinkClick(item.talk);
        } else if (item.talk.kind == 1) {
            // Kind 1 is checked before media type; a tap that matches none of these targets does
            // nothing.
            listener.onFanletterClick(item.talk);
        } else if (item.talk.mediaType == TalkInfo.MEDIA_PICTURE) {
            listener.onPhotoClick(item.talk);
        } else if (item.talk.mediaType == TalkInfo.MEDIA_VIDEO) {
            listener.onVideoClick(item.talk);
        }
    }
}
