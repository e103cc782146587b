/*
 * Maps each sign-in service to its Authentication.Type and its name and icon resources; current
 * reads the stored ordinal back, and of turns an authentication type into its service.
 */
package com.symerel.messages.app.common;

import android.content.Context;

import com.symerel.messages.app.R;
import com.symerel.messages.remote.Authentication;

/**
 * The service an account is linked to; its ordinal is kept as AUTH_SERVICE (0, None, for none).
 */
public enum OpenIdService {
    /**
     * The constants' order is the stored value, so moving or inserting one changes which service a
     * kept number reads as.
     */
    None(null, 0, 0),
    Twitter(Authentication.Type.Twitter, R.string.open_id_service_twitter, R.drawable.open_id_twitter),
    Facebook(Authentication.Type.Facebook, R.string.open_id_service_facebook, R.drawable.open_id_facebook),
    Google(Authentication.Type.Google, R.string.open_id_service_google, R.drawable.open_id_google);

    private final Authentication.Type authType;
    private final int nameResId;
    private final int iconResId;

    OpenIdService(Authentication.Type authType, int nameResId, int iconResId) {
        this.authType = authType;
        this.nameResId = nameResId;
        this.iconResId = iconResId;
    }

    /** The service's name, or 0 for none. */
    public int nameResId() {
        return nameResId;
    }

    /** The service's icon, or 0 for none. */
    public int iconResId() {
        return iconResId;
    }

    public Authentication.Type toAuthType() {
        return authType;
    }

    public static OpenIdService current(Context context) {
        // The stored number indexes values() directly: nothing stored gives 0, None; a number
        // outside 0 to 3 throws.
        return values()[context.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).getInt("AUTH_SERVICE", 0)];
    }

    public static OpenIdService of(Authentication.Type authType) {
        // None's type is null, so a null authType matches None first; a type no constant has also
        // ends at None.
        for (OpenIdService service : values()) {
            if (service.authType == authType) {
                return service;
            }
        }
        return None;
    }
}
