/*
 * An authorization that reports its validity as a pair of dates, with a serializer to and from a
 * string.
 */
package com.symerel.messages.remote;

import kotlin.Pair;

import java.util.Date;

public interface Authorization {
    public Pair<Date, Date> getValidPeriod();

    interface Serializer {
        String serialize(Authorization item);
        Authorization deserialize(String data);
    }
}
