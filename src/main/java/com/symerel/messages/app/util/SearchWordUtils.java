package com.symerel.messages.app.util;

/** A search word as the searches take it. */
public final class SearchWordUtils {
    private SearchWordUtils() {
    }

    /** Without the spaces around it (the ideographic space too); null for none. */
    public static String normalize(String word) {
        return word == null ? null : word.replaceAll("^[\\s\\u3000]+|[\\s\\u3000]+$", "");
    }
}
