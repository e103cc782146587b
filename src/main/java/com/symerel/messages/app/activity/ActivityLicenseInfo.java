package com.symerel.messages.app.activity;

import android.os.Bundle;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.symerel.messages.app.R;
import org.apache.commons.io.IOUtils;
import ui.DialogUtils;

public class ActivityLicenseInfo extends BaseActivity2 {
	@Override
	public final void initViews(final Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		setHeaderTitle(getString(R.string.title_license_info));
		showBackButton();

		c7.e_2.j(this, "<this>");
		// The replacement list is empty, so no arguments are supplied when the license text is
		// formatted.
		final String[] replaces = new String[0];
		c7.e_2.j(replaces, "replaces");
		String res;
		InputStream stream = this.getResources().openRawResource(R.raw.licenses);
		try {
			String text = IOUtils.toString(stream, StandardCharsets.UTF_8);
			c7.e_2.i(text, "toString(stream, StandardCharsets.UTF_8)");
			res = DialogUtils.format(text, Arrays.copyOf(replaces, replaces.length));
		} catch (Throwable th) {
			eb.a_2.b(stream, th);
			// rethrow never returns. Checked exceptions propagate as they are, without a throws
			// clause.
			throw rethrow(th);
		}
		eb.a_2.b(stream, null);
		WebView webView = (WebView)findViewById(R.id.license_web);
		// The base URL is null, so relative links in the license HTML have no base.
		webView.loadDataWithBaseURL(null, res, "text/html", wb.a_2.a.name(), null);
	}

	/*****************************************************************************************
	 * OVERRIDES OF BASEACTIVITY
	 ****************************************************************************************/

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license_info);
		initViews(savedInstanceState);
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
