/*
 * The grid asks this lookup for each position's width. Category rows span the manager's whole span
 * count, so with 3 columns a title takes 3 cells and every other view type takes 1.
 */
package ui;

import androidx.recyclerview.widget.GridLayoutManager;

import com.symerel.messages.app.activity.ActivityFanletter;

import fanletter.FanletterAdapter;

/** A category's title takes the whole row; each letter or destination one cell. */
public class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    private final ActivityFanletter activity;
    private final GridLayoutManager manager;

    public GridSpanLookup(ActivityFanletter activity, GridLayoutManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public int getSpanSize(int position) {
        return activity.adapter.getItemViewType(position) == FanletterAdapter.VIEW_TYPE_CATEGORY ? manager.getSpanCount() : 1;
    }
}
