package da;

import android.content.Context;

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
}
