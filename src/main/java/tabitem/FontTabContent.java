/*
 * Builds one TextView choice for each font name in a typed array, and registers each with its name
 * as the value.
 */
package tabitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.TextView;

import com.symerel.messages.app.view.tabproperty.TabContentView;

import util.TalkTextUtils;

/** The fonts to pick from, each its name written in it. */
public class FontTabContent extends TabContentView {
    public FontTabContent(Context context, TypedArray fonts, int width, int height) {
        super(context);
        for (int i = 0; i < fonts.length(); i++) {
            TextView item = new TextView(context);
            String font = fonts.getString(i);
            item.setText(font);
            // Each item is drawn in its own font, so the list previews every font.
            TalkTextUtils.applyFont(context, item, font);
            addChoice(item, font, width, height);
        }
        // The array is recycled here, so callers must not use it after construction.
        fonts.recycle();
    }
}
