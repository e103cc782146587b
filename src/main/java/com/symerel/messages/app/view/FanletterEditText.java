/*
 * Provides an editable text field whose disabled state hides its background and hint and whose
 * touches can be blocked on their own. It also strips trailing newlines, reports when its lines
 * exceed the view height, and remembers the font name it applied through TalkTextUtils.
 */
package com.symerel.messages.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import util.TalkTextUtils;


import java.util.Objects;
import java.util.regex.Pattern;

import com.symerel.messages.app.R;

/**
 * ファンレ用のEditText
 */

public class FanletterEditText extends AppCompatEditText {

    /**
     * Kept so enabling can restore the background that disabling removes.
     */
    public final Drawable normalBackground = super.getBackground();
    public boolean touchEventDisabled = false;
    public String font;

    @Override
    public final void setEnabled(boolean enable) {
        super.setEnabled(enable);
        Drawable superBackground = (enable ? normalBackground : null);
        setBackground(superBackground);
        if (super.getHint() != null) {
            int hintColor = TalkTextUtils.getColor(super.getResources(), R.color.common_white);
            // Colour 0 is fully transparent, so the hint disappears while disabled and shows in
            // white when enabled.
            super.setHintTextColor(enable ? hintColor : 0);
        }
    }

    public FanletterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void trimTrailingNewlines() throws NullPointerException {
        clearComposingText();
        // Only the final run of newlines is removed, so "hi\n\nthere\n\n" becomes "hi\n\nthere".
        Pattern pattern = Pattern.compile("\n+$");
        Editable editable = super.getText();
        // A null text throws NullPointerException, as the method declares.
        Objects.requireNonNull(editable);
        String replacedText = pattern.matcher(editable).replaceAll("");
        super.setText(replacedText);
        // Replacing the text resets the cursor, so it is placed at the start explicitly.
        setSelection(0);
    }

    public final boolean isContentOverflowing() {
        // Example: 40 px lines, 5 lines and a 180 px view give 200 > 180, so it overflows.
        return super.getLineHeight() * super.getLineCount() > super.getHeight();
    }

    public final int getTextColor() {
        return getTextColors().getDefaultColor();
    }

    public final String getTextFont() {
        return font;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Short-circuits: when disabled or touch-blocked, the event is refused without reaching
        // the base editor.
        return super.isEnabled() && !touchEventDisabled && super.onTouchEvent(event);
    }

    public final void setTextFont(String textFont) {
        font = textFont;
        TalkTextUtils.applyFont(super.getContext(), this, textFont);
    }

    /**
     * Passing true blocks touches even while the field stays enabled.
     */
    public final void setTouchEventDisable(boolean isTouchEvent) {
        touchEventDisabled = isTouchEvent;
    }
}
