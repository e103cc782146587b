/*
 * Handles keys from the talk screen's search field. When Enter is released with a non-blank word,
 * it locks navigation and starts the searched-list screen for result 1012, passing the group,
 * mode, group name and word.
 */
package z9;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.symerel.messages.app.activity.ActivityTalk;
import com.symerel.messages.app.activity.ActivityTalkSearchedList;

/** Enter in the search field lists the talks that hold the word (request 1012). */
public class TalkKeyListener implements View.OnKeyListener {
    private final ActivityTalk activity;

    public TalkKeyListener(ActivityTalk activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Enter's key-down also returns true, so the field does not act on it; every other key
        // returns false and passes through.
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_UP) {
            return keyCode == KeyEvent.KEYCODE_ENTER;
        }
        String word = activity.searchEditText.getText().toString().trim();
        if (!word.isEmpty() && !activity.navigationLocked) {
            // The flag is set before the screen starts, so a repeated Enter does not open a second
            // search screen.
            activity.navigationLocked = true;
            Intent intent = new Intent(activity, ActivityTalkSearchedList.class);
            intent.putExtra("GROUP_ID", activity.groupId);
            intent.putExtra("TALK_MODE", activity.favoriteMode ? 202 : 201);
            intent.putExtra("GROUP_NAME", activity.getCurrentGroupInfo().groupName);
            intent.putExtra("SEARCH_WORD", word);
            activity.startActivityForResult(intent, 1012);
        }
        return true;
    }
}
