/*
 * Passes between, top and bottom to GridItemDecoration, which sets every cell's offsets.
 */
package fanletter;

import collection.SpacingMode;

/** The letter papers' grid spacing. */
public class GridSpacingDecoration extends GridItemDecoration {
    public GridSpacingDecoration(int between, int top, int bottom, SpacingMode mode) {
        super(between, top, bottom);
    }
}
