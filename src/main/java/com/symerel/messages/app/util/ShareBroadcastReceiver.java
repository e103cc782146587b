/*
 * Logs a "share" analytics event with the group name and the app the user picked in a share
 * chooser. The picked app is read from EXTRA_CHOSEN_COMPONENT.
 */
package com.symerel.messages.app.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;


import com.google.firebase.analytics.FirebaseAnalytics;


/**
 * Logs which app was chosen as the share target.
 */
public final class ShareBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		// Nothing is logged if the context, the intent, the groupName extra or the chosen
		// component is missing.
		if (context==null || intent==null)
			return;

		final String groupName = intent.getStringExtra("groupName");
		if (groupName == null)
			return;

		final ComponentName chosenComponentName = (ComponentName) intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
		if (chosenComponentName == null)
			return;

		final String packageName = chosenComponentName.getPackageName();
		ShareTarget shareTarget = null;
		// Linear scan over the known targets. Example: "com.twitter.android" is logged as type
		// "twitter"; any unlisted package is logged as its raw package name.
		for (ShareTarget target : ShareTarget.values()) {
			if (target.packageName.equals(packageName)) {
				shareTarget = target;
				break;
			}
		}

		final String key = shareTarget != null ? shareTarget.key : packageName;
		final Bundle bundle = new Bundle();
		bundle.putString("group", groupName);
		bundle.putString("type", key);
		FirebaseAnalytics.getInstance(context).logEvent("share", bundle);
	}

	/**
	 * Maps the package names of known share targets to the short keys used as the analytics
	 * "type".
	 */
	public enum ShareTarget {
		TWITTER   ("com.twitter.android", "twitter"),
		FACEBOOK  ("com.facebook.katana", "facebook");

		public final String packageName;
		public final String key;

		ShareTarget(String packageName, String key) {
			this.packageName = packageName;
			this.key = key;
		}
	}

}
