package ui;

/**
 * Texts with places to fill: "%1$s", "%2$s", ... take the given values in turn; other "%" stay.
 */
public final class TextFormat {
    private TextFormat() {
    }

    public static String format(String text, String... replaces) {
        for (int i = 0; i < replaces.length; i++) {
            text = text.replace("%" + (i + 1) + "$s", replaces[i]);
        }
        return text;
    }
}
