/*
 * Builds the talk screen's menu dialog from MenuItem's values in their declared order. The keyword
 * search and the day search are left out unless their flags in the hot_preference store are set.
 * The items and their labels are built side by side, so a tapped row's index maps straight back to
 * its item.
 */
package com.symerel.messages.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.symerel.messages.app.R;

import java.util.ArrayList;
import java.util.List;

/** The talk screen's menu: a picked item goes to the screen. The searches show when their settings are on. */
public class TalkMenuFragment extends DialogFragment {
    public interface TalkMenuCallback {
        void onMenuItemSelected(MenuItem item);
    }

    public enum MenuItem {
        MEDIA(R.string.talk_menu_media),
        FAVORITE(R.string.talk_menu_favorite),
        BACKGROUND(R.string.talk_menu_background),
        UNREAD(R.string.talk_menu_unread),
        SHARE(R.string.talk_menu_share),
        KEYWORD_SEARCH(R.string.talk_menu_keyword_search),
        DAY_SEARCH(R.string.talk_menu_day_search);

        public final int labelRes;

        MenuItem(int labelRes) {
            this.labelRes = labelRes;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedPreferences preferences = requireContext().getSharedPreferences("hot_preference", Context.MODE_PRIVATE);
        List<MenuItem> items = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (MenuItem item : MenuItem.values()) {
            // Both flags default to false, so with neither stored only the first five items show.
            // With only the calendar flag set, DAY_SEARCH is the sixth row, at index 5.
            if ((item == MenuItem.KEYWORD_SEARCH && !preferences.getBoolean("KEY_SEARCH_WORD_ACTIVE_STATE", false))
                    || (item == MenuItem.DAY_SEARCH && !preferences.getBoolean("KEY_CALENDAR_JUMP_ACTIVE_STATE", false))) {
                continue;
            }
            items.add(item);
            labels.add(getString(item.labelRes));
        }
        // The cast needs the hosting activity to implement TalkMenuCallback; any other host throws
        // a ClassCastException on the tap.
        return new AlertDialog.Builder(requireContext())
                .setItems(labels.toArray(new String[0]), (dialog, which) -> ((TalkMenuCallback) requireActivity()).onMenuItemSelected(items.get(which)))
                .create();
    }
}
