/*
 * Lets the user pick a fan-letter template from a grid split into two tabs. Each tab's tag (1 or
 * 0) becomes letterType, which selects the stored templates the adapter shows. initViews loads the
 * group, closing the screen if it is missing, then builds the tabs and grid and shows type 1
 * first. Each time the window gains focus and is ready, templates are requested from the server,
 * with a loading indicator when none are cached, and the list is reloaded from the database when
 * shouldLoad allows. An OK result from request 1 is forwarded to this screen's caller.
 */
package com.symerel.messages.app.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.symerel.messages.app.api.ApiClient;
import com.symerel.messages.app.common.ActivityCallback;
import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.app.db.dto.FanletterTemplateInfo;

import java.util.ArrayList;
import java.util.Objects;

import collection.SpacingMode;
import listener.TemplateClickListener;
import fanletter.TemplateAdapter;
import fanletter.GridSpacingDecoration;
import request.TemplateRequest;
import ui.TemplateCallback;

import com.symerel.messages.app.R;

public class ActivityFanletterChooseTemplate extends BaseActivity2 {

    public static final int DEFAULT_VALUE = 0;

    public RecyclerView list;
    public TemplateAdapter adapter;
    /**
     * Either 1 or 0, copied from the selected tab's tag and used as the database query key.
     */
    public int letterType;
    public String talentId;

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_fanletter_choose_template );

        initViews( savedInstanceState );
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void initViews( Bundle savedInstanceState ) {
        super.initViews( savedInstanceState );
        groupId = getIntent().getStringExtra( "GROUP_ID" );
        currentGroupId = groupId; loadGroup();
        if ( getGroup() == null ) {
            closeScreen();
            return;
        }

        // Read from the launching intent; it stays null when the extra is absent.
        talentId = getIntent().getStringExtra( "TALENT_ID" );
        setHeaderTitle( getString( R.string.title_fanletter_choose_template ) );

        showBackButton();

        TabLayout tab = findViewById( R.id.chooser_tab );

        // The first tab carries tag 1 and the second tag 0; onTabSelected reads these tags back.
        tab.addTab( tab.newTab()
                .setTag( Integer.valueOf( 1 ) )
                .setText( R.string.fanletter_choose_template_type_letter ) );
        tab.addTab( tab.newTab()
                .setTag( Integer.valueOf( 0 ) )
                .setText( R.string.fanletter_choose_template_type_card ) );

        tab.addOnTabSelectedListener( new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected( TabLayout.Tab tab ) {
                Object tagObj = tab.getTag();
                // A tab without an Integer tag is ignored, leaving the current type and list
                // unchanged.
                if ( !(tagObj instanceof Integer) ) {
                    return;
                }
                letterType = (Integer) tagObj;
                reloadTemplates( true );
            }

            @Override
            public void onTabUnselected( TabLayout.Tab tab ) {
                // Do nothing.
            }

            @Override
            public void onTabReselected( TabLayout.Tab tab ) {
                // Do nothing.
            }
        } );

        list = findViewById( R.id.fanletter_template_recycler );
        adapter = new TemplateAdapter( this, new TemplateClickListener( this ) );
        list.addItemDecoration(
                new GridSpacingDecoration( getResources().getDimensionPixelSize( R.dimen.common_grid_row_item_between_margin )
                        , getResources().getDimensionPixelSize( R.dimen.common_grid_row_margin_top )
                        , getResources().getDimensionPixelSize( R.dimen.common_grid_row_margin_bottom )
                        , SpacingMode.DEFAULT ) );
        list.setAdapter( adapter );

        // The first tab is auto-selected when added, before the listener exists, so its type is
        // set and loaded here directly.
        letterType = 1;
        reloadTemplates( true );
    }

    @Override
    public final void onWindowFocusChanged( boolean hasFocus ) {
        super.onWindowFocusChanged( hasFocus );
        if ( !(hasFocus && isWindowReady()) ) {
            return;
        }

        // The loading indicator is shown only when no templates are cached yet.
        if ( !(new AppDatabase( this )).isExistFanletterTemplateInfo() ) {
            setLoading( "default", true );
        }

        TemplateCallback callback = new TemplateCallback( this );
        // The request is sent on every qualifying focus gain. The local reload below passes false
        // so the scroll position is kept.
        ApiClient.INSTANCE.request( this
                , new ActivityCallback( this, callback )
                , ApiClient.REQUEST_TYPE
                , new TemplateRequest( groupId, null ) );
        if ( !shouldLoad() ) {
            return;
        }

        reloadTemplates( false );
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Only request 1 with RESULT_OK is handled, and its data must be non-null. RESULT 1 and 2
        // are replaced by fresh intents holding only RESULT; any other value forwards the child's
        // whole intent.
        if ( requestCode != 1 || resultCode != RESULT_OK ) {
            return;
        }
        Objects.requireNonNull( data );
        int result = data.getIntExtra( "RESULT", 0 );
        if ( result == 1 ) {
            Intent res = new Intent();
            res.putExtra( "RESULT", 1 );
            finishWithResult( res );
        } else if ( result == 2 ) {
            Intent res = new Intent();
            res.putExtra( "RESULT", 2 );
            finishWithResult( res );
        } else {
            finishWithResult( data );
        }
    }

    /**
     * Shows the stored templates of the current letterType; refresh scrolls back to the top, as
     * used on tab changes and first load.
     */
    public final void reloadTemplates( boolean refresh ) {
        TemplateAdapter adapter = this.adapter;
        ArrayList<FanletterTemplateInfo> templates = new AppDatabase( adapter.context )
                .getFanletterTemplateInfoList( letterType );
        adapter.items = templates;
        adapter.notifyDataSetChanged();
        if ( refresh ) {
            list.scrollToPosition( 0 );
        }
    }
}
