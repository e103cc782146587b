package com.symerel.messages.app.common;

import com.symerel.messages.app.R;

/**
 * The tutorial's pages: each shows one of the app's guides again.
 */
public enum TutorialPage {
    WELCOME(R.string.tutorial_welcome, R.string.tutorial_welcome_message, GuideScreen.WELCOME);

    public final int title;
    public final int message;
    public final GuideScreen guide;

    TutorialPage(int title, int message, GuideScreen guide) {
        this.title = title;
        this.message = message;
        this.guide = guide;
    }
}
