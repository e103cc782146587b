/*
 * A package-private date adapter that is preset to the format returned by
 * MiscKt.getRfc3339UtcDateFormat, so it needs no constructor argument.
 */
package com.symerel.messages.remote.internal;

import com.symerel.messages.remote.DateFormatAdapter;

final class Rfc3339UtcDateAdapter extends DateFormatAdapter {
    public Rfc3339UtcDateAdapter() {
        super(MiscKt.getRfc3339UtcDateFormat());
    }
}
