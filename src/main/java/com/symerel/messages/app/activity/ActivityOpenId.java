/*
 * Runs the screen where the user links, changes or logs in with an external OpenID account through
 * Twitter, Facebook or Google. The launcher passes a task of "register" or "login" and a group id.
 * setupViews reads them, fills the texts, picks a dialogType for the close/back dialog and signs
 * out of all three providers, so no earlier provider session carries into this screen.
 * performOpenIdAuth takes a provider, token and user id and sends a register or login request. Its
 * callbacks write the linked service, account id and first login date to the "hot_preference"
 * prefs and route errors through showSignInError. onActivityResult forwards results to the
 * Facebook callback manager and the Twitter button.
 */
package com.symerel.messages.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import apisupport.ActivityDialogs;
import apisupport.LoginRequest;
import apisupport.RegisterRequest;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.symerel.messages.app.api.ApiClient;
import com.symerel.messages.app.common.AccountState;
import com.symerel.messages.app.common.OpenIdService;
import com.symerel.messages.app.common.ProfileLoader;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import ha.AlertDialogs;
import content.AppPreferences;
import handlers.OpenIdClickListener;
import handlers.OpenIdLinkedRunnable;
import handlers.FacebookLoginCallback;
import handlers.TwitterCallback;
import com.symerel.messages.app.R;
import listeners.FanletterReadAnimationListener;
import responses.LoginResponse;
import sync.LoginSyncHandler;
import tasks.ApiCallback;
import tasks.PostLoginSync;
import urls.ExternalUrls;
import java.util.Date;

/**
 * {@link ActivityOpenId} is the Activity with the visual layout of the Open ID creation/login/change process.
 * This Activity is capable of handling login from Twitter, Facebook, and Google. The button setup
 * for these three is located in {@link #setupViews(Bundle)} along with the appropriate Listeners
 * for each.
 */
public class ActivityOpenId extends BaseActivity2 {

    public static final int NONE;

    static {
        NONE = 0;
    }

    /**
     * Selects the texts of showCloseOrBackDialog: 1001 for register with no linked service, 1002
     * for register with a service already linked, 1003 for login. It stays 0 for any other task,
     * which sends that dialog to its default branch with a null title and message.
     */
    public int dialogType = 0;

    public LoginButton facebookButton;
    public TwitterLoginButton twitterButton;
    public SignInButton googleButton;
    /**
     * Created in setupViews and used without a null check in onActivityResult, so setupViews must
     * run before any result arrives; onCreate guarantees this order.
     */
    public CallbackManager callbackManager;

    /**
     * Read from the launch intent in setupViews; performOpenIdAuth switches on it, and only
     * "register" and "login" lead to a request.
     */
    public String activityTask;

    public String groupId;

    public GoogleSignInClient googleClient;

    /**
     * Set to true by onActivityResult when a result with request code 140 comes back cancelled or
     * as RESULT_FIRST_USER; nothing in this class resets it.
     */
    public boolean resultHandled = false;

    /**
     * Registered as a field initializer so registration happens before the activity is started, as
     * the Activity Result API requires; each result goes to FanletterReadAnimationListener.
     */
    public final ActivityResultLauncher<Intent> signInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new FanletterReadAnimationListener(this));

    /**
     * Method to launch the Activity from another Activity that starts for result.
     * @param activity      the Activity that called to start for a result
     * @param requestCode   the request code passed on to startActivityForResult
     * @param activityTask  the String tag for which process to launch this Activity for ("register" or "login")
     * @param groupId       the ID of the Group the app is attempting to sign into
     */
    public static void launch(
            Activity activity,
            int requestCode,
            String activityTask,
            String groupId) {

        Intent intent = new Intent(activity, ActivityOpenId.class);
        // Both extras are read back in setupViews under the same keys, so the keys must match
        // there.
        intent.putExtra("activityTask", activityTask);
        intent.putExtra("GROUP_ID", groupId);
        intent.putExtra("ANIMATION_TYPE", TransitionType.RIGHT_IN_RIGHT_OUT);

        activity.startActivityForResult(intent, requestCode);

        // Applied to the calling activity right after startActivityForResult so the transition
        // animates the change to this screen.
        BaseActivity2.applyTransition(activity, TransitionType.RIGHT_IN_RIGHT_OUT);
    }

    @Override
    public final void setupViews(Bundle bundle) {
        super.setupViews(bundle);

        final TextView headerText = findViewById(R.id.sign_in_text_header);
        final TextView contentNote1 = findViewById(R.id.open_id_content_info_note1);
        final TextView contentNote2 = findViewById(R.id.open_id_content_info_note2);
        final TextView guestNote = findViewById(R.id.open_id_guest_registration_note);
        final Button guestButton = findViewById(R.id.open_id_guest_registration_button);

        Intent intent = getIntent();

        activityTask = intent.getStringExtra("activityTask");

        groupId = intent.getStringExtra("GROUP_ID");

        // The register branch picks between create and change texts by the stored AUTH_SERVICE,
        // where 0 means no service is linked yet; login is the only branch that keeps the guest
        // button visible.
        String title = switch (activityTask) {

            case "register" -> {
                guestNote.setVisibility(View.GONE);
                guestButton.setVisibility(View.GONE);

                // AUTH_SERVICE is written by the success callbacks in performOpenIdAuth, so after
                // a successful register or login the next visit shows the change texts.
                var sharedPreferences = this.getSharedPreferences("hot_preference", MODE_PRIVATE);

                int type = sharedPreferences.getInt("AUTH_SERVICE", 0);

                if (type == 0) {
                    // no external service linked yet

                    headerText.setText(getString(R.string.open_id_account_create_comment));
                    contentNote1.setText(getString(R.string.open_id_info_note1));
                    contentNote2.setVisibility(View.GONE);

                    dialogType = 1001;

                    yield getString(R.string.title_links_to_external_service);
                }

                // an external service is already linked

                headerText.setText(getString(R.string.open_id_account_change_comment));
                contentNote1.setText(getString(R.string.open_id_info_note1));
                contentNote2.setText(getString(R.string.open_id_info_note2));

                dialogType = 1002;

                yield getString(R.string.title_open_id_account);
            }
            case "login" -> {

                headerText.setText(getString(R.string.open_id_account_login_comment));
                contentNote1.setText(getString(R.string.open_id_account_login_note));
                contentNote2.setVisibility(View.GONE);

                // Only login gives the guest button a listener; register hides the button instead.
                guestButton.setOnClickListener(new OpenIdClickListener(this, 0));

                dialogType = 1003;

                yield getString(R.string.title_open_id_login);
            }
            default -> // in case of otherwise unexpected input
                    null;
        };

        // The title is null when activityTask matches neither case.
        setHeaderTitle(title);

        initHeader();

        twitterButton = findViewById(R.id.sign_in_button_twitter);
        facebookButton = findViewById(R.id.sign_in_button_facebook);
        googleButton = findViewById(R.id.sign_in_button_google);

        twitterButton.setCallback(new TwitterCallback(this));

        // registers the Facebook login callback; onActivityResult forwards every result to
        // callbackManager, which hands the login result to it.
        callbackManager = CallbackManager.Factory.create();
        FacebookLoginCallback facebookCallback = new FacebookLoginCallback(this);
        facebookButton.registerCallback(callbackManager, facebookCallback);

        // Must come before the sign-out below, since it is where googleClient gets created.
        setupGoogleSignIn();

        // Clears Twitter, Facebook and Google state left from earlier sign-ins; the Google client
        // both signs out and revokes access, so a previously granted account is not reused
        // silently.
        clearTwitterSession();

        LoginManager.getInstance().logOut();

        if (googleClient != null) {
            googleClient.signOut();
            googleClient.revokeAccess();
        }

        var closeListener = new OpenIdClickListener(this, 1);
        closeButton.setOnClickListener(closeListener);
    }

    /**
     * Builds a Google client that asks for an ID token issued for the web client id held in
     * resources, stores it in googleClient, then gives the Google button an OpenIdClickListener.
     */
    public final void setupGoogleSignIn() {
        // builds the sign-in options requesting an ID token for the web client id
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();

        googleClient = GoogleSignIn.getClient(this, signInOptions);

        googleButton.setOnClickListener(new OpenIdClickListener(this, 2));
    }

    /**
     * Removes every WebView cookie, not only Twitter's, and flushes so the removal is written to
     * storage, then drops the active Twitter Kit session.
     */
    public final void clearTwitterSession() {
        CookieManager.getInstance().removeAllCookies(null);

        CookieManager.getInstance().flush();

        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    /**
     * Method that handles the result from the call to an external signature app. Called when the user finishes
     * with the external Activity, passing its result and any {@link Intent} data up to this Activity
     * @param requestCode   the request code identifying an external Activity
     * @param resultCode    the result of that Activity return
     * @param intent        any Intent data returned by that Activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Every result goes to the callback manager first, which is how the Facebook callback
        // registered in setupViews receives its result.
        callbackManager.onActivityResult(requestCode, resultCode, intent);

        // Only results with request code 140 are passed to the Twitter login button; a cancel or
        // RESULT_FIRST_USER marks resultHandled before forwarding.
        if (requestCode == 140) {
            if (resultCode == RESULT_CANCELED || resultCode == RESULT_FIRST_USER) {
                resultHandled = true;
            }

            twitterButton.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Twitter Kit is set up before setContentView inflates the layout holding the Twitter login
        // button.
        Twitter.initialize(new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(
                        getString(R.string.com_twitter_sdk_android_CONSUMER_KEY),
                        getString(R.string.com_twitter_sdk_android_CONSUMER_SECRET)))
                .debug(false)
                .build());

        setContentView(R.layout.activity_open_id_sign_in);

        // setupViews looks up views from this layout, so it must follow setContentView.
        setupViews(savedInstanceState);
    }

    /**
     * Sends a register or login request, chosen by activityTask, with the provider's auth type,
     * token and user id. The loading indicator turned on here is turned off in each callback. Any
     * other task value sends nothing.
     */
    public final void performOpenIdAuth(OpenIdService provider, String token, String userId) {
        setLoading("default", true);

        switch (activityTask) {
            case "register" -> {
                RegisterRequest request;
                OpenIdResultCallback registerCallback;

                // The fallback error text depends on whether a service is already linked: a change
                // falls back to an OpenID login error, a first link to a duplicate account id
                // error. showSignInError uses it only for codes it does not map itself.
                if (OpenIdService.current(this) != OpenIdService.None) {
                    registerCallback = new OpenIdResultCallback(provider) {
                        @Override
                        final int errorResId() {
                            return R.string.fail_account_openid_login_error;
                        }
                    };
                } else {
                    // no OpenID is set yet
                    registerCallback = new OpenIdResultCallback(provider) {
                        @Override
                        final int errorResId() {
                            return R.string.fail_account_id_duplicate;
                        }
                    };
                }

                request = new RegisterRequest(
                        provider.toAuthType(),
                        token,
                        userId,
                        null);

                ApiClient.INSTANCE.request(this, registerCallback, ApiClient.RequestMode.STANDARD, request);
            }
            case "login" -> {
                // DEVICE_ID is null when it was never stored and is sent as is.
                String deviceId = new AppPreferences.PrefsHolder(this, "hot_preference").prefs
                        .getString("DEVICE_ID", null);

                ApiCallback loginCallback = new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        LoginResponse response = (LoginResponse) result;

                        setLoading("default", false);

                        // A null accountId removes ACCOUNT_ID rather than keeping a stale value
                        // from an earlier account.
                        SharedPreferences accountPreferences = getSharedPreferences("hot_preference", MODE_PRIVATE);
                        String accountId = response.accountId;
                        SharedPreferences.Editor accountEditor = accountPreferences.edit();
                        if (accountId != null) {
                            accountEditor.putString("ACCOUNT_ID", accountId);
                        } else {
                            accountEditor.remove("ACCOUNT_ID");
                        }
                        accountEditor.apply();

                        SharedPreferences servicePreferences = getSharedPreferences("hot_preference", MODE_PRIVATE);
                        int authService = response.authService;
                        SharedPreferences.Editor serviceEditor = servicePreferences.edit();
                        serviceEditor.putInt("AUTH_SERVICE", authService);
                        serviceEditor.apply();

                        // the first login date is only stored when none is saved yet
                        SharedPreferences datePreferences = getSharedPreferences("hot_preference", MODE_PRIVATE);
                        // True only when FIRST_LOGIN_DATE is absent, so an existing date is kept.
                        // For example, a saved value of 0 still counts as present and is not
                        // overwritten, while a missing key takes the response date, or stays
                        // removed if that is null.
                        if ((datePreferences.contains("FIRST_LOGIN_DATE")
                                ? new Date(datePreferences.getLong("FIRST_LOGIN_DATE", 0L)) : null) == null) {
                            Date firstLoginDate = response.firstLoginDate;
                            SharedPreferences.Editor dateEditor = datePreferences.edit();
                            if (firstLoginDate != null) {
                                dateEditor.putLong("FIRST_LOGIN_DATE", firstLoginDate.getTime());
                            } else {
                                dateEditor.remove("FIRST_LOGIN_DATE");
                            }
                            dateEditor.apply();
                        }

                        // Runs after the prefs edits; apply() updates the in-memory prefs at once,
                        // so the refresh sees the new account id and service.
                        AccountState.shared.refresh(ActivityOpenId.this);

                        // Created last, after the account prefs and AccountState are updated, with
                        // a LoginSyncHandler built from the same response.
                        new PostLoginSync(ActivityOpenId.this,
                                ActivityOpenId.this,
                                new LoginSyncHandler(this, response));
                    }

                    @Override
                    public void onError(String errorCode) {
                        setLoading("default", false);

                        // Login passes fail_error as the fallback text for codes showSignInError
                        // does not map.
                        showSignInError(
                                ActivityOpenId.this,
                                errorCode,
                                R.string.fail_error);
                    }
                };

                var request = new LoginRequest(
                        provider.toAuthType(),
                        token,
                        userId,
                        deviceId,
                        null);

                ApiClient.INSTANCE.request(this, loginCallback, ApiClient.RequestMode.STANDARD, request);
            }
        }
    }

    /**
     * Shared callback for register requests; subclasses only choose the fallback error text. On
     * success it records the provider's ordinal as AUTH_SERVICE and then loads the profile,
     * handing it an OpenIdLinkedRunnable.
     */
    abstract class OpenIdResultCallback implements ApiCallback {
        private final OpenIdService provider;

        OpenIdResultCallback(OpenIdService provider) {
            this.provider = provider;
        }

        @Override
        public void onSuccess(Object response) {
            setLoading("default", false);

            SharedPreferences sharedPreferences = getSharedPreferences("hot_preference", MODE_PRIVATE);
            // The ordinal is what gets stored, so reordering the OpenIdService constants would
            // change the meaning of saved values, including which one reads as 0.
            int ordinal = provider.ordinal();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("AUTH_SERVICE", ordinal);
            editor.apply();

            ProfileLoader.load(ActivityOpenId.this, new OpenIdLinkedRunnable(ActivityOpenId.this, false));
        }

        @Override
        public void onError(String errorCode) {
            setLoading("default", false);

            showSignInError(ActivityOpenId.this, errorCode, errorResId());
        }

        abstract int errorResId();
    }

    /**
     * Four API codes get a fixed message and an OpenIdErrorAction follow-up in an ERROR alert. Any
     * other code goes to ActivityDialogs.showApiError with the caller's errorResId and returns
     * before showAlert. For example, "E011" always shows fail_account_id_duplicate, whatever
     * errorResId was passed.
     */
    public static void showSignInError(
            ActivityOpenId activity,
            String errorCode,
            int errorResId) {

        int messageResId;

        OpenIdErrorAction additionalCallback;

        AlertDialogs.DialogStyle style = AlertDialogs.DialogStyle.ERROR;

        // follow up with any necessary actions based on the API error code returned
        switch (errorCode) {
            case "E010" -> {
                messageResId = R.string.fail_api_param_error;
                additionalCallback = new OpenIdErrorAction(activity);
            }
            case "E011" -> {
                messageResId = R.string.fail_account_id_duplicate;
                additionalCallback = new OpenIdErrorAction(activity);
            }
            case "E102" -> {
                messageResId = R.string.fail_open_id_account_not_exist;
                additionalCallback = new OpenIdErrorAction(activity);
            }
            case "E028" -> {
                messageResId = R.string.fail_account_openid_login_error;
                additionalCallback = new OpenIdErrorAction(activity);
            }

            default -> {
                ActivityDialogs.showApiError(activity, errorCode, errorResId, false);
                return;
            }
        }

        var errorMessage = activity.getString(messageResId);

        activity.showAlert(style, errorMessage, additionalCallback);
    }

    public static void logOutFacebook(ActivityOpenId activity) {
        LoginManager.getInstance().logOut();
    }

    /**
     * Shows the confirmation for close (true) or back (false), with texts chosen by dialogType:
     * close takes the _ok texts, back the _without_cancel_fail ones. The base listener acts only
     * on negative and only for close, finishing with GROUP_ID as result data; for back, every
     * choice just dismisses.
     */
    public final void showCloseOrBackDialog(boolean isDialogForCloseOrBack, boolean isOsVersionChanged) {
        AlertDialogs.DialogStyle dialogStyle = AlertDialogs.DialogStyle.INFORMATION;
        String title = null, message, closeOrBackMessage, okLabel = null, showPurchaseHelpLabel = null;

        DialogListener listener = new DialogListener() {
            @Override
            public void onNegative() {
                if (isDialogForCloseOrBack) {
                    Intent data = new Intent();
                    data.putExtra("GROUP_ID", groupId);
                    finishWithResult(data);
                }
            }

            @Override
            public void onPositive() {}

            @Override
            public void onNeutral() {}
        };

        closeOrBackMessage = getString(isDialogForCloseOrBack ?
                R.string.open_id_dialog_close : R.string.open_id_dialog_back);

        message = switch (dialogType) {
            case 1001 -> {
                if (isDialogForCloseOrBack) {
                    title = getString(R.string.open_id_account_create_dialog_title_ok);

                    yield getString(R.string.open_id_account_create_dialog_comment_ok);
                }
                title = getString(R.string.open_id_account_create_dialog_title_fail);

                yield getString(R.string.open_id_account_create_dialog_comment_without_cancel_fail);
            }
            case 1002 -> {
                if (isDialogForCloseOrBack) {
                    title = getString(R.string.open_id_account_change_dialog_title_ok);

                    yield getString(R.string.open_id_account_change_dialog_comment_ok);
                }
                title = getString(R.string.open_id_account_change_dialog_title_fail);

                yield getString(R.string.open_id_account_change_dialog_comment_without_cancel_fail);
            }
            case 1003 -> {
                if (isDialogForCloseOrBack) {
                    title = getString(R.string.open_id_account_login_dialog_title_ok);

                    String dialogMessage = getString(R.string.open_id_account_login_dialog_comment_ok);

                    // Applies only to login with close. The first dialog becomes a QUESTION with
                    // OK and help labels and no close label, and the plain close dialog is shown
                    // only if positive is chosen.
                    if (isOsVersionChanged) {
                        // Snapshots are taken before message, label and listener are reassigned,
                        // because the inner class needs final values and must show the unchanged
                        // close dialog.
                        final String finalTitle = title;
                        final String finalMessage = dialogMessage;
                        final String finalCloseOrBackMessage = closeOrBackMessage;
                        final DialogListener oldListener = listener;

                        dialogMessage = getString(R.string.open_id_account_login_dialog_comment_ok_os_change);

                        showPurchaseHelpLabel = getString(R.string.open_id_dialog_purchase_cancel_help);

                        okLabel = getString(R.string.common_ok);

                        dialogStyle = AlertDialogs.DialogStyle.QUESTION;

                        listener = new DialogListener() {
                            @Override
                            public void onNeutral() {
                                // Neutral opens the page from ExternalUrls entry 5 with the region
                                // appended, then also finishes with GROUP_ID as result data.
                                var intent = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(appendRegion(ExternalUrls.getValue(5))));
                                startActivity(intent);

                                Intent data = new Intent();
                                data.putExtra("GROUP_ID", groupId);
                                ActivityOpenId.this.finishWithResult(data);
                            }

                            @Override
                            public void onPositive() {
                                // Positive falls back to the plain login close dialog with the
                                // base listener, so a negative choice there still finishes the
                                // screen.
                                showDialog(
                                        AlertDialogs.DialogStyle.INFORMATION,
                                        finalTitle,
                                        finalMessage,
                                        finalCloseOrBackMessage,
                                        null,
                                        null,
                                        oldListener);
                            }

                            @Override
                            public void onNegative() {}
                        };

                        // Cleared so the QUESTION dialog shows no close or back label; the
                        // snapshot keeps it for the fallback dialog.
                        closeOrBackMessage = null;
                    }

                    yield dialogMessage;
                }
                title = getString(R.string.open_id_account_login_dialog_title_fail);

                yield getString(R.string.open_id_account_login_dialog_comment_without_cancel_fail);
            }
            default -> // in case of otherwise unexpected input
                    null;
        };

        showDialog(dialogStyle, title, message, closeOrBackMessage, okLabel, showPurchaseHelpLabel, listener);
    }
}
