/*
 * A SimpleDateFormat fixed to the US locale and the UTC time zone, so its output does not depend
 * on the device's locale or zone.
 */
package com.symerel.messages.remote;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class UtcDateFormat extends SimpleDateFormat {
    public UtcDateFormat(String format) {
        super(format, Locale.US);
        setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
