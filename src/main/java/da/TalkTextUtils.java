package da;

import android.content.Context;
import android.media.AudioManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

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

    /** A received message's text as shown: never null. */
    public static String formatReceivedText(Context context, String text) {
        return formatText(context, text);
    }

    /** A talk's text as shown: never null, one kind of line break. */
    public static String formatText(Context context, String text) {
        return text == null ? "" : text.replace("\r\n", "\n");
    }

    /** Marks each place of the keyword in the text, whatever its case, with the colour. */
    public static void highlight(SpannableString text, String keyword, int color) {
        String lower = text.toString().toLowerCase();
        String key = keyword.toLowerCase();
        for (int at = key.isEmpty() ? -1 : lower.indexOf(key); at >= 0; at = lower.indexOf(key, at + key.length())) {
            text.setSpan(new BackgroundColorSpan(color), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The device rings neither aloud nor by vibrating. */
    public static boolean isInSilentMode(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }
}
