/*
 * A tab that picks an integer from min to max. The seek bar works in a shifted range that starts
 * at zero.
 */
package tabview;

import android.widget.SeekBar;

import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.view.tabproperty.TabContentView;

/** A number from min to max on a seek bar. */
public class SeekBarTabContent extends TabContentView {
    private final int min;
    private final SeekBar seekBar;

    public SeekBarTabContent(BaseActivity2 activity, int min, int max) {
        super(activity);
        this.min = min;
        seekBar = new SeekBar(activity);
        // The bar runs from 0 to max minus min. For example, min 10 and max 40 give 0 to 30, and
        // progress 5 means 15.
        seekBar.setMax(max - min);
        // Both the base row and this layout are emptied, so the seek bar is the only content.
        row.removeAllViews();
        removeAllViews();
        addView(seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags are reported, so the setProgress in refresh is not fed back as a
                // new choice.
                if (fromUser) {
                    choose(progress + SeekBarTabContent.this.min);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    @Override
    public void refresh() {
        if (value != null) {
            // Adds the offset back in reverse, and value must be an Integer.
            seekBar.setProgress((Integer) value - min);
        }
    }
}
