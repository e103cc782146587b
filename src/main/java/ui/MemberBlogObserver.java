/*
 * Constructing the observer wires the member blog list to a vertical LinearLayoutManager and a new
 * BlogListAdapter, so the activity's layout must already hold member_blog_list. Each emitted list
 * replaces the adapter's blogs before onBlogsLoaded receives the same list.
 */
package ui;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.ActivityMemberBlogList;

import java.util.List;

import bloglist.BlogListAdapter;
import model.MemberBlogInfo;

/**
 * Shows the members' blogs as they load, and tells the screen that they did.
 */
public class MemberBlogObserver implements Observer<List<MemberBlogInfo>> {
    private final ActivityMemberBlogList activity;
    private final BlogListAdapter adapter;

    public MemberBlogObserver(ActivityMemberBlogList activity) {
        this.activity = activity;
        this.adapter = new BlogListAdapter(activity);
        RecyclerView list = activity.findViewById(R.id.member_blog_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
    }

    @Override
    public void onChanged(List<MemberBlogInfo> blogs) {
        adapter.setBlogs(blogs);
        activity.onBlogsLoaded(blogs);
    }
}
