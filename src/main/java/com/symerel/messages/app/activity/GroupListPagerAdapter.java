/*
 * Backs a pager with one page for each tab title. Each page is a full-size vertical RecyclerView.
 * Binding a position fills it with a new GroupListAdapter over that tab's groups, and the adapter
 * is tied to the group list activity.
 */
package com.symerel.messages.app.activity;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.GroupListAdapter;

/**
 * The group list's pages, one a tab: each a list of the tab's groups.
 */
public final class GroupListPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ActivityGroupList.TabTitleAdapter tabs;
    private final ActivityGroupList activity;

    public GroupListPagerAdapter(ActivityGroupList.TabTitleAdapter tabs, ActivityGroupList activity, boolean unused) {
        this.tabs = tabs;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView list = new RecyclerView(parent.getContext());
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        // The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract; all it
        // does is wrap the page's list.
        return new RecyclerView.ViewHolder(list) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecyclerView) holder.itemView).setAdapter(new GroupListAdapter(tabs.tabTitles.get(position).groups, activity));
    }

    @Override
    public int getItemCount() {
        // The page count comes from tabTitles, so each position in binding indexes the same list
        // to find its groups.
        return tabs.tabTitles.size();
    }
}
