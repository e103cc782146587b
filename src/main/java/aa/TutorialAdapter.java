/*
 * Lists every TutorialPage constant in declaration order as a padded text row that shows the
 * page's title. Count, item and id all come from the enum, so adding a constant adds a row with no
 * other change.
 */
package aa;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symerel.messages.app.R;
import com.symerel.messages.app.common.TutorialPage;

/**
 * The tutorial's pages by title; a row's id is its page's ordinal.
 */
public class TutorialAdapter extends BaseAdapter {
    private final Context context;

    public TutorialAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return TutorialPage.values().length;
    }

    @Override
    public TutorialPage getItem(int position) {
        return TutorialPage.values()[position];
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds a fresh row. The horizontal padding is twice
        // the vertical, as in the settings rows.
        TextView row = new TextView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.settings_row_padding);
        row.setPadding(padding * 2, padding, padding * 2, padding);
        row.setText(getItem(position).title);
        return row;
    }
}
