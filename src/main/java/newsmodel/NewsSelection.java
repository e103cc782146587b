package newsmodel;

/**
 * The news list's tab to show: a NewsCategory's ordinal.
 */
public final class NewsSelection {
    public static final NewsSelection INSTANCE = new NewsSelection();
    public static int selectedType;

    private NewsSelection() {
    }
}
