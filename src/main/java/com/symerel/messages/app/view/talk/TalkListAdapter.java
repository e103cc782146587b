/*
 * Adapts a paged list of talks to row views, using a layout resource id as the view type so that
 * onCreateViewHolder can inflate it directly. Rows are bound from the talk and from state the
 * adapter holds: the query, a text colour per owner from preferences, and translations and voice
 * positions keyed by talk id. The adapter also scans the loaded talks for the playing one and
 * marks talks opened.
 */
package com.symerel.messages.app.view.talk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.paging.PagedList;

import com.symerel.messages.app.activity.ActivityChatBot;
import storage.ChatbotTalkHistoryStore;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.common.MediaPlaybackTracker;
import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.app.db.dto.TalkInfo;

import java.util.HashMap;
import java.util.Map;

import ja.Talk;

/**
 * The talk list: one row view per kind of talk, bound with the search word, the group's text
 * colour, its translation and its voice's place.
 */
public class TalkListAdapter extends PagedListAdapter<Talk, TalkListAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TalkItemBase item;

        public ViewHolder(TalkItemBase item) {
            super(item);
            this.item = item;
        }
    }

    public static final DiffUtil.ItemCallback<Talk> DIFF = new DiffUtil.ItemCallback<Talk>() {
        @Override
        public boolean areItemsTheSame(@NonNull Talk oldItem, @NonNull Talk newItem) {
            // Rows match by talk id, but contents count as the same only for the very same object,
            // so any reloaded Talk instance is rebound.
            return oldItem.talkId.equals(newItem.talkId);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Talk oldItem, @NonNull Talk newItem) {
            return oldItem == newItem;
        }
    };

    public final boolean timeline;
    public final String query;
    public final TalkItemBase.TalkItemBaseState listener;
    /** The talk whose voice is in the player is in the list. */
    public boolean mediaVisible = false;
    /** Where each voice message was left, in milliseconds, by talk id. */
    public final Map<String, Integer> readPositions = new HashMap<>();
    /** The translations asked for, by talk id. */
    public final Map<String, String> translations = new HashMap<>();

    public TalkListAdapter(boolean timeline, String query, TalkItemBase.TalkItemBaseState listener) {
        super(DIFF);
        this.timeline = timeline;
        this.query = query;
        this.listener = listener;
    }

    @Override
    public Talk getItem(int position) {
        // Widens the inherited protected getItem to public; it returns null for a placeholder that
        // is not loaded yet.
        return super.getItem(position);
    }

    public void updateItemPosition(String talkId, int position) {
        // A later call for the same talk overwrites the earlier position, and the value reaches
        // the row on its next bind.
        readPositions.put(talkId, position);
    }

    @Override
    public int getItemViewType(int position) {
        Talk talk = getItem(position);
        // A placeholder gets the text layout, and onBindViewHolder then leaves it unbound.
        if (talk == null) {
            return R.layout.talk_item_text;
        }
        // For example, kind 0 with MEDIA_VOICE picks talk_item_audio, and any kind other than 0 to
        // 3 picks talk_item_user_sent.
        switch (talk.kind) {
            case 0:
                switch (talk.mediaType) {
                    case TalkInfo.MEDIA_PICTURE:
                        return R.layout.talk_item_photo;
                    case TalkInfo.MEDIA_VOICE:
                        return R.layout.talk_item_audio;
                    case TalkInfo.MEDIA_VIDEO:
                        return R.layout.talk_item_video;
                    case TalkInfo.MEDIA_STAMP:
                        return R.layout.talk_item_stamp;
                    case TalkInfo.MEDIA_LINK:
                        return R.layout.talk_item_link;
                    default:
                        return R.layout.talk_item_text;
                }
            case 1:
                return R.layout.talk_item_fanletter;
            case 2:
                return R.layout.talk_item_comment;
            case 3:
                return R.layout.talk_item_past;
            default:
                return R.layout.talk_item_user_sent;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every layout that getItemViewType returns must have a TalkItemBase as its root.
        TalkItemBase item = (TalkItemBase) LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        item.setListener(listener);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Talk talk = getItem(position);
        if (talk == null) {
            return;
        }
        Context context = holder.item.getContext();
        // The key is SETTING_TALK_TEXT_COLOR_ followed by the owner id; with no stored value, the
        // setting_talk_text_color_02 resource is used.
        int color = context.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).getInt("SETTING_TALK_TEXT_COLOR_" + talk.ownerId,
                ResourcesCompat.getColor(context.getResources(), R.color.setting_talk_text_color_02, null));
        TalkItemBase item = holder.item;
        // Runs first because it sets the row's talk, which the row's listeners and getTalkInfo
        // read.
        item.bindWithQuery(talk, query);
        item.bind(talk, color);
        // Talks without an entry get null here and in bindProgress.
        item.bindTranslation(talk, translations.get(talk.talkId));
        item.bindProgress(talk, readPositions.get(talk.talkId));
        item.setSpeakerEnabled(talk, ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        if (listener != null) {
            listener.onTalkViewed(talk);
        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        holder.item.release();
    }

    /** Whether the talk in the player is still in the list. */
    public void refreshMediaState(Activity activity) {
        boolean visible = false;
        PagedList<Talk> list = getCurrentList();
        if (list != null) {
            for (Talk talk : list) {
                // One playing talk anywhere among the loaded ones sets the flag, and an absent
                // list leaves it false.
                visible |= talk != null && MediaPlaybackTracker.isPlayingTalk(talk.talkId);
            }
        }
        mediaVisible = visible;
    }

    /** Every talk of the screen's group is opened, here and where the screen keeps its talks. */
    @SuppressLint("NotifyDataSetChanged")
    public void openAllUnreads(Activity activity) {
        // The activity must be a BaseActivity2; a null talk id marks the whole group opened.
        markOpened(activity, ((BaseActivity2) activity).groupId, null);
        PagedList<Talk> list = getCurrentList();
        if (list != null) {
            for (Talk talk : list) {
                if (talk != null) {
                    talk.opened = true;
                }
            }
        }
        // The loaded Talk objects were changed in place, which the diff cannot detect, so a full
        // refresh rebinds every row.
        notifyDataSetChanged();
    }

    /**
     * A talk's seal opened, or with no talk id every one of the group's: kept in the database, or
     * in the chatbot's history when the screen is a chatbot's.
     */
    public static void markOpened(Context context, String groupId, String talkId) {
        // The chatbot check comes first, so on that screen only the history store is written, with
        // the talk id or with null for the whole group.
        if (context instanceof ActivityChatBot) {
            new ChatbotTalkHistoryStore(context, null).setOpened(groupId, talkId);
        } else if (talkId == null) {
            new AppDatabase(context).openAllTalks(groupId);
        } else {
            new AppDatabase(context).openTalk(talkId);
        }
    }
}
