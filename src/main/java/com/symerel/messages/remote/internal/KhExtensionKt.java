/*
 * Wraps a bare token in an Authorization through AuthorizationConverter.Companion.create, passing
 * an empty string and two zero longs for the other arguments.
 */
package com.symerel.messages.remote.internal;

import com.symerel.messages.remote.Authorization;

public final class KhExtensionKt {
    public static final Authorization createAuthorizationFromKhToken(String token) {
        return AuthorizationConverter.Companion.create("", token, 0L, 0L);
    }
}
