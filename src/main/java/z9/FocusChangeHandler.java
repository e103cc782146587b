/*
 * A focus listener that hides the soft keyboard from the view's window when the view loses focus.
 */
package z9;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** A search field that loses the focus takes the keyboard away. */
public class FocusChangeHandler implements View.OnFocusChangeListener {
    private final Activity activity;

    public FocusChangeHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus changes nothing; only a loss of focus hides the keyboard, using the window
        // token of the view that lost it.
        if (!hasFocus) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
