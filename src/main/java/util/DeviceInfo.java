package util;

import android.content.Context;

import com.symerel.messages.app.R;

/** What this device offers a letter: its default font (the first of the editor's fonts). */
public class DeviceInfo {
    public final String defaultFont;

    public DeviceInfo(Context context) {
        defaultFont = context.getResources().getStringArray(R.array.fanletter_edit_tab_property_text_font)[0];
    }
}
