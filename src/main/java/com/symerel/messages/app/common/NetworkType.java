/*
 * Reads the active network from ConnectivityManager and names its kind.
 */
package com.symerel.messages.app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The network the device is on now. */
public enum NetworkType {
    None,
    Wifi,
    Mobile;

    public static NetworkType get(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return None;
        }
        // Any connected network that isn't Wi-Fi, Ethernet for one, counts as Mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? Wifi : Mobile;
    }
}
