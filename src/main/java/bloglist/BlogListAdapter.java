/*
 * Shows member blogs in a RecyclerView, one two-line platform row each: the member's name over the
 * blog's name. The adapter keeps its own list, which setBlogs replaces whole. A tapped row's
 * MemberBlogInfo goes to the listener's onMemberClicked. Nothing here calls onBlogsLoaded; that
 * call belongs to whatever loads the list.
 */
package bloglist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import model.MemberBlogInfo;

/**
 * The members' blogs: the member's name and the blog's; a tap opens the member's posts.
 */
public class BlogListAdapter extends RecyclerView.Adapter<BlogListAdapter.Holder> {
    public interface BlogListListener {
        void onBlogsLoaded(List<MemberBlogInfo> blogs);

        void onMemberClicked(MemberBlogInfo memberInfo);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView creator;
        final TextView name;

        Holder(View view) {
            super(view);
            creator = view.findViewById(android.R.id.text1);
            name = view.findViewById(android.R.id.text2);
        }
    }

    /**
     * The adapter owns this list. setBlogs copies into it, so later changes to the caller's list
     * don't reach the rows.
     */
    private final List<MemberBlogInfo> blogs = new ArrayList<>();
    private final BlogListListener listener;

    public BlogListAdapter(BlogListListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces every row. notifyDataSetChanged then redraws the whole list, because no finer
     * change is worked out.
     */
    public void setBlogs(List<MemberBlogInfo> blogs) {
        this.blogs.clear();
        this.blogs.addAll(blogs);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MemberBlogInfo info = blogs.get(position);
        holder.creator.setText(info.creator);
        holder.name.setText(info.name);
        // The listener is replaced on each bind, so a recycled row opens the member now at its
        // position.
        holder.itemView.setOnClickListener(v -> listener.onMemberClicked(info));
    }

    @Override
    public int getItemCount() {
        return blogs.size();
    }
}
