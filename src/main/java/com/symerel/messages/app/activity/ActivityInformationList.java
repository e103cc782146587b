/*
 * Shows announcements in a list. On every resume it switches the loading indicator on and asks
 * ApiClient to fetch information through the local announcement database, handing it an
 * InformationListCallback built on this activity. The nested adapter inflates a row for each
 * announcement and keeps the row's views in a ViewHolder stored as the view tag, so recycled rows
 * are only rebound. Item clicks and scrolling go to helper listeners given this activity, and
 * finishing always reports RESULT_OK.
 */
package com.symerel.messages.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symerel.messages.app.api.ApiClient;
import com.symerel.messages.app.db.AnnouncementDatabase;

import java.util.ArrayList;

import com.symerel.messages.app.R;
import androidx.core.widget.TextViewCompat;
import model.AnnouncementItem;
import ui.InformationItemClickListener;
import ui.InformationScrollListener;

public class ActivityInformationList extends BaseActivity2 {
	public static final int DEFAULT_FLAG = 0;
	public ListView listView;
	public int firstVisibleItem = 0;
	public int lastVisibleItem = 0;

	public static class InformationAdapter extends BaseAdapter {
		public final Context context;
		public final ArrayList<AnnouncementItem> items;

		public InformationAdapter(final Context context, final ArrayList<AnnouncementItem> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the announcement's own id, not its position, so ids stay tied to items
			// if the list order changes.
			return this.items.get(position).id;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A null view means there is no recycled row, so the row is inflated and its holder is
			// attached once; later calls skip the findViewById lookups.
			if (view == null) {
				view = LayoutInflater.from(this.context).inflate(R.layout.list_item_information, parent, false);
				view.setTag(new ViewHolder(view, this.context));
			}

			// The cast holds because every row view gets its holder when it is inflated above.
			final ViewHolder holder = (ViewHolder)view.getTag();
			holder.bind(this.items.get(position));

			return view;
		}
	}

	public static class ViewHolder {
		public final TextView titleView;
		public final TextView dateView;
		public final ImageView iconView;
		public final String dateFormat;

		public ViewHolder(final View root, final Context ctx) {
			this.titleView = root.findViewById(R.id.title);
			this.dateView = root.findViewById(R.id.date);
			this.iconView = root.findViewById(R.id.icon_gift);
			// The date pattern is read from resources once per holder and reused on every bind.
			this.dateFormat = ctx.getString(R.string.format_information_list_date);
		}

		public void bind(final AnnouncementItem announcement) {
			// Both branches set both styles because a recycled row may still carry the previous
			// item's read or unread appearance.
			if (announcement.read) {
				TextViewCompat.setTextAppearance(this.titleView, R.style.AppTextAppearance_Information_Title_Read);
				TextViewCompat.setTextAppearance(this.dateView, R.style.AppTextAppearance_Information_Date_Read);
			} else {
				TextViewCompat.setTextAppearance(this.titleView, R.style.AppTextAppearance_Information_Title_Unread);
				TextViewCompat.setTextAppearance(this.dateView, R.style.AppTextAppearance_Information_Date_Unread);
			}
			this.titleView.setText(announcement.title);
			this.dateView.setText(android.text.format.DateFormat.format(this.dateFormat, announcement.date));
			// A giftState of 0 hides the icon and any other value shows it. For example, 2 makes
			// it visible but disabled, while 1 makes it visible and enabled.
			this.iconView.setVisibility(announcement.giftState.equals(0) ? View.GONE : View.VISIBLE);
			this.iconView.setEnabled(!announcement.giftState.equals(2));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setLoading("default", true);

		final AnnouncementDatabase db = AnnouncementDatabase.from(this);
		// Because this runs on every resume, the list is fetched again each time the screen
		// returns to the foreground.
		ApiClient.fetchInformation(this, db, false, new InformationListCallback(this));
	}

	@Override
	public final void initViews(final Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setHeaderTitle(getString(R.string.title_information_list));
		showBackButton();

		this.listView = findViewById(R.id.list);
		this.listView.setScrollingCacheEnabled(false);
		this.listView.setOnItemClickListener(new InformationItemClickListener(this));
		this.listView.setOnScrollListener(new InformationScrollListener(this));
	}

	@Override
	public void finish() {
		// The caller that started this screen for a result gets RESULT_OK however the screen
		// closes.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	/*****************************************************************************************
	 * OVERRIDES OF BASEACTIVITY
	 ****************************************************************************************/

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, which looks up R.id.list in it.
		setContentView(R.layout.activity_information_list);
		initViews(savedInstanceState);
	}
}
