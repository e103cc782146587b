package com.symerel.messages.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.symerel.messages.remote.Authorization;
import com.symerel.messages.remote.Library;
import com.symerel.messages.remote.Service;

/**
 * The application: starts Firebase, makes the API client from the settings in resources
 * (api_base_url, api_app_id, api_version) and keeps the account's Authorization between runs.
 */
public class App extends Application {
    /** The API client. */
    public Service service;
    private Authorization authorization;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        service = Library.INSTANCE.create(getString(R.string.api_base_url), getString(R.string.api_app_id),
                getString(R.string.api_version), Library.AcceptLanguage.COMPANION.getDefault());
        authorization = service.getAuthorizationSerializer().deserialize(preferences().getString("AUTHORIZATION", null));
    }

    private SharedPreferences preferences() {
        return getSharedPreferences("hot_preference", MODE_PRIVATE);
    }

    /** The current Authorization (the null one before an account is made). */
    public synchronized Authorization getAuthorization() {
        return authorization;
    }

    /** Keeps a new Authorization, also for the next run. */
    public synchronized void setAuthorization(Authorization authorization) {
        this.authorization = authorization;
        preferences().edit().putString("AUTHORIZATION", service.getAuthorizationSerializer().serialize(authorization)).apply();
    }
}
