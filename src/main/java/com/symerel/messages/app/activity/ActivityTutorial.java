/*
 * Lists the tutorial pages and, when one is tapped, shows its message in a confirm dialog whose OK
 * action is a TutorialGuideRunnable for that page. TutorialAdapter fills the list, and the
 * activity is its own item click listener.
 */
package com.symerel.messages.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symerel.messages.app.common.TutorialPage;

import aa.TutorialAdapter;

import ha.ConfirmDialog;

import com.symerel.messages.app.R;

import r4.TutorialGuideRunnable;

public final class ActivityTutorial extends BaseActivity2 implements AdapterView.OnItemClickListener {


    @Override
    public void onCreate(Bundle  savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        initViews(savedInstanceState );
    }

    @Override
    public void initViews(Bundle  savedInstanceState ) {
        super.initViews(savedInstanceState );
        setHeaderTitle(getString(R.string.settings_tutorial));
        ListView settingsListLayout = findViewById(R.id.activity_settings_list_layout);
        settingsListLayout.setAdapter(new TutorialAdapter(this));
        settingsListLayout.setOnItemClickListener(this);
        // The back button lets the user leave this screen from the header.
        showBackButton();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TutorialPage [] pages = TutorialPage.values();
        int pageCount = pages.length;
        int i = 0;

        // The item id is the ordinal of the selected tutorial page
        TutorialPage tutorialPage;
        // This is a linear search over all pages; an id that matches no ordinal leaves
        // tutorialPage null, so nothing is shown. Example: id 2 selects the third page.
        while (true) {
            if (i >= pageCount) {
                tutorialPage = null;
                break;
            }
            TutorialPage page = pages[i];
            int next = i + 1;
            // The long id is cast to int before it is compared.
            if (page.ordinal() == (int) id) {
                tutorialPage = page;
                break;
            }
            i = next;
        };

        if (tutorialPage != null) {
            TutorialGuideRunnable dialogListener = new TutorialGuideRunnable(this, tutorialPage);
            new ConfirmDialog(this, tutorialPage.message, R.string.common_ok, dialogListener).show();
        }
    }
}
