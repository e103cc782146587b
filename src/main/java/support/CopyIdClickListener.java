package support;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.ActivityAppInfo;

/**
 * The copy button of the app info: the account id goes to the clipboard, and the screen says so.
 */
public class CopyIdClickListener implements View.OnClickListener {
    private final ActivityAppInfo activity;

    public CopyIdClickListener(ActivityAppInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CharSequence id = ((TextView) activity.findViewById(R.id.app_user_id_info)).getText();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("id", id));
        activity.copyTextView.setVisibility(View.VISIBLE);
    }
}
