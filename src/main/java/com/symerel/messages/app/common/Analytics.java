/*
 * Fixed strings for the search result's events: where a result shows and which way it paged, each
 * constant carrying the value that gets logged.
 */
package com.symerel.messages.app.common;

/** The values that the search result's events log. */
public final class Analytics {
    public enum Place {
        FAVORITE_TIMELINE_RESULT("favorite_timeline_result"),
        TIMELINE_RESULT("timeline_result");

        public final String value;

        Place(String value) {
            this.value = value;
        }
    }

    public enum Type {
        PREV("prev"),
        NEXT("next");

        public final String value;

        Type(String value) {
            this.value = value;
        }
    }

    /**
     * Nothing makes an instance; only the nested enums hold values.
     */
    private Analytics() {
    }
}
