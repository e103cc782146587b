package da;

import android.content.Context;
import android.media.AudioManager;

import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.app.db.dto.TalentInfo;

/**
 * Texts of the talk screens.
 */
public final class TalkTextUtils {
    private TalkTextUtils() {
    }

    /** The member's name, or "" for one that the database doesn't hold. */
    public static String getTalentName(Context context, String talentId) {
        for (TalentInfo talent : new AppDatabase(context).getTalentInfoList()) {
            if (talent.talentId.equals(talentId)) {
                return talent.getTalentName();
            }
        }
        return "";
    }

    /** The device rings neither aloud nor by vibrating. */
    public static boolean isInSilentMode(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }
}
