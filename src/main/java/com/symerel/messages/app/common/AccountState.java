package com.symerel.messages.app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account as the app holds it in memory: its id and linked service, read again from
 * "hot_preference" on refresh.
 */
public final class AccountState {
    public static final AccountState shared = new AccountState();

    public String accountId;
    public OpenIdService service = OpenIdService.None;

    public void refresh(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("hot_preference", Context.MODE_PRIVATE);
        accountId = preferences.getString("ACCOUNT_ID", null);
        service = OpenIdService.current(context);
    }
}
