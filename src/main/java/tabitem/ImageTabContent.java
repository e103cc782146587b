/*
 * Builds one ImageView choice for each drawable resource in a typed array.
 */
package tabitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.ImageView;

import com.symerel.messages.app.view.tabproperty.TabContentView;

/** Pictures to pick from (deco types, stamps); the value is the picture's resource. */
public class ImageTabContent extends TabContentView {
    public ImageTabContent(Context context, TypedArray images, int width, int height) {
        super(context);
        for (int i = 0; i < images.length(); i++) {
            ImageView item = new ImageView(context);
            // An entry with no resource gives 0, and that still becomes a choice whose value is 0.
            int resId = images.getResourceId(i, 0);
            item.setImageResource(resId);
            addChoice(item, resId, width, height);
        }
        // The array is recycled after the loop, so the caller can no longer use it.
        images.recycle();
    }
}
