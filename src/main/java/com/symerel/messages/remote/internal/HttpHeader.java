/*
 * Supplies HTTP headers as a map from each header name to its value.
 */
package com.symerel.messages.remote.internal;

import java.util.Map;

public interface HttpHeader {
    Map<String, String> getHeaderMap();
}
