/*
 * Supplies the push settings pager. The page count comes from the tab configurator's items, and
 * each bound page is rebuilt as a vertical set of switches, one for each entry in the activity's
 * pushList. Flipping a switch writes straight into that entry's enabled flag, so the activity's
 * list holds the current choices.
 */
package com.symerel.messages.app.activity;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import model.PushList;

/**
 * The push settings screen's pages (one a tab): a switch for each row of the settings.
 */
public class PushPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ActivitySettingPushAll.PushTabConfigurator tabs;
    private final ActivitySettingPushAll activity;

    public PushPagerAdapter(ActivitySettingPushAll.PushTabConfigurator tabs, ActivitySettingPushAll activity) {
        this.tabs = tabs;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return tabs.items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout page = new LinearLayout(parent.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(page) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout page = (LinearLayout) holder.itemView;
        // Holders are reused between positions, so the old switches must be removed before the new
        // ones are added.
        page.removeAllViews();
        for (PushList row : activity.pushList) {
            Switch toggle = new Switch(activity);
            toggle.setText(row.name);
            toggle.setChecked(row.enabled);
            // The listener only sets the row's flag; saving it is left to whatever code reads
            // pushList.
            toggle.setOnCheckedChangeListener((button, checked) -> row.enabled = checked);
            page.addView(toggle);
        }
    }
}
