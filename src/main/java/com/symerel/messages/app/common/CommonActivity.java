package com.symerel.messages.app.common;

/** A screen that shows a group's letters. */
public final class CommonActivity {
    private CommonActivity() {
    }

    public interface Listener {
        /** Fetches the group's letters from the server, with the loading indicator or without. */
        void loadFanletters(boolean showIndicator);

        void showMessage(String text);
    }
}
