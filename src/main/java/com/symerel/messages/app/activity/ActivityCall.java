/*
 * Runs an incoming-call screen for a talk item from the intent: it rings and vibrates, fetches
 * playable content, and closes itself on a timer or when the app is not visible. setupViews gates
 * on device and app state, binds views, sets up ringtone and vibration, posts the display timeout
 * through CallHandler and calls loadContent. onWindowFocusChanged retries loadContent while
 * content is still missing. loadContent picks one of two ApiClient fetches by
 * talkItem.isContentUrlType and, on success, stores contentUrl and runs a player request with a
 * callback. finishCall and onPause both stop ringing and playback tracking before the screen
 * closes.
 */
package com.symerel.messages.app.activity;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apisupport.ActivityDialogs;
import requests.ChatbotContentPlayerTask;
import requests.ContentPlayerTask;
import requests.ContentUrlInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.symerel.messages.app.api.ApiClient;
import com.symerel.messages.app.common.AnalyticsEvents;
import com.symerel.messages.app.common.MediaPlaybackTracker;
import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.app.db.TagDatabase;
import com.symerel.messages.app.db.TagDatabaseExtensionKt;
import com.symerel.messages.app.view.ThumbnailLayout;
import com.symerel.messages.remote.ChatbotContents;

import com.symerel.messages.app.R;
import tasks.ApiCallback;
import da.TalkTextUtils;
import support.CallButtonClickListener;
import support.CallTimerRunnable;
import va.CallTalkItem;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ActivityCall extends BaseActivity2 {
    public static final int INITIAL_VALUE = 0;

    public TextView callLabel;
    public TextView timeView;
    public ThumbnailLayout senderIcon;
    public ImageButton pendingButton;
    public ImageButton respondButton;
    public ImageButton finishButton;
    public ImageButton speakerButton;
    public ImageView progressView;
    public ImageView callAnimationView;
    public Animation rotateAnimation;
    public AnimationDrawable callAnimation;
    public MediaPlayer ringtonePlayer;
    public Vibrator vibrator;
    public CallTalkItem talkItem;
    public String contentUrl;
    /**
     * Gates speaker routing in toggleSpeaker and the content retry in onWindowFocusChanged.
     */
    public boolean isReady = false;
    /**
     * Set by either success path of loadContent; once it is true, focus changes no longer refetch.
     */
    public boolean contentLoaded = false;
    public boolean speakerOn = false;
    public boolean isPaused = false;
    public CallHandler handler;

    /**
     * The new Handler binds to the calling thread's Looper, so startCall must run on a thread that
     * has one, normally the main thread; the timer runnable gets that handler along with the talk
     * id.
     */
    public static void startCall(ActivityCall call) {
        MediaPlaybackTracker.startTracking(call);
        call.callAnimation.start();
        call.timeView.setVisibility(View.VISIBLE);
        call.callAnimationView.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        String talkId = call.talkItem.talkId;
        handler.post(new CallTimerRunnable(call, talkId, handler));
        AnalyticsEvents.logEvent(call, "call");
    }

    public static void hideProgress(ActivityCall call) {
        call.progressView.clearAnimation();
        call.progressView.setVisibility(View.INVISIBLE);
    }

    public final void loadContent() {
        // When isContentUrlType is false, the chatbot path is taken, keyed by group and content
        // id; when true, a content URL is fetched by content id alone. Both successes mark
        // contentLoaded before starting the player request, so a later focus change will not fetch
        // again. Both failures hide the spinner and show an error dialog, differing only in the
        // final flag passed to showApiError.
        if (!talkItem.isContentUrlType) {
            ApiClient.INSTANCE.fetchChatbotContents(this, talkItem.groupId, talkItem.contentId,
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        ChatbotContents chatbotContents = (ChatbotContents) response;
                        contentLoaded = true;
                        contentUrl = chatbotContents.getFileURL();
                        ApiClient apiClient = ApiClient.INSTANCE;
                        ChatbotContentCallback callback = new ChatbotContentCallback(ActivityCall.this, chatbotContents);
                        ChatbotContentPlayerTask request =
                            new ChatbotContentPlayerTask(talkItem.memberId, talkItem.groupId, contentUrl);
                        apiClient.runRequest(ActivityCall.this, callback, ApiClient.requestContext, request);
                    }

                    @Override
                    public void onError(String error) {
                        hideProgress(ActivityCall.this);
                        ActivityDialogs.showApiError(ActivityCall.this, error, R.string.fail_get_content, true);
                    }
                });
        } else {
            ApiClient.INSTANCE.fetchContentUrl(this, talkItem.contentId, new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    ContentUrlInfo contentUrlInfo = (ContentUrlInfo) response;
                    contentLoaded = true;
                    contentUrl = contentUrlInfo.url;
                    ApiClient apiClient = ApiClient.INSTANCE;
                    ContentUrlCallback callback = new ContentUrlCallback(ActivityCall.this, contentUrlInfo);
                    ContentPlayerTask request = new ContentPlayerTask(contentUrlInfo, null);
                    apiClient.runRequest(ActivityCall.this, callback, ApiClient.requestContext, request);
                }

                @Override
                public void onError(String error) {
                    hideProgress(ActivityCall.this);
                    ActivityDialogs.showApiError(ActivityCall.this, error, R.string.fail_get_content, false);
                }
            });
        }
    }

    public final void stopRinging() {
        // The player is stopped when it is playing and released either way, also when silent mode
        // never prepared it. The field is then nulled, so repeated calls do nothing more than
        // cancel the vibrator.
        if (ringtonePlayer != null) {
            if (ringtonePlayer.isPlaying()) {
                ringtonePlayer.stop();
            }
            ringtonePlayer.release();
        }
        ringtonePlayer = null;
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public final void toggleSpeaker() {
        // The button alpha shows the state (1.0 on, 0.5 off) even before the call is ready; audio
        // is rerouted only when isReady is true, so an earlier toggle only changes the flag and
        // the icon.
        boolean newSpeakerState = !speakerOn;
        speakerOn = newSpeakerState;
        speakerButton.setAlpha(newSpeakerState ? 1.0f : 0.5f);
        if (isReady) {
            if (speakerOn) {
                MediaPlaybackTracker.enableSpeaker(this);
            } else {
                MediaPlaybackTracker.disableSpeaker(this);
            }
        }
        AnalyticsEvents.logEvent(this, "call");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // callAnimationView is null when setupViews closed the call before binding views; clearing
        // the background and image drops the view's hold on the animation drawable.
        if (callAnimationView != null) {
            callAnimationView.setBackground(null);
            callAnimationView.setImageDrawable(null);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Any pause ends the call: the keep-screen-on flag added in onResume is cleared, ringing
        // and tracking stop, and finish closes the activity, so the call cannot be resumed from
        // the background.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressView.clearAnimation();
        progressView.setVisibility(View.INVISIBLE);
        MediaPlaybackTracker.pauseTracking(this);
        stopRinging();
        MediaPlaybackTracker.stopTracking(this);
        callAnimation.stop();
        callAnimationView.setVisibility(View.INVISIBLE);
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        MediaPlaybackTracker.resumeTracking(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = new Bundle();
        bundle.putString("type", "show");
        FirebaseAnalytics.getInstance(this).logEvent("call", bundle);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Content is fetched again only when the window has focus, the activity is resumed,
        // isReady is set and no fetch has succeeded; the spinner is shown before the request and
        // hidden again by either failure path.
        if (hasFocus && isResumed() && isReady && !contentLoaded) {
            progressView.setAnimation(rotateAnimation);
            progressView.setVisibility(View.VISIBLE);
            loadContent();
        }
    }

    @Override
    public final void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // The call screen is only shown while the screen is on, unlocked and the app is in the foreground
        boolean isLocked = true;

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A missing PowerManager or KeyguardManager counts as passing its check. A missing
        // ActivityManager leaves isLocked true, as does finding no running process with this
        // package name at foreground importance.
        if (powerManager == null || powerManager.isInteractive()) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (keyguardManager == null || !keyguardManager.inKeyguardRestrictedInputMode()) {
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                if (activityManager != null) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                        if (processInfo.processName.equals(getPackageName()) &&
                            processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            isLocked = false;
                            break;
                        }
                    }
                }
            }
        }

        if (isLocked) {
            finishCall();
            return;
        }

        Intent intent = getIntent();
        if (intent == null) {
            finishCall();
            return;
        }

        // Each failed precondition (no intent, no TALK_ITEM_CALL extra, no group for its groupId)
        // goes through finishCall and returns before any view is bound.
        CallTalkItem parsedTalkItem = getTalkItem(intent);
        talkItem = parsedTalkItem;
        if (parsedTalkItem == null) {
            finishCall();
            return;
        }

        groupId = parsedTalkItem.groupId;
        currentGroupId = groupId;
        loadGroup();

        if (getGroup() == null) {
            finishCall();
            return;
        }

        // Only content-URL talk items are recorded as called in AppDatabase at this point, by
        // their talk id.
        if (talkItem.isContentUrlType) {
            AppDatabase appDatabase = new AppDatabase(this);
            appDatabase.setCalled(talkItem.talkId);
        }

        callLabel = findViewById(R.id.call);
        TextView senderName = findViewById(R.id.sender_name);
        senderIcon = findViewById(R.id.sender_icon);
        timeView = findViewById(com.symerel.messages.app.R.id.time);
        pendingButton = findViewById(R.id.pending);
        respondButton = findViewById(R.id.respond);
        finishButton = findViewById(R.id.finish);
        speakerButton = findViewById(R.id.speaker);
        progressView = findViewById(R.id.progress);
        callAnimationView = findViewById(R.id.in_call_animation);

        timeView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        callAnimationView.setVisibility(View.INVISIBLE);

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        callAnimation = (AnimationDrawable) callAnimationView.getBackground();

        // The player is created even in silent mode, so stopRinging finds one to release; it is
        // given a data source and prepared only when the device is not silent.
        ringtonePlayer = new MediaPlayer();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        String displayName = TalkTextUtils.getTalentName(this, talkItem.memberId);
        senderName.setText(displayName);

        TagDatabase tagDatabase = TagDatabase.from(this);
        Integer tagColor = TagDatabaseExtensionKt.getPrimaryColor(tagDatabase, groupId);
        // The answer button takes the group's primary tag colour, falling back to the
        // call_button_answer colour when none is stored.
        int tintColor = tagColor != null ? tagColor : ContextCompat.getColor(this, R.color.call_button_answer);
        ColorStateList tintColorStateList = ColorStateList.valueOf(tintColor);
        respondButton.setImageTintList(tintColorStateList);

        if (!TalkTextUtils.isInSilentMode(this)) {
            setVolumeControlStream(AudioManager.STREAM_RING);

            try {
                // The ringtone is read from the app's assets and loops on the ring stream, and
                // starting it is left to the prepared listener. An IOException is only printed,
                // leaving the call silent but still shown.
                AssetFileDescriptor afd = getAssets().openFd("sound/ringtone.mp3");
                ringtonePlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
                ringtonePlayer.setLooping(true);
                ringtonePlayer.setOnPreparedListener(MediaPlayer::start);
                ringtonePlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        // Vibration runs in both vibrate and normal ringer modes, so a normal-mode device rings
        // and vibrates; silent ringer mode skips vibration.
        boolean shouldVibrate = (ringerMode == AudioManager.RINGER_MODE_VIBRATE) ||
            (ringerMode == AudioManager.RINGER_MODE_NORMAL);

        if (shouldVibrate) {
            long vibrationOffTime = getResources().getInteger(R.integer.call_vibration_pattern_off_millis);
            long vibrationOnTime = getResources().getInteger(R.integer.call_vibration_pattern_on_millis);
            // The pattern starts with the off time, and repeat index 0 loops the whole pattern
            // until cancelled: with off 1000 and on 500 it waits 1000 ms, vibrates 500 ms, and
            // repeats.
            long[] vibrationPattern = {vibrationOffTime, vibrationOnTime};
            vibrator.vibrate(vibrationPattern, 0);
        }

        // Pending and finish share listener index 0; speaker uses 1 and respond uses 2.
        pendingButton.setOnClickListener(new CallButtonClickListener(this, 0));
        speakerButton.setOnClickListener(new CallButtonClickListener(this, 1));
        respondButton.setOnClickListener(new CallButtonClickListener(this, 2));
        finishButton.setOnClickListener(new CallButtonClickListener(this, 0));

        handler = new CallHandler(getMainLooper(), this, null);
        int callDisplayTime = getResources().getInteger(R.integer.call_display_millis);
        // Message 1 is the display timeout: after call_display_millis, CallHandler calls
        // finishCall unless the activity is already gone.
        handler.sendEmptyMessageDelayed(1, callDisplayTime);

        // The call starts in the ringing layout, with the label, pending and respond buttons shown
        // and the finish and speaker buttons hidden.
        setButtonsVisible(false);
        loadContent();
    }

    public final void setButtonsVisible(boolean isInCall) {
        // true shows the in-call controls (finish, speaker) and hides the ringing ones; false does
        // the reverse.
        int visibility = isInCall ? View.INVISIBLE : View.VISIBLE;
        callLabel.setVisibility(visibility);
        pendingButton.setVisibility(visibility);
        respondButton.setVisibility(visibility);

        visibility = isInCall ? View.VISIBLE : View.INVISIBLE;
        finishButton.setVisibility(visibility);
        speakerButton.setVisibility(visibility);
    }

    public static CallTalkItem getTalkItem(Intent intent) {
        // A null intent or a missing extra both yield null, which setupViews treats as a reason to
        // close.
        return intent != null ? (CallTalkItem) intent.getSerializableExtra("TALK_ITEM_CALL") : null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        setupViews(savedInstanceState);
    }

    /** Ends the call: ringing, voice and screen. */
    public final void finishCall() {
        stopRinging();
        MediaPlaybackTracker.stopTracking(this);
        closeScreen();
    }

    // Closes the call screen once the delayed display-timeout message arrives
    public static final class CallHandler extends Handler {
        /**
         * A weak reference lets the activity be collected even while the timeout message is still
         * queued; a cleared reference makes the message a no-op.
         */
        public final WeakReference<ActivityCall> activityRef;

        public CallHandler(Looper looper, ActivityCall activityCall, CallTimeoutListener callTimeoutListener) {
            super(looper);
            this.activityRef = new WeakReference<>(activityCall);
        }

        @Override
        public void handleMessage(Message message) {
            ActivityCall activity = this.activityRef.get();
            // Only what == 1 is handled; other messages are ignored.
            if (activity != null && message.what == 1) {
                activity.finishCall();
            }
        }
    }
}
