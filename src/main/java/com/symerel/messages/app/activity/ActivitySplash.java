/*
 * Runs the launch splash: onCreate checks free storage, waits for Play services and reads any
 * dynamic-link group, then initViews makes sure a device ID is stored and, after a set delay,
 * navigateNext picks the next screen. navigateNext sends the user to ActivityAppStart with request
 * 101 until the EULA is accepted and a region is stored, then to ActivityAccountInit with request
 * 102 while getYodelId returns null, and finally to the group list. onActivityResult runs
 * navigateNext again after either screen returns OK and closes the splash otherwise. The
 * backPressed and pendingNotificationGroup fields carry state from key and link callbacks into
 * navigateNext.
 */
package com.symerel.messages.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.symerel.messages.app.api.ApiClient;

import ha.AlertDialogs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.symerel.messages.app.R;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

public class ActivitySplash extends BaseActivity2 {

        public static final int NO_FLAGS = 0;

        /**
         * Set in onCreate when free space is under the configured minimum; while it stays true
         * each onResume shows the error dialog.
         */
        public boolean noDiskSpace = false;
        /**
         * Set by a back key press; navigateNext then closes the splash without opening the group
         * list.
         */
        public boolean backPressed = false;
        /**
         * Group from the dynamic link, read once and cleared by navigateNext when it opens the
         * group list.
         */
        public String pendingNotificationGroup = null;

        /**
         * fromAccountInit is true only when reached from an OK ActivityAccountInit result, and is
         * passed on to the group list.
         */
        public final void navigateNext(boolean fromAccountInit) {
            BaseActivity2.TransitionType transitionType = BaseActivity2.TransitionType.FADE_IN_FADE_OUT;
            SharedPreferences sharedPreferences = getSharedPreferences("hot_preference", MODE_PRIVATE);
            ArrayList<Pair<String, String>> regions = (ArrayList) getRegions();
            // With exactly one region on offer it is stored without asking; with zero or several
            // regions it must come from ActivityAppStart.
            if (regions.size() == 1 ) {
                String region = regions.get(0).second;
                SharedPreferences.Editor edit = sharedPreferences.edit();
                if (region != null) {
                    edit.putString("CUSTOMER_REGION", region);
                } else {
                        edit.remove("CUSTOMER_REGION");
                }
                edit.apply();
            }

            Intent intent;
            // Either check failing starts ActivityAppStart; its OK result comes back through
            // onActivityResult and runs this method again, which checks both values anew.
            if (!getSharedPreferences("hot_preference", MODE_PRIVATE).getBoolean("EULA_ACCEPTED", false)
                || !sharedPreferences.contains("CUSTOMER_REGION")) {
                intent = new Intent(this, ActivityAppStart.class);
                intent.putExtra("ANIMATION_TYPE", transitionType);
                startActivityForResult(intent, 101);
                BaseActivity2.applyTransition(this, transitionType);
                return;
            }
            // Account setup runs only while getYodelId is null and the refresh flag is unset; with
            // the flag set the flow goes on to the group list.
            if (getYodelId() == null
                    && !getSharedPreferences("hot_preference", MODE_PRIVATE).getBoolean("NEED_TO_REFRESH_PROFILE_AND_AUTH_SERVICE", false)) {
                intent = new Intent(this, ActivityAccountInit.class);
                intent.putExtra("ANIMATION_TYPE", transitionType);
                startActivityForResult(intent, 102);
                BaseActivity2.applyTransition(this, transitionType);
                return;
            }

            SharedPreferences callTimePreferences = getSharedPreferences("hot_preference", MODE_PRIVATE);
            // The key is both constants joined by an underscore, so the push-token call has its
            // own call-time entry.
            String callTimeKey = String.format("%s_%s", "KEY_API_CALL_TIME", "KEY_API_USE_FOR_PUSH_TOKEN");
            Calendar apiCallDate = null;
            if (callTimePreferences.contains(callTimeKey)) {
                apiCallDate = Calendar.getInstance();
                apiCallDate.setTimeInMillis(callTimePreferences.getLong(callTimeKey, 0L));
            }
            // The push token is requested again when it was never sent or a day has passed since
            boolean pushTokenDue = true;
            if (apiCallDate != null) {
                long time = apiCallDate.getTimeInMillis();
                // 86400000 ms is 24 hours, and abs also counts a stored time in the future as
                // recent. Example: a call 10 hours ago gives 36000000, under the limit, so no
                // token is requested.
                if (Math.abs(System.currentTimeMillis() - time) < 86400000L) {
                    pushTokenDue = false;
                }
            }
            if (pushTokenDue) {
                FirebaseMessaging messaging;
                synchronized (FirebaseMessaging.class) {
                    messaging = FirebaseMessaging.getInstance();
                }
                Task<String> pushToken = messaging.getToken();
                // A token that could be had goes to the server, which also stores the call time.
                pushToken.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        ApiClient.registerPushToken(this, task.getResult());
                    }
                });
            }
            if (!this.backPressed) {
                String group = this.pendingNotificationGroup;
                this.pendingNotificationGroup = null;
                ActivityGroupList.launchGroupList(this, fromAccountInit, group);
            }
                // The splash closes on every path that reaches here, whether or not the group list
                // was opened.
                closeScreen();
        }

        @Override
        public CoroutineContext getCoroutineContext() {
            // Coroutines started in this activity's scope run on the Android main thread.
            return Dispatchers.getMain();
        }

        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only requests 101 and 102 are handled; other codes return without closing, while a
            // non-OK result from either screen closes the splash.
            if (requestCode != 101) {
                if (requestCode != 102) {
                    return;
                }
                if (resultCode == RESULT_OK) {
                    navigateNext(true);
                    return;
                }
            } else if (resultCode == RESULT_OK) {
                navigateNext(false);
                return;
            }
            closeScreen();
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);
            int needDiskSpaceMb = getResources().getInteger(R.integer.need_disk_space_mb);
            StatFs statFs = new StatFs(getFilesDir().getAbsolutePath());
            long availableBlocksLong = statFs.getAvailableBlocksLong();
            // Free bytes divided by 1048576 (2^20) give whole megabytes. Example: 51200 free
            // blocks of 4096 bytes is 209715200 bytes, so 200 MB.
            int size = (int) ((statFs.getBlockSizeLong() * availableBlocksLong) / 1048576);
            this.noDiskSpace = size < needDiskSpaceMb;
            if (this.noDiskSpace) {
                // With too little space setup stops here; the confirm button of the onResume
                // dialog resumes it through initViews.
                return;
            }
            // Setup goes on once Play services are there; without them the splash closes.
            Task<Void> updateTask = GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
            // initViews, and with it the delayed navigation, runs on the main thread only once
            // Play services are ready.
            updateTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, result -> initViews(savedInstanceState));
            updateTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, e -> closeScreen());
            // A dynamic link that names a group hands it to the group list.
            FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                    .addOnSuccessListener(this, link -> pendingNotificationGroup =
                            link != null && link.getLink() != null ? link.getLink().getQueryParameter("group") : null)
                    .addOnFailureListener(this, e -> Log.w("ActivitySplash", "no dynamic link", e));
        }

        @Override
        public final void onResume() {
            super.onResume();
            if (this.noDiskSpace) {
                // Confirming clears the flag so the dialog is not shown on the next resume and
                // starts setup with no saved state; storage and Play services are not checked
                // again.
                BaseActivity2.DialogCallback failNoDiskSpaceListener = new BaseActivity2.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        ActivitySplash splash = ActivitySplash.this;
                        splash.noDiskSpace = false;
                        splash.initViews(null);
                    }

                    @Override
                    public void onDismiss() {}

                    @Override
                    public void onCancel() {}
                };
                showAlert(AlertDialogs.DialogStyle.ERROR, getString(R.string.fail_no_disk_space), failNoDiskSpaceListener);
            }
        }

        @Override
        public final void initViews(Bundle savedInstanceState) {
            super.initViews(savedInstanceState);
            AlertDialogs.DialogStyle error = AlertDialogs.DialogStyle.ERROR;
            SharedPreferences sharedPreferences = getSharedPreferences("hot_preference", MODE_PRIVATE);
            // The device ID is computed once and kept in preferences; later launches go straight
            // to the delayed navigation.
            String deviceId = sharedPreferences.getString("DEVICE_ID", null);
            if (deviceId ==null) {
                // The device ID is a hash of the package name and the Android ID
                String androidId = Settings.Secure.getString(getContentResolver(), "android_id").toLowerCase();
                boolean badLength = true;
                // An empty Android ID or one longer than 16 characters is rejected before the
                // pattern check.
                if (androidId.toCharArray().length >= 1 && androidId.toCharArray().length <= 16) {
                    badLength = false;
                }
                boolean invalidId = true;
                if (!badLength) {
                        // The pattern matches only a string with no hex digit at all, so an ID
                        // like "zzzz" is rejected while any ID with one of 0-9 or a-f passes;
                        // lowercasing first makes A-F count too.
                        Matcher matcher = Pattern.compile("^(?!.*[0123456789abcdef]).*$").matcher(androidId);
                        invalidId = matcher.find();
                    }
                    if (invalidId) {
                        showAlert(error, getString(R.string.fail_save_device_id), new DialogActionListener(this, false));
                    } else {
                        try {
                            MessageDigest digest = MessageDigest.getInstance("SHA-256");
                            // Prepending the package name gives different IDs for different
                            // packages on the same device; getBytes uses the platform default
                            // charset.
                            digest.update((getPackageName() + androidId).getBytes());
                            // A SHA-256 digest is 32 bytes, which Base64 without line breaks turns
                            // into 44 characters.
                            String encoded = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
                            SharedPreferences.Editor edit = getSharedPreferences("hot_preference", MODE_PRIVATE).edit();
                            if (encoded != null) {
                                edit.putString("DEVICE_ID", encoded);
                            } else {
                                edit.remove("DEVICE_ID");
                            }
                            edit.apply();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                            showAlert(error, getString(R.string.fail_save_device_id), new DialogActionListener(this, false));
                        }
                    }
                }
                // Navigation is scheduled on the current thread's looper even after a device ID
                // error dialog, after the splash_display_millis delay.
                new Handler().postDelayed(() -> navigateNext(false), getResources().getInteger(R.integer.splash_display_millis));
            }
        @Override
        public final boolean onKeyDown(int keyCode, KeyEvent event) {
            // Every key is consumed; back only records the press, so the splash stays until
            // navigateNext runs and then closes without opening the group list.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                    this.backPressed = true;
            }
            return true;

        }

}
