/*
 * Feeds a ListView from the blog posts it is given, one two-line platform row per post: the title
 * above the publication date in the device's date format. The list is used as passed and is not
 * copied, so after changing it the owner calls notifyDataSetChanged to redraw.
 */
package aa;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ca.BlogItem;

/**
 * A member's blog posts: title and date, a read post greyed.
 */
public class BlogAdapter extends BaseAdapter {
    private final Context context;
    private final List<BlogItem> blogs;

    public BlogAdapter(Context context, List<BlogItem> blogs) {
        this.context = context;
        this.blogs = blogs;
    }

    @Override
    public int getCount() {
        return blogs.size();
    }

    @Override
    public BlogItem getItem(int position) {
        return blogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so a post's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and every text and colour is set again below so nothing of the
        // earlier post stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        BlogItem item = getItem(position);
        TextView title = view.findViewById(android.R.id.text1);
        title.setText(item.title);
        title.setTextColor(item.read ? Color.GRAY : Color.BLACK);
        ((TextView) view.findViewById(android.R.id.text2)).setText(DateFormat.getDateFormat(context).format(item.publishedAt));
        return view;
    }
}
