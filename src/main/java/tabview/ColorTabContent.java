/*
 * Builds one plain View swatch for each colour in a typed array, with the colour int as the
 * choice's value.
 */
package tabview;

import android.content.res.TypedArray;
import android.view.View;

import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.view.tabproperty.TabContentView;

/** Colours to pick from, each a swatch of width by height. */
public class ColorTabContent extends TabContentView {
    public ColorTabContent(BaseActivity2 activity, TypedArray colors, int width, int height) {
        super(activity);
        for (int i = 0; i < colors.length(); i++) {
            View swatch = new View(activity);
            // An undefined entry falls back to 0.
            int color = colors.getColor(i, 0);
            swatch.setBackgroundColor(color);
            addChoice(swatch, color, width, height);
        }
        // The array is recycled once the swatches exist, so callers must not use it afterwards.
        colors.recycle();
    }
}
