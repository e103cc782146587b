package drafts;

import android.content.Context;
import android.widget.Toast;

import com.symerel.messages.app.R;

/** After a draft is kept: the user is told. */
public final class DraftSync {
    private DraftSync() {
    }

    public static void afterSave(Context context, int draftId) {
        Toast.makeText(context, R.string.fanletter_draft_saved, Toast.LENGTH_SHORT).show();
    }
}
