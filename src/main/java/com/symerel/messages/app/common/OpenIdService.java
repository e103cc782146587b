package com.symerel.messages.app.common;

import android.content.Context;

import com.symerel.messages.remote.Authentication;

/**
 * The service an account is linked to; its ordinal is kept as AUTH_SERVICE (0, None, for none).
 */
public enum OpenIdService {
    None(null),
    Twitter(Authentication.Type.Twitter),
    Facebook(Authentication.Type.Facebook),
    Google(Authentication.Type.Google);

    private final Authentication.Type authType;

    OpenIdService(Authentication.Type authType) {
        this.authType = authType;
    }

    public Authentication.Type toAuthType() {
        return authType;
    }

    public static OpenIdService current(Context context) {
        return values()[context.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).getInt("AUTH_SERVICE", 0)];
    }

    public static OpenIdService of(Authentication.Type authType) {
        for (OpenIdService service : values()) {
            if (service.authType == authType) {
                return service;
            }
        }
        return None;
    }
}
