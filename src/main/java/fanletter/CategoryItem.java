package fanletter;

import java.util.ArrayList;

/** A category of the letter list, its title and entries; viewType 1 destinations, 2 drafts, 3 sent letters. */
public class CategoryItem implements FanletterItem {
    public final String title;
    public final int textColor;
    public final ArrayList<?> items;
    public final int flags;
    public final int viewType;

    public CategoryItem(String title, int textColor, ArrayList<?> items, int flags, int viewType) {
        this.title = title;
        this.textColor = textColor;
        this.items = items;
        this.flags = flags;
        this.viewType = viewType;
    }
}
