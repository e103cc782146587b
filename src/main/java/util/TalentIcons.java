package util;

import android.content.Context;

/**
 * Members' icons. The app's database keeps no picture address for a member (only whether one is
 * set), so there is none to give.
 */
public final class TalentIcons {
    private TalentIcons() {
    }

    public static String getIconUrl(Context context, String talentId) {
        return null;
    }
}
