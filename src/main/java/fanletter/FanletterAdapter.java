/*
 * Shows the letter categories as one flat list: each category in items takes one row for its
 * title, then one row per entry. at() turns a flat position into a category or an entry by walking
 * items in order, and getItemCount, getItemViewType and onBindViewHolder all rely on that same
 * walk. For this reason items must hold only CategoryItem objects. Every row is a plain TextView,
 * and binding picks its text, colour and click action by the class of the row's object.
 */
package fanletter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.ActivityFanletterChooseTemplate;
import com.symerel.messages.app.activity.ActivityFanletterPreviewDraft;
import com.symerel.messages.app.activity.ActivityFanletterPreviewSend;
import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.app.db.dto.FanletterDraftInfo;
import com.symerel.messages.app.db.dto.FanletterSendInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import da.TalkTextUtils;

/**
 * The letter list: each category's title, then its entries. A destination opens the letter
 * papers (request 1), a draft or unsent letter its preview (request 2), a sent letter its picture.
 */
public class FanletterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entry rows take their category's viewType instead, and only rows of type 0 are
     * start-aligned, so a category whose viewType is 0 would lay out its entries like titles.
     */
    public static final int VIEW_TYPE_CATEGORY = 0;

    /** The screen that the list is on. */
    public interface Listener {
    }

    public final Context context;
    public final Listener listener;
    /**
     * The caller fills or replaces this list and must notify the adapter afterwards, since nothing
     * here calls a notify method.
     */
    public ArrayList<FanletterItem> items = new ArrayList<>();

    public FanletterAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The category, or the entry, at a position of the flat list, with its view type. */
    private Object[] at(int position) {
        // Example with category A holding 2 entries and B holding 1: position 0 is A's title and 1
        // and 2 are A's entries. Position 3 passes A (3 to 2, then 2 minus 2 gives 0) and lands on
        // B's title. Position 5 runs past every category and throws.
        for (FanletterItem item : items) {
            CategoryItem category = (CategoryItem) item;
            if (position == 0) {
                return new Object[]{category, VIEW_TYPE_CATEGORY};
            }
            // Steps past the title row, so that position now indexes this category's entries.
            position--;
            if (position < category.items.size()) {
                return new Object[]{category.items.get(position), category.viewType};
            }
            position -= category.items.size();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (FanletterItem item : items) {
            // Counts one title row plus one row per entry, matching at(); an empty category still
            // takes its title row.
            count += 1 + ((CategoryItem) item).items.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return (Integer) at(position)[1];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.common_grid_row_item_between_margin);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(viewType == VIEW_TYPE_CATEGORY ? Gravity.START : Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The holder is an empty anonymous subclass because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        Object item = at(position)[0];
        // Holders are reused, so the click listener and background left from an earlier row are
        // cleared before this row sets its own.
        view.setOnClickListener(null);
        view.setBackgroundColor(Color.TRANSPARENT);
        if (item instanceof CategoryItem) {
            view.setText(((CategoryItem) item).title);
            view.setTextColor(((CategoryItem) item).textColor);
        } else if (item instanceof TalentItem) {
            TalentItem talent = (TalentItem) item;
            view.setText(talent.name);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(talent.color);
            // talentId is put even when it is null, which is the case when the destination is the
            // group itself.
            view.setOnClickListener(v -> ((Activity) context).startActivityForResult(new Intent(context, ActivityFanletterChooseTemplate.class)
                    .putExtra("GROUP_ID", talent.groupId).putExtra("TALENT_ID", talent.talentId), 1));
        } else if (item instanceof FanletterDraftInfo) {
            FanletterDraftInfo draft = (FanletterDraftInfo) item;
            // A draft with no text shows an empty body after its destination.
            view.setText(context.getString(R.string.fanletter_draft_item, destination(draft.addressGroupId, draft.addressTalentId),
                    draft.textInput == null ? "" : draft.textInput));
            view.setTextColor(context.getColor(R.color.common_text));
            view.setOnClickListener(v -> ((Activity) context).startActivityForResult(new Intent(context, ActivityFanletterPreviewDraft.class)
                    .putExtra("draft", draft), 2));
        } else {
            // Any row that is not a category, destination or draft is taken to be a sent letter;
            // an object of another class throws ClassCastException here.
            FanletterSendInfo sent = (FanletterSendInfo) item;
            // Formats sendDateMillis as epoch milliseconds, using the short date and time styles
            // of the device locale.
            view.setText(context.getString(R.string.fanletter_draft_item, destination(sent.addressGroupId, sent.addressTalentId),
                    DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(sent.sendDateMillis))));
            view.setTextColor(context.getColor(R.color.common_text));
            view.setOnClickListener(v -> ActivityFanletterPreviewSend.launch((Activity) context, 105, sent.getId(), sent.addressGroupId,
                    sent.addressTalentId));
        }
    }

    /** The member's name, or the group's for a letter to the group. */
    private String destination(String groupId, String talentId) {
        // With a member id, returns that member's name, or an empty string if the database lacks
        // the member. Without one, returns the name of the group read from the database.
        return talentId != null ? TalkTextUtils.getTalentName(context, talentId) : new AppDatabase(context).getGroupInfo(groupId).groupName;
    }
}
