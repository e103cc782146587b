package com.symerel.messages.app.view.talk;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerel.messages.app.db.dto.TalkInfo;

import ja.Talk;

/**
 * Brings a talk of the list into view once the list holds it: on each layout until then, and,
 * for a talk whose size comes late (a picture, a video), until the user scrolls. A scroll of a
 * lower level than the one waiting gives way to it.
 */
public class TalkListPriority extends RecyclerView.OnScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface BaseListener {
        void onGlobalLayout();
    }

    public enum Level {
        LOW,
        HIGH
    }

    public final Activity activity;
    public final RecyclerView recyclerView;
    public final TalkListAdapter adapter;
    public final BaseListener listener;
    public final boolean timeline;

    /** The talk to bring into view, its row's distance from the list's top (-1: at the top). */
    public TalkInfo targetTalk;
    public int targetOffset = -1;
    public boolean targetIsNonText;
    public Level targetLevel = Level.LOW;
    private int laidOutCount = -1;

    public TalkListPriority(Activity activity, RecyclerView recyclerView, TalkListAdapter adapter, BaseListener listener, boolean timeline) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.listener = listener;
        this.timeline = timeline;
    }

    /** A talk just added to the list (past messages): it comes into view, as a smooth scroll or not. */
    public void addTalk(TalkInfo talk, boolean smooth) {
        targetIsNonText = false;
        targetOffset = -1;
        targetTalk = talk;
        int position = positionOf(talk);
        if (position >= 0 && smooth) {
            targetTalk = null;
            recyclerView.smoothScrollToPosition(position);
        } else {
            scrollToTarget();
        }
    }

    public void scrollToTalk(TalkInfo talk) {
        targetTalk = talk;
        targetLevel = Level.HIGH;
        scrollToTarget();
    }

    public void scrollTo(int position, Level level) {
        if (targetTalk != null && level.compareTo(targetLevel) < 0) {
            return;
        }
        targetTalk = null;
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, Math.max(targetOffset, 0));
    }

    public int positionOf(TalkInfo talk) {
        PagedList<Talk> list = adapter.getCurrentList();
        if (talk == null || list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            Talk item = list.get(i);
            if (item != null && item.talkId.equals(talk.talkId)) {
                return i;
            }
        }
        return -1;
    }

    public void scrollToTarget() {
        int position = positionOf(targetTalk);
        if (position < 0) {
            return;
        }
        // A row that already stands at its place (or as near the top as the list's end lets it) is
        // not scrolled again: each scroll lays the list out, and the layout calls this again.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View row = manager.findViewByPosition(position);
        int offset = Math.max(targetOffset, 0);
        boolean placed = row != null && (row.getTop() == offset || (row.getTop() > offset && !recyclerView.canScrollVertically(1)));
        if (!placed) {
            manager.scrollToPositionWithOffset(position, offset);
        }
        if (!targetIsNonText) {
            targetTalk = null;
            targetLevel = Level.LOW;
        }
    }

    @Override
    public void onGlobalLayout() {
        // The target is sought again once the rows change, not on every layout pass.
        if (targetTalk != null && adapter.getItemCount() != laidOutCount) {
            laidOutCount = adapter.getItemCount();
            scrollToTarget();
        }
        listener.onGlobalLayout();
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            targetTalk = null;
            targetLevel = Level.LOW;
        }
    }
}
