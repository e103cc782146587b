package z9;

import com.symerel.messages.app.activity.ActivitySettingProfile;

/**
 * The profile was read from the server: the screen shows it.
 */
public class ProfileLoadCallback implements Runnable {
    private final ActivitySettingProfile activity;

    public ProfileLoadCallback(ActivitySettingProfile activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadProfileInfo();
        activity.refreshItems();
    }
}
