/*
 * Shows one member's blog entries as a list that loads older pages as the user scrolls. The member
 * comes from the "memberBlogInfo" intent extra. Each request goes through BlogRequests with a
 * timestamp cursor, a page size of 10 and a BlogListCallback that carries the requested position.
 * onCreate sets the layout and calls initViews to wire the list, scroll and swipe listeners.
 * onResume either loads the first page or re-syncs read flags from AppDatabase. Tapping an entry
 * marks it read in the database before opening ActivityBlogDetail.
 */
package com.symerel.messages.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.app.db.dto.BlogReadInfo;

import aa.BlogAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import ca.BlogItem;
import j4.FanletterReadAnimationListener;
import com.symerel.messages.app.R;
import z9.BlogItemClickListener;
import z9.BlogListCallback;
import z9.BlogRequests;
import model.MemberBlogInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ActivityPersonBlogList extends BaseActivity2 {
    
    public static final int defaultFlag = 0;
    
    public ListView blogListView;
    public View emptyView;
    public SwipeRefreshLayout swipeRefresh;
    public BlogAdapter blogAdapter;

    
    /**
     * Entries backing the list. The last entry's publishedAt becomes the cursor for the next older
     * page, and an empty list on resume triggers the first load.
     */
    public final ArrayList<BlogItem> blogs = new ArrayList<>();
    public MemberBlogInfo memberInfo;
    
    /**
     * Index of the first visible row, captured only when scrolling goes idle.
     */
    public int scrollPosition = 0;
    /**
     * Pixel top of the first visible child at that moment, or 0 when the list has no children.
     */
    public int scrollTop = 0;   
    /**
     * Set by loadBlogs so overlapping scroll events send only one request; nothing in this class
     * sets it back to false.
     */
    public boolean loading = false;
    /**
     * When true, reaching the bottom no longer requests older entries; this class never sets it.
     */
    public boolean reachedEnd = false;

    
    @Override
    public final void onResume() {
        super.onResume();
        
        // 一覧が空なら読み込み、そうでなければ既読状態を更新
        String memberId = memberInfo == null?null:memberInfo.memberId;    
        // First-page cursor: the current time moved earlier by the api_blog_time_add offset, then
        // formatted as yyyyMMddHHmmss.
        String now = formatTimestamp(adjustTime(System.currentTimeMillis(), Position.EARLIER));            
        if (blogs.isEmpty()) {
            loadBlogs(memberId, now, Position.EARLIER);
        }
        else {
            // Entries are already present, so only their read flags are refreshed from the
            // database.
            markReadBlogs();
        }

        // The adapter may still be null here, for example before any page has been shown.
        if (blogAdapter != null) {
            blogAdapter.notifyDataSetChanged();
        }
    }       
    
    /**
     * 既読ブログ情報の更新
     */
    public final void markReadBlogs() {
        AppDatabase db = new AppDatabase(this);
        
        // Every stored read record is scanned. The ids go into a set so each list entry needs one
        // lookup instead of a pass over all records.
        List<BlogReadInfo> blogReadList = db.getBlogReadList();
        HashSet<String> readIdSet = new HashSet<>();
        for (BlogReadInfo r: blogReadList) {
            readIdSet.add(r.getBlogId());
        }
        for (BlogItem b : blogs) {
            if (readIdSet.contains(b.blogId)) {
                // Flags are only ever set to true here; an entry missing from the database keeps
                // its current flag.
                b.read = true;
            }
        }
    }
    
    /**
     * 一覧読み込み
     */
    public final void loadBlogs(final String memberId, final String timestamp, final String position) {
        // Calls made while a request is in flight are dropped, not queued.
        if (!loading) {
            setLoading("default", true);
            loading = true;
            BlogRequests.requestBlogs(this, memberId, timestamp, position, 10, null, new BlogListCallback(this, position));
        }
    }
    
    /**
     * 詳細画面を開く
     */
    public final void openBlogDetail(BlogItem item) {
        // 既読処理
        if (!item.read){
            // The read record is written with the current time before navigating, so the row
            // already shows as read on return.
            AppDatabase db = new AppDatabase(this);
            BlogReadInfo readInfo = new BlogReadInfo(item.blogId, item.memberCode, System.currentTimeMillis());
            db.putBlogReadInfo(readInfo);
            
            item.read = true;
        }
        
        // A new BlogItem is built from the tapped entry with memberInfo.creator in the fifth
        // argument, so memberInfo must be non-null here.
        BlogItem blogData =  new BlogItem(item.articleCode,item.title,item.blogId,item.content,memberInfo.creator,item.thumbnail,item.memberCode,item.publishedAt);
        
        // 詳細画面起動
        final Intent intent = new Intent(this, ActivityBlogDetail.class);
        intent.putExtra("blogData", blogData);
                                
        TransitionType animationType = TransitionType.RIGHT_IN_RIGHT_OUT; // 右からスライドイン
        intent.putExtra("ANIMATION_TYPE", animationType);        
        // The result comes back under request code 101.
        startActivityForResult(intent, 101);
        applyTransition(this, animationType);
        
    }    
    
    @Override
    public final void initViews(final Bundle bundle) {
        super.initViews(bundle);
        
        showBackButton();
        Intent intent = getIntent();      
        // setHeaderTitle dereferences memberInfo on the next line, so the screen needs this extra
        // to start.
        memberInfo = (MemberBlogInfo) intent.getSerializableExtra("memberBlogInfo");
        setHeaderTitle(memberInfo.creator);
                
        blogListView = findViewById(R.id.person_blog_list);
        swipeRefresh = findViewById(R.id.person_blog_swipe_refresh);
        blogListView.setOnItemClickListener(new BlogItemClickListener(this));
        // Scroll listener: idle states record the position, and reaching the last row fetches the
        // next older page.
        blogListView.setScrollingCacheEnabled(false);
        blogListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrollPosition = view.getFirstVisiblePosition();
                    scrollTop = view.getChildCount() != 0 ? view.getChildAt(0).getTop() : 0;
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ListAdapter adapter = blogListView.getAdapter();
                if (adapter != null) {
                    // The next page is requested when the last visible row is the adapter's final
                    // index; for example, with 10 items, last visible position 9 triggers it.
                    if (!reachedEnd && (blogListView.getLastVisiblePosition() == adapter.getCount() -1)) {
                        
                        String loadMoreMemberId = memberInfo.memberId;
                        // The cursor is the oldest loaded entry's publishedAt shifted earlier by
                        // the same offset used for the first page.
                        String loadMoreTime = formatTimestamp(adjustTime(blogs.get(blogs.size()-1).publishedAt, Position.EARLIER));
                        loadBlogs(loadMoreMemberId, loadMoreTime, Position.EARLIER);
                    }
                }
            }
        });
        
        swipeRefresh.setOnRefreshListener(new FanletterReadAnimationListener(this));
    }     
    
    /**
     * 時刻のフォーマット
     */
    public static String formatTimestamp(long time) {
        // The formatter uses the default time zone and locale and is created on each call. The
        // output is 14 digits, year down to second.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(new Date(time));
    }
    
    /**
     * 取得位置を示す定数
     */
    private static class Position {
        private Position() {}
        
        /** 新しい記事を取得 */
        static final String LATEST = "new";
        
        /** 古い記事を取得 */
        static final String EARLIER = "old";
    }
    
    /**
     * 取得位置に応じて時刻を調整
     */
    public final long adjustTime(long time, String position) {

        // The offset is in the same unit as time, which callers pass as epoch milliseconds.
        final int offset = getResources().getInteger(R.integer.api_blog_time_add);

        // LATEST adds the offset and EARLIER subtracts it. Any other string keeps operator at 1,
        // so it also adds. With an offset of 1000 and EARLIER, t becomes t - 1000.
        int operator = 1;
        switch (position) {
        case Position.LATEST:
            operator = +1;
            break;
        case Position.EARLIER:
            operator = -1;
            break;
        default: 
            break;
        }
        
        return time + offset*operator;
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up views by id.
        setContentView(R.layout.activity_person_blog);
        initViews(savedInstanceState);
    }
}
