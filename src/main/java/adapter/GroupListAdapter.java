/*
 * Binds one tab of the group list to a RecyclerView. Each row inflates list_item_group and shows
 * the group's name, plus a badge with the count of new talks when there are any. A tap hands the
 * bound GroupInfo to the listener. The list is held as given, so the owner notifies the adapter
 * after changing it.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symerel.messages.app.R;
import com.symerel.messages.app.db.dto.GroupInfo;

import java.util.List;

/**
 * The rows of one tab of the group list: each group's name and its count of new talks; a tap
 * opens the group.
 */
public final class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.Holder> {
    public interface OnGroupClickListener {
        void onGroupClick(GroupInfo info);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView badge;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.group_name);
            badge = view.findViewById(R.id.group_badge);
        }
    }

    private final List<GroupInfo> groups;
    private final OnGroupClickListener listener;

    public GroupListAdapter(List<GroupInfo> groups, OnGroupClickListener listener) {
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GroupInfo group = groups.get(position);
        holder.name.setText(group.groupName);
        int count = group.subscriptionArrivalCount;
        // A zero or negative count hides the badge.
        holder.badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The text is set even when hidden, so a reused row never keeps another group's number.
        holder.badge.setText(String.valueOf(count));
        // The click listener is replaced on every bind, so a recycled row reports the group now at
        // its position. The listener passed in must not be null.
        holder.itemView.setOnClickListener(v -> listener.onGroupClick(group));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
