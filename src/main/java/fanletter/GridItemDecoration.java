/*
 * Gives every cell the same offsets on all four sides.
 */
package fanletter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Space between a grid's cells, and above and below each row. */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int between;
    private final int top;
    private final int bottom;

    public GridItemDecoration(int between, int top, int bottom) {
        this.between = between;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half the gap goes on each side, so two neighbouring cells leave the full gap between
        // them. Integer halving applies: between 15 gives 7 on each side, which leaves 14 between
        // cells.
        outRect.set(between / 2, top, between / 2, bottom);
    }
}
