package com.symerel.messages.remote;

import j$.util.DesugarTimeZone;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Locale.US keeps the formatting independent of the device locale; UTC keeps output free of local
 * offsets.
 */
public final class UtcDateFormat extends SimpleDateFormat {
    public UtcDateFormat(String format) {
        super(format, Locale.US);
        setTimeZone(DesugarTimeZone.getTimeZone("UTC"));
    }
}
