/*
 * Loads the bundled license text from a raw resource and passes it through TextFormat with no
 * replacement values. After setting the header, it shows the resulting HTML in a WebView.
 */
package com.symerel.messages.app.activity;

import android.os.Bundle;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.symerel.messages.app.R;
import org.apache.commons.io.IOUtils;
import ui.TextFormat;

public class ActivityLicenseInfo extends BaseActivity2 {
	@Override
	public final void initViews(final Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		setHeaderTitle(getString(R.string.title_license_info));
		showBackButton();

		final String[] replaces = new String[0];
		String res;
		InputStream stream = this.getResources().openRawResource(R.raw.licenses);
		try {
			String text = IOUtils.toString(stream, StandardCharsets.UTF_8);
			// Copying the empty array gives another empty array, so TextFormat receives no
			// placeholder values.
			res = TextFormat.format(text, Arrays.copyOf(replaces, replaces.length));
		} catch (Throwable th) {
			// On failure the stream is closed with the error attached, and then the original
			// throwable is rethrown unchanged.
			kotlin.io.CloseableKt.closeFinally(stream, th);
			throw rethrow(th);
		}
		// On the success path the stream is closed before the WebView is loaded.
		kotlin.io.CloseableKt.closeFinally(stream, null);
		WebView webView = findViewById(R.id.license_web);
		// A null base URL and UTF-8 encoding are used to render the formatted string as HTML.
		webView.loadDataWithBaseURL(null, res, "text/html", kotlin.text.Charsets.UTF_8.name(), null);
	}

	/*****************************************************************************************
	 * OVERRIDES OF BASEACTIVITY
	 ****************************************************************************************/

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first because initViews looks up license_web in it.
		setContentView(R.layout.activity_license_info);
		initViews(savedInstanceState);
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
