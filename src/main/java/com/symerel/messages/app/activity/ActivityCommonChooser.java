/*
 * Shows a single-choice list of options loaded from an array resource and returns the chosen
 * option to the caller. startChooser passes the title, the resource id and the current value as
 * extras. setupScreen turns each option pair into a checked or unchecked list item and installs a
 * listener. When a row is picked, that listener leaves only that row checked and finishes with the
 * row's value and description. The first time the window gains focus, onWindowFocusChanged scrolls
 * the list to the currently selected row.
 */
package com.symerel.messages.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import java.util.List;

import aa.OptionLoader;

public class ActivityCommonChooser extends BaseActivity
{
    /**
     * Key of the option to mark as checked, taken from the VALUE extra and compared with each
     * pair's first element.
     */
    public String selectedValue;
    /**
     * Pairs of key (first) and display text (second), in list order. A row's index here is what
     * the scroll lookup compares against child tags.
     */
    public List<Pair<String, String>> options;
    /**
     * Set on the first focus change, so the scroll runs only once and not every time focus
     * returns.
     */
    public boolean scrolled = false;

    /**
     * The caller reads the result under requestCode in onActivityResult. The result carries VALUE
     * and DESCRIPTION extras.
     */
    public static void startChooser(Activity activity, int requestCode, String title, int arrayResId, String value)
    {
        Intent intent = new Intent(activity, ActivityCommonChooser.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("ARRAY_ID", arrayResId);
        intent.putExtra("VALUE", value);
        intent.putExtra("ANIMATION_TYPE", BaseActivity2.TransitionType.RIGHT_IN_RIGHT_OUT);
        activity.startActivityForResult(intent, requestCode);
        BaseActivity2.applyTransition(activity, BaseActivity2.TransitionType.RIGHT_IN_RIGHT_OUT);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if(!scrolled)
        {
            scrolled = true;
            // Find selected item index in options
            Integer selectedPosition = null;

            // The first matching key wins. If no key equals selectedValue, selectedPosition stays
            // null and nothing scrolls.
            for (int i = 0; i < options.size(); i++)
            {
                if ((options.get(i).first).equals(selectedValue))
                {
                    selectedPosition = i;
                    break;
                }
            }

            // Calculate item's scroll position
            if (selectedPosition != null)
            {
                int selectedIndex = selectedPosition;
                int position = 0;

                // position adds up the heights of the tagged rows that come before the selected
                // one. Untagged children add nothing.
                for (int i = 0; i < itemContainer.getChildCount(); i++)
                {
                    View subview = itemContainer.getChildAt(i);
                    Object tag = subview.getTag();

                    // Only tagged children are list items
                    if (tag != null)
                    {
                        // Scroll list to subview, return
                        if ((tag).equals(selectedIndex))
                        {
                            scrollView.scrollTo(0, position);
                            return;
                        }

                        // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
                        // height regardless of the parent's constraints.
                        subview.measure(0, 0);

                        // Each row adds its height less one twenty-fifth, using integer division:
                        // a 100-pixel row adds 100 - 4 = 96.
                        position += subview.getMeasuredHeight() - subview.getMeasuredHeight() / 25;
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupScreen(savedInstanceState);
    }

    @Override
    public final void setupScreen(Bundle savedInstanceState)
    {
        super.setupScreen(savedInstanceState);
        // getExtras() is assumed non-null, which holds when the screen is started through
        // startChooser.
        String title = getIntent().getExtras().getString("TITLE");
        int arrayResId = getIntent().getExtras().getInt("ARRAY_ID");
        selectedValue = getIntent().getExtras().getString("VALUE");
        setHeaderTitle(title);
        showBackButton();
        options = OptionLoader.load(this, arrayResId);

        for (int i = 0; i < options.size(); i++)
        {
            String name = options.get(i).second;
            boolean selected = options.get(i).first.equals(selectedValue);
            ChooserItem item = new ChooserItem(8, i, null);
            item.text = name;
            item.checked = selected;
            listItems.add(item);
        }

        setActionListener(new ActionListener()
        {
            @Override
            public void onItemSelected(int position, boolean value)
            {
                // Every row is unchecked first, so only the picked row is left checked. The
                // boolean passed to the callback is not used.
                for (int i = 0; i < options.size(); i++)
                {
                    setItemChecked(i, false);
                }

                setItemChecked(position, true);
                Intent data = new Intent();
                data.putExtra("VALUE", options.get(position).first);
                data.putExtra("DESCRIPTION", options.get(position).second);
                // Finishes with the picked pair: its key as VALUE and its display text as
                // DESCRIPTION.
                finishWithResult(data);
            }
        });
    }
}
