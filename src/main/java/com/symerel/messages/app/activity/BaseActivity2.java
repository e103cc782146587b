package com.symerel.messages.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.symerel.messages.app.R;
import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.app.db.dto.GroupInfo;
import com.symerel.messages.app.db.dto.ProfileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ha.AlertDialogs;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import urls.ExternalUrls;

/**
 * The root of every screen: header and title, loading indicator, alerts, transitions and the
 * values kept in "hot_preference".
 */
public class BaseActivity2 extends AppCompatActivity implements CoroutineScope {

    /**
     * How a screen comes in and goes out; passed on as the extra ANIMATION_TYPE.
     */
    public enum TransitionType {
        NON(0, 0),
        FADE_IN(android.R.anim.fade_in, 0),
        FADE_IN_FADE_OUT(android.R.anim.fade_in, android.R.anim.fade_out),
        RIGHT_IN_RIGHT_OUT(android.R.anim.slide_in_left, android.R.anim.slide_out_right),
        BOTTOM_IN_BOTTOM_OUT(android.R.anim.fade_in, android.R.anim.fade_out);

        public final int enterAnim;
        public final int exitAnim;

        TransitionType(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
        }
    }

    /**
     * Answers an alert: OK, back, and every close.
     */
    public interface DialogCallback {
        void onConfirm();

        void onDismiss();

        void onCancel();
    }

    /** The group that the screen shows, and the current group's id. */
    public String groupId;
    public String currentGroupId;
    private GroupInfo group;

    public TextView headerTitle;
    public View headerBackButton;
    public View closeButton;
    public View headerActionButton;
    private final Set<String> loadingKeys = new HashSet<>();

    public static void applyTransition(Activity activity, TransitionType type) {
        activity.overridePendingTransition(type.enterAnim, type.exitAnim);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return Dispatchers.getMain();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        headerTitle = findViewById(R.id.header_title);
        headerBackButton = findViewById(R.id.header_back);
        closeButton = findViewById(R.id.header_close);
        headerActionButton = findViewById(R.id.header_action);
    }

    /**
     * Hook where a screen builds its views; each screen calls it when it is ready to.
     */
    public void initViews(Bundle savedInstanceState) {
    }

    /**
     * Another such hook, for screens that set their layout first.
     */
    public void setupScreen(Bundle savedInstanceState) {
    }

    /**
     * And another, for screens that set up their own header.
     */
    public void setupViews(Bundle savedInstanceState) {
    }

    /**
     * Shows the header's close button.
     */
    public void initHeader() {
        closeButton.setVisibility(View.VISIBLE);
    }

    public void setHeaderTitle(String title) {
        setTitle(title);
    }

    /** The title shows in the header. */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (headerTitle != null) {
            headerTitle.setText(title);
        }
    }

    public void showBackButton() {
        headerBackButton.setVisibility(View.VISIBLE);
        headerBackButton.setOnClickListener(v -> closeScreen());
    }

    /**
     * The indicator shows while any key is loading.
     */
    public void setLoading(String key, boolean loading) {
        if (loading) {
            loadingKeys.add(key);
        } else {
            loadingKeys.remove(key);
        }
        View indicator = findViewById(R.id.loading);
        if (indicator != null) {
            indicator.setVisibility(loadingKeys.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public void showAlert(AlertDialogs.DialogStyle style, String message, DialogCallback callback) {
        AlertDialogs.show(this, style, message, callback);
    }

    /**
     * A dialog with a title and up to three buttons; a null label leaves its button out.
     */
    public void showDialog(AlertDialogs.DialogStyle style, String title, String message, String negativeLabel,
                           String positiveLabel, String neutralLabel, DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title != null ? title : getString(style.titleRes))
                .setMessage(message);
        if (negativeLabel != null) {
            builder.setNegativeButton(negativeLabel, (dialog, which) -> listener.onNegative());
        }
        if (positiveLabel != null) {
            builder.setPositiveButton(positiveLabel, (dialog, which) -> listener.onPositive());
        }
        if (neutralLabel != null) {
            builder.setNeutralButton(neutralLabel, (dialog, which) -> listener.onNeutral());
        }
        builder.show();
    }

    public void finishWithResult(Intent data) {
        setResult(RESULT_OK, data);
        closeScreen();
    }

    public void closeScreen() {
        finish();
        TransitionType type = (TransitionType) getIntent().getSerializableExtra("ANIMATION_TYPE");
        if (type != null) {
            overridePendingTransition(0, type.exitAnim);
        }
    }

    /** Reads the current group from the database. */
    public void loadGroup() {
        group = new AppDatabase(this).getGroupInfo(currentGroupId);
    }

    /** The current group as loadGroup read it, or null. */
    public GroupInfo getGroup() {
        return group;
    }

    /** Whether the network can be reached. */
    public boolean isAvailable() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences("hot_preference", MODE_PRIVATE);
    }

    /**
     * The account id, or null before an account is made.
     */
    public String getYodelId() {
        return getPreferences().getString("ACCOUNT_ID", null);
    }

    /**
     * The regions a user can pick: (name, code).
     */
    public List<Pair<String, String>> getRegions() {
        Resources resources = getResources();
        String[] names = resources.getStringArray(R.array.region_names);
        String[] codes = resources.getStringArray(R.array.region_codes);
        List<Pair<String, String>> regions = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            regions.add(new Pair<>(names[i], codes[i]));
        }
        return regions;
    }

    public String appendRegion(String url) {
        String region = getPreferences().getString("CUSTOMER_REGION", getRegions().get(0).second);
        return Uri.parse(url).buildUpon().appendQueryParameter("region", region).build().toString();
    }

    /** True while something loads: a tap then waits. */
    public boolean isBusy() {
        return !loadingKeys.isEmpty();
    }

    /** A question: OK or cancel. */
    public void showConfirmDialog(AlertDialogs.DialogStyle style, int titleRes, int messageRes, DialogListener listener) {
        showDialog(style, getString(titleRes), getString(messageRes), getString(R.string.common_cancel), getString(R.string.common_ok), null, listener);
    }

    /**
     * An error whose first button is the neutral one, that leads on; a label of 0 leaves its
     * button out.
     */
    public void showErrorDialog(AlertDialogs.DialogStyle style, String title, String message, int neutralRes, int negativeRes, int positiveRes,
                                DialogListener listener) {
        showDialog(style, title, message, negativeRes == 0 ? null : getString(negativeRes), positiveRes == 0 ? null : getString(positiveRes),
                neutralRes == 0 ? null : getString(neutralRes), listener);
    }

    /** The question page, outside the app. */
    public void openQuestionPage() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appendRegion(ExternalUrls.getValue(4)))));
    }

    /**
     * The thumbnails being downloaded for this screen's views: request key to start time.
     */
    public final Map<String, Long> pendingThumbnails = new HashMap<>();

    /** The text with its web addresses as links. */
    public static SpannableString createSpannable(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        return spannable;
    }

    /** The account's profile, or null before it was read from the server. */
    public ProfileInfo getProfileInfo() {
        return ProfileInfo.from(new AppDatabase(this).getProfileInfo(), getPreferences());
    }

    /** Set when a screen opened from this one changed what it shows; the next shouldLoad() then reloads. */
    public boolean resultChanged;
    private boolean loaded;
    private boolean focused;

    /** Whether the screen's content is to be (re)built: the first time, and after a change. */
    public boolean shouldLoad() {
        boolean load = !loaded || resultChanged;
        loaded = true;
        resultChanged = false;
        return load;
    }

    /** Whether the window's views have been laid out. */
    public boolean isWindowReady() {
        return getWindow().getDecorView().getWidth() > 0;
    }

    /** True on the window's first focus only. */
    public boolean isFirstFocus() {
        boolean first = !focused;
        focused = true;
        return first;
    }

    /** Answers a load that a screen started: before it, when it is done, and when it is cancelled. */
    public interface BaseActivityCallback {
        void onBeforeLoad();

        void onComplete();

        void onCancel();
    }
}
