/*
 * A tab whose only content is one EditText. Typing feeds the base class's choose, and refresh
 * copies a stored value back into the field.
 */
package tabitem;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.symerel.messages.app.view.tabproperty.TabContentView;

/** A text to type. */
public class TextTabContent extends TabContentView {
    private final EditText text;

    public TextTabContent(Context context) {
        super(context);
        text = new EditText(context);
        // Clears whatever the base constructor added, which leaves the edit text as the only
        // child.
        removeAllViews();
        addView(text);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text equal to the current value is skipped, so the setText in refresh does not
                // report the same value again.
                if (!s.toString().equals(value)) {
                    choose(s.toString());
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Comparing first avoids resetting the text, and with it the cursor, when the field
        // already matches.
        if (value != null && !value.equals(text.getText().toString())) {
            text.setText((String) value);
        }
    }
}
