package com.symerel.messages.remote.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.symerel.messages.remote.UtcDateFormat;

import java.util.Date;
import java.util.List;

public final class MiscKt {
    /**
     * The 'Z' is a literal, so only UTC times without fractional seconds or a numeric offset
     * parse.
     */
    private static final UtcDateFormat Rfc3339UtcDateFormat = new UtcDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    private static final Gson jsonHelper;
    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Every Date field is read and written in the format above.
        gsonBuilder.registerTypeAdapter(Date.class, new Rfc3339UtcDateAdapter());
        jsonHelper = gsonBuilder.create();
    }

    public static final Gson getJsonHelper() {
        return jsonHelper;
    }

    public static final UtcDateFormat getRfc3339UtcDateFormat() {
        return Rfc3339UtcDateFormat;
    }

    /**
     * Uses the shared Gson with the RFC 3339 Date adapter.
     */
    public static final <T> String json(T x) {
        String json = jsonHelper.toJson(x);
        return json;
    }

    // The target type is only known where this is inlined; called directly it always throws.
    public static final <T> T from(String string) {
        MiscKt.getJsonHelper();
        throw null;
    }

    // The element type is only known where this is inlined; called directly it always throws.
    public static final <T> List<T> listFrom(String string) {
        MiscKt.getJsonHelper();
        throw null;
    }
}
