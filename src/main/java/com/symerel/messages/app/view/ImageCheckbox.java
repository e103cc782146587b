/*
 * An image button that keeps a checked flag, exposes it as the state_checked drawable state,
 * toggles it on click and keeps it across instance-state saves. When a listener is set, each
 * change also writes the flag into the listener's item and passes the item position to the
 * holder's adapter.
 */
package com.symerel.messages.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageButton;

import aa.ItemHolder;
import aa.ItemHolderBase;

import ca.ImageItem;

import com.symerel.messages.app.R;

import r4.CheckedChangeAdapter;

public class ImageCheckbox extends AppCompatImageButton implements Checkable {

  public boolean checked;
  public OnCheckedChangeListener checkedChangeListener;

  public ImageCheckbox(Context context, AttributeSet attrs) {
    super(context, attrs, R.attr.imageCheckboxStyle);
    if (attrs != null) {
      final TypedArray typedArray = context.obtainStyledAttributes(attrs,
          com.symerel.messages.app.R.styleable.ImageCheckbox,
          R.attr.imageCheckboxStyle, R.style.AppWidget_ImageButton_ImageCheckbox);
      try {
        // Reads the first attribute of the ImageCheckbox styleable as the initial state,
        // defaulting to false; the TypedArray is recycled even if this throws.
        setChecked(typedArray.getBoolean(0, false));
      } finally {
        typedArray.recycle();
      }
    }
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    // The state must be a SavedState; the checked flag is applied after the superclass state has
    // been restored.
    SavedState ss = (SavedState) state;
    if (ss != null) {
      super.onRestoreInstanceState(ss.getSuperState());
      // カスタム State から復元.
      setChecked(ss.checked);
      requestLayout();
    }
  }

  @Override
  public void setChecked(boolean checked) {
    // Only real changes refresh the drawable state and notify, so setting the same value again
    // does no work.
    if (this.checked != checked) {
      this.checked = checked;
      refreshDrawableState();
      if (checkedChangeListener != null) {
        // 対応するアイテムへチェック状態を反映.
        final CheckedChangeAdapter listener = (CheckedChangeAdapter) checkedChangeListener;
        final ImageItem item = (ImageItem) listener.item;
        final ItemHolderBase holder = (ItemHolder) listener.holder;
        final int position = listener.position;
        item.checked = this.checked;
        holder.adapter.o.d(position, 1, null);
      }
    }
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  public static final int[] STATE_CHECKED = {android.R.attr.state_checked};

  @Override
  public int[] onCreateDrawableState(int extraSpace) {
    // One extra slot is reserved so that state_checked can be merged in.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (isChecked()) {
      mergeDrawableStates(drawableState, STATE_CHECKED);
    }
    return drawableState;
  }

  @Override
  public Parcelable onSaveInstanceState() {
    SavedState ss;
    ss = new SavedState(super.onSaveInstanceState(), isChecked());

    return ss;
  }

  @Override
  public boolean performClick() {
    // Toggling happens before super is called, so click listeners see the new state.
    toggle();

    final boolean handled = super.performClick();

    if (!handled) {
      // View only makes a sound effect if the onClickListener was called.
      playSoundEffect(SoundEffectConstants.CLICK);
    }

    return handled;
  }

  public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    checkedChangeListener = listener;
  }

  @Override
  public void toggle() {
    setChecked(!isChecked());
  }

  public interface OnCheckedChangeListener {
  }

  public static class SavedState extends BaseSavedState {

    public boolean checked;

    public SavedState(Parcelable superState, boolean checked) {
      super(superState);
      this.checked = checked;
    }

    public SavedState(Parcel in) {
      super(in);
      // Reads the value written by writeValue; anything other than Boolean.TRUE gives false.
      checked = Boolean.TRUE.equals(in.readValue(null));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeValue(checked);
    }

    /**
     * Parcel needs this creator to rebuild a SavedState from a parcel.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
  }
}
