package urls;

/**
 * The app's web pages, by key: 1 terms, 2 privacy policy, 3 guide, 4 questions, 5 help on a purchase to cancel, 7 the
 * store, 8 SCT.
 */
public final class ExternalUrls {
    private static final String BASE = "https://messages.example/";

    private ExternalUrls() {
    }

    public static String getValue(int key) {
        switch (key) {
            case 1:
                return BASE + "terms";
            case 2:
                return BASE + "privacy";
            case 3:
                return BASE + "guide";
            case 4:
                return BASE + "question";
            case 5:
                return BASE + "help/purchase-cancel";
            case 7:
                return BASE + "store";
            case 8:
                return BASE + "sct";
            default:
                throw new IllegalArgumentException("no url " + key);
        }
    }
}
