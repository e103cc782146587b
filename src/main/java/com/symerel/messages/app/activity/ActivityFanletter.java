/*
 * Shows one group's fan letters as a grid of four categories built from the local database:
 * talents the user can write to, drafts that need billing sync, other drafts, and sent letters.
 * onCreate calls initViews first, which loads the group and may close the screen. It then restores
 * the continuation token, stores it in a cancelled default result, and starts a load job unless
 * the group id is in the set built from the fanclub host. onResume checks the subscription,
 * registers for group updates and rebuilds the categories when shouldLoad allows. Results from
 * child screens either finish this screen with RESULT 1 or only set resultChanged.
 */
package com.symerel.messages.app.activity;

import util.CollectionUtils;
import util.TalentIcons;
import request.ActivityDialogs;
import request.FanletterRequest;
import image.ImageLoader;
import ha.AlertDialogs;
import fa.FanclubContentHost;
import ui.FanletterFetchCallback;
import ui.FanletterResultCallback;
import ui.GridSpanLookup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerel.messages.app.api.ApiClient;
import com.symerel.messages.app.common.CommonActivity;
import com.symerel.messages.app.common.LetterType;
import com.symerel.messages.app.common.ScreenTracker;
import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.app.db.AppDatabaseExtensionKt;
import com.symerel.messages.app.db.TagDatabase;
import com.symerel.messages.app.db.TagDatabaseExtensionKt;
import com.symerel.messages.app.db.dto.FanletterDraftInfo;
import com.symerel.messages.app.db.dto.GroupInfo;
import com.symerel.messages.app.db.dto.TalentInfo;

import loader.GroupSubscriber;
import loader.FanletterLoadJob;

import java.util.ArrayList;
import java.util.List;

import fanletter.FanletterAdapter;
import fanletter.FanletterItem;
import fanletter.TalentItem;
import fanletter.CategoryItem;
import fanletter.GridItemDecoration;
import fanletter.TalentFilter;
import fanletter.TalentItemMapper;
import collection.TalentSequence;
import sequence.SequenceOps;
import kotlin.sequences.FilteringSequence;
import resource.ResourceUtils;
import sync.SyncMode;

import com.symerel.messages.app.R;

// ファンレター一覧のラッパー
public class ActivityFanletter extends BaseActivity2
        implements CommonActivity.Listener, FanletterAdapter.Listener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Created in initViews; buildCategories replaces its whole item list on each rebuild.
     */
    public FanletterAdapter adapter;
    /**
     * Taken from saved state or the launching intent, returned in the result intents built in
     * onCreate and onActivityResult, and saved again in onSaveInstanceState.
     */
    public String continuation;

    /**
     * Starts this screen for a result and applies to the calling activity the same transition type
     * it stores in the intent.
     */
    public static void launch( Activity activity, int requestCode, String groupId, String continuation ) {
        Intent intent = new Intent( activity, ActivityFanletter.class );
        intent.putExtra( "GROUP_ID", groupId );
        intent.putExtra( "CONTINUATION", continuation );
        BaseActivity2.TransitionType t = BaseActivity2.TransitionType.RIGHT_IN_RIGHT_OUT;
        intent.putExtra( "ANIMATION_TYPE", t );
        activity.startActivityForResult( intent, requestCode );
        BaseActivity2.applyTransition( activity, t );
    }

    @Override
    public final void initViews( Bundle savedInstanceState ) {
        super.initViews( savedInstanceState );

        // currentGroupId must hold the id before loadGroup runs; with no group the screen closes
        // and no views are set up.
        groupId = getIntent().getStringExtra( "GROUP_ID" );
        currentGroupId = groupId; loadGroup();
        if ( getGroup() == null ) {
            closeScreen();
            return;
        }

        setHeaderTitle( getString( R.string.title_fanletter ) );
        showBackButton();

        RecyclerView list = (findViewById( R.id.fanletter_recycler ));
        adapter = new FanletterAdapter( this, this );
        // The layout must declare a GridLayoutManager for this cast to succeed; the span lookup
        // lets category rows and talent cells take different widths.
        GridLayoutManager l = (GridLayoutManager) list.getLayoutManager();
        l.setSpanSizeLookup( new GridSpanLookup( this, l ) );
        list.addItemDecoration(
                new GridItemDecoration( getResources().getDimensionPixelSize( R.dimen.common_grid_row_item_between_margin )
                        , getResources().getDimensionPixelSize( R.dimen.common_grid_row_margin_top )
                        , getResources().getDimensionPixelSize( R.dimen.common_grid_row_margin_bottom )
                ) );
        list.setAdapter( adapter );

        FanclubContentHost.FanclubPreferences pref = new FanclubContentHost.FanclubPreferences( this, "hot_preference" );
        // Null means the key was never stored, so the banner is updated only for a stored positive
        // count; a stored 0 leaves the row as laid out.
        Integer ticketCount;
        if ( pref.preferences.contains( "TICKET_COUNT" ) ) {
            ticketCount = pref.preferences.getInt( "TICKET_COUNT", 0 );
        } else {
            ticketCount = null;
        }
        if(ticketCount != null && ticketCount > 0) {
            updateTicketBanner( ticketCount );
        }

        // Fetches every letter only when there is at least one destination (the group or a
        // talent). The count also refreshes outdated talent icons as a side effect.
        if(countDestLetters() > 0) {
            LetterType.LETTER_ALL.fetch(this, SyncMode.ALL);
        }

    }

    @Override
    public final void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Null data is ignored. For request 1, RESULT 1 finishes this screen and RESULT 2 only
        // sets resultChanged. For request 2, RESULT 2 and 3 both set resultChanged. Any other
        // request code or RESULT value does nothing.
        switch ( requestCode ) {
            case 1:
                if ( data == null ) {
                    return;
                }

                switch ( data.getIntExtra( "RESULT", 0 ) ) {
                    case 1:
                        break;
                    case 2:
                        resultChanged = true;
                        return;
                    default:
                        return;
                }
                break;
            case 2:
                if ( data == null ) {
                    return;
                }

                switch ( data.getIntExtra( "RESULT", 0 ) ) {
                    case 1:
                        break;
                    case 2:
                    case 3:
                        resultChanged = true;
                        return;
                    default:
                        return;
                }
                break;
            default:
                return;
        }

        // Reached only when the child screen returned RESULT 1 for request 1 or 2; the
        // continuation is passed back with it.
        Intent res = new Intent();
        res.putExtra( "CONTINUATION", continuation );
        res.putExtra( "RESULT", 1 );
        finishWithResult( res );
    }

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_fanletter );

        initViews( savedInstanceState );

        // Saved state takes precedence, so after recreation the token kept by onSaveInstanceState
        // wins over the original intent extra.
        String contStr = savedInstanceState != null ?
                savedInstanceState.getString( "CONTINUATION" ) :
                getIntent().getStringExtra( "CONTINUATION" );
        continuation = contStr;
        Intent res = new Intent();
        res.putExtra("CONTINUATION", contStr);
        // The default result is cancelled but still carries the token, so leaving with back also
        // returns it.
        setResult(RESULT_CANCELED, res);

        FanletterResultCallback callback = new FanletterResultCallback(this);

        FanclubContentHost hostFanclub = new FanclubContentHost(this);

        // The load job runs on the main dispatcher only when groupId is absent from the set built
        // from the fanclub host.
        if(!CollectionUtils.asSet(hostFanclub).contains(groupId)) {
            kotlinx.coroutines.BuildersKt.launch(this, kotlinx.coroutines.Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new FanletterLoadJob(continuation, this, groupId, hostFanclub, callback, null));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        GroupInfo group = getGroup();
        // A missing subscription only shows an alert; registration and tracking still happen after
        // it.
        if ( !group.isSubscribing() ) {
            showAlert( AlertDialogs.DialogStyle.EXCLAMATION
                    , getString( R.string.fail_no_subscription )
                    , new InfoAlertCallback( this ) );
        }
        GroupSubscriber.register(this, groupId, this);

        ScreenTracker.track(this);

        if ( shouldLoad() ) {
            buildCategories();
        }

    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        outState.putString( "CONTINUATION", continuation );
    }

    // RecyclerView にセットするアイテムの作成
    public final void buildCategories() {
        // Builds four categories in a fixed order. The last CategoryItem argument is 1 for
        // talents, 2 for both draft lists and 3 for sent letters.
        FanletterAdapter adapter = this.adapter;
        GroupInfo group = getGroup();
        Context context = adapter.context;
        AppDatabase db = new AppDatabase( context );
        ArrayList<FanletterItem> categories = new ArrayList<>();
        int textColor = ResourceUtils.getColor( context, R.color.common_text_black );

        TagDatabase tagDb = TagDatabase.Companion.from( context );
        Integer primaryColor = TagDatabaseExtensionKt.getPrimaryColor( tagDb, group.groupId );
        // Uses the group's primary color from the tag database, or the default title color when
        // none is stored.
        int groupColor = primaryColor == null
                ? ResourceUtils.getColor( context, R.color.title_group_default )
                : primaryColor.intValue();

        // 新規作成: 宛先にできるタレント (グループ宛が可能ならグループを先頭に)
        ArrayList<TalentInfo> talentInfoList = AppDatabaseExtensionKt.getTalentInfoList( db, group.groupId );
        TalentSequence talents = new TalentSequence( talentInfoList );
        List talentItems = SequenceOps.toList( SequenceOps.map(
                new FilteringSequence( talents, true, TalentFilter.INSTANCE ),
                new TalentItemMapper( group, groupColor ) ) );
        // Copied into a mutable list so the group itself can be inserted at index 0 when letters
        // can be addressed to it.
        ArrayList newItems = new ArrayList<>( talentItems );
        if ( group.isDestLetter() ) {
            boolean notSetIcon = group.notSetIcon;
            newItems.add( 0, new TalentItem( group.groupId, null, group.groupName, groupColor, notSetIcon ) );
        }
        categories.add( new CategoryItem( context.getString( R.string.fanletter_category_new ), textColor, newItems, 0, 1 ) );

        // The same draft list is read twice and split by isNeedBillingSync, so each draft lands in
        // exactly one category. For example, three drafts with one needing sync give 1 send-error
        // item and 2 draft items.
        Iterable<FanletterDraftInfo> drafts = db.getFanletterDraftInfoList( group.groupId );

        ArrayList<FanletterDraftInfo> errorDrafts = new ArrayList<>();
        for ( FanletterDraftInfo draft : drafts ) {
            if ( draft.isNeedBillingSync() ) {
                errorDrafts.add( draft );
            }
        }
        categories.add( new CategoryItem( context.getString( R.string.fanletter_category_send_error ), textColor, new ArrayList<>( errorDrafts ), 0, 2 ) );

        ArrayList<FanletterDraftInfo> normalDrafts = new ArrayList<>();
        for ( FanletterDraftInfo draft : drafts ) {
            if ( !draft.isNeedBillingSync() ) {
                normalDrafts.add( draft );
            }
        }
        categories.add( new CategoryItem( context.getString( R.string.fanletter_category_draft ), textColor, new ArrayList<>( normalDrafts ), 0, 2 ) );

        ArrayList fanletterSendInfoList = db.getFanletterSendInfoList( group.groupId );
        categories.add( new CategoryItem( context.getString( R.string.fanletter_category_send ), textColor, fanletterSendInfoList, 0, 3 ) );

        // The whole list is replaced, so a full notifyDataSetChanged is needed rather than
        // item-level updates.
        adapter.items = categories;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadFanletters( boolean showIndicator ) {
        // Requests this group's letters; the callback receives showIndicator so it can decide
        // whether to show progress.
        ApiClient.INSTANCE.request( this
                , new FanletterFetchCallback( this, showIndicator )
                , ApiClient.REQUEST_TYPE
                , new FanletterRequest( groupId, null ) );
    }

    @Override
    public void showMessage( String text ) {
        ActivityDialogs.showAlert( this, text );
    }

    /**
     * Counts the group as 1 when it accepts letters, plus 1 for each talent that does. For
     * example, a destination group with 2 of 5 talents accepting letters gives 3.
     */
    public final int countDestLetters() {
        int total = 0;
        GroupInfo group = getGroup();

        if ( group.isDestLetter() ) {
            total++;
        }

        AppDatabase db = new AppDatabase( this );
        ArrayList<TalentInfo> list = new ArrayList<>();
        ArrayList<TalentInfo> listCopy = new ArrayList<>();

        for ( TalentInfo talent : AppDatabaseExtensionKt.getTalentInfoList( db, groupId ) ) {

            if ( talent.isDestLetter() ) {
                list.add( talent );
            }
            // When a talent's update time differs from the time its icon was fetched, the icon is
            // reloaded and the times are matched so the same talent is skipped next time.
            if ( !talent.lastUpdateMillis.equals( talent.lastUpdateMillisIcon ) ) {
                String iconUrl = TalentIcons.getIconUrl( this, talent.talentId );
                ImageLoader.load( iconUrl );
                talent.lastUpdateMillisIcon = talent.lastUpdateMillis;
                listCopy.add( talent );
            }
            // Runs inside the loop, so after the first changed talent the accumulated list is
            // written on that iteration and on each later one.
            if ( !listCopy.isEmpty() ) {
                db.putTalentInfoList( listCopy );
            }
        }
        total += list.size();

        return total;
    }

    public void updateTicketBanner( int count ) {
        View top = findViewById( R.id.fanletter_top_row );
        TextView text = findViewById( R.id.fanletter_top_text );
        String description;
        // With destinations, a positive count shows the ticket text and zero or less hides the
        // row. Without destinations, the disabled text with the group name is shown whatever the
        // count.
        if ( countDestLetters() > 0 ) {
            if ( count <= 0 ) {
                text.setText( null );
                top.setVisibility( View.GONE );
                return;
            }
            description = String.format(
                    getResources().getString( R.string.fanletter_description )
                    , count
            );
        } else {
            description = String.format(
                    getResources().getString( R.string.fanletter_disable )
                    , getGroup().groupName
            );
        }
        text.setText( description );
        top.setVisibility( View.VISIBLE );
    }
}
