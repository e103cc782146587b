/*
 * Builds a screen from ChooserItem records that subclasses append to listItems through the add
 * methods; in onPostCreate each record is turned into a view by viewOf, registered by id in
 * itemViews and added to the container in list order. Rows report taps, text, seek bar values,
 * colours, checks and region picks to actionListener, and inputs and text rows also to
 * itemListener. setItemListener installs an adapter that forwards most ActionListener calls to the
 * ItemListener, so a form screen needs only that one listener. The id and value of each item keep
 * the data that its view edits.
 */
package com.symerel.messages.app.activity;

import android.content.res.TypedArray;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.symerel.messages.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen built as a list of items (spaces, texts, buttons, rows, boxes, a picture, a seek bar, a
 * row of colours) in a scrolling column.
 * A screen adds its items in initViews; they are shown once onCreate is over.
 */
public class BaseActivity extends BaseActivity2 {
    /**
     * Type codes that viewOf switches on; any code without a case, TYPE_DESCRIPTION included,
     * shows as plain text of item.text.
     */
    private static final int TYPE_SPACE = 1;
    private static final int TYPE_DESCRIPTION = 2;
    private static final int TYPE_BUTTON = 3;
    private static final int TYPE_DIVIDER = 4;
    private static final int TYPE_INPUT = 5;
    private static final int TYPE_CUSTOM_VIEW = 6;
    private static final int TYPE_LINK = 7;
    private static final int TYPE_CHOICE = 8;
    private static final int TYPE_SEEK_BAR = 9;
    private static final int TYPE_TEXT_ITEM = 10;
    private static final int TYPE_COLOR = 11;
    private static final int TYPE_IMAGE = 12;
    private static final int TYPE_REGION = 14;
    private static final int TYPE_CHECKBOX = 16;
    private static final int TYPE_TERMS = 17;
    /**
     * Request code passed to the EULA screen when a terms row is tapped.
     */
    private static final int REQUEST_TERMS = 108;
    /**
     * Minimum gap, in uptime milliseconds, between two clicks that isClickBlocked lets through.
     */
    private static final long CLICK_INTERVAL_MILLIS = 500;

    /**
     * One item of the list; type says how it shows, id names it to the listener.
     */
    public static class ChooserItem {
        public final int type;
        /**
         * Reported back to the listeners; for a space item it holds the height in units of 8dp
         * instead.
         */
        public final int id;
        /**
         * The row's current value, kept up to date by inputs (String), seek bars and colour rows
         * (Integer); a custom view item holds its View here.
         */
        public Object value;
        public String text;
        public boolean checked;
        public Bitmap bitmap;
        /**
         * Seek bar bounds; the bar itself runs from 0 to max - min.
         */
        public int min;
        public int max;
        /**
         * Colours for a colour row, one swatch per entry.
         */
        public TypedArray array;
        public int inputType;
        /**
         * Length limit of an input row; a limit of 0 lets no characters in, so an input row needs
         * it set.
         */
        public int maxLength;
        public int maxLines;
        /**
         * Gravity of the value text in a text item row.
         */
        public int gravity;

        public ChooserItem(int type, int id, Object value) {
            this.type = type;
            this.id = id;
            this.value = value;
        }
    }

    /**
     * What the items report; a screen overrides what it needs.
     */
    public interface ActionListener {
        /**
         * Region rows report their item id and the picked region's code.
         */
        default void onItemSelected(int listSection, String value) {
        }

        default void onCheckedChange(int buttonId, boolean check) {
        }

        /**
         * Buttons and link rows report their item id.
         */
        default void onButtonClick(int buttonId) {
        }

        /** A seek bar's value, as it moves. */
        default void onIntChanged(int requestCode, int value) {
        }

        /** A colour picked from a row of colours. */
        default void onNumberChanged(int requestCode, int value) {
        }

        /** A dialog over the list closed. */
        default void onDialogDismissed() {
        }

        /** A picture row was tapped. */
        default void onImageLoaded(int requestCode, ImageView image) {
        }

        /** A choice row (by its position) was picked. */
        default void onItemSelected(int position, boolean checked) {
        }
    }

    /**
     * Display order is the order of adding; items added after onPostCreate are not shown.
     */
    public final List<ChooserItem> listItems = new ArrayList<>();
    /**
     * Built views by item id, filled in onPostCreate.
     */
    private final Map<Integer, View> itemViews = new HashMap<>();
    /**
     * A no-op listener, so rows can report before a screen sets one.
     */
    private ActionListener actionListener = new ActionListener() {
    };
    /**
     * Starts one interval in the past so the first click is never blocked, even at uptime 0.
     */
    private long lastClickTime = -CLICK_INTERVAL_MILLIS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold item_container and scroll_view, which onPostCreate looks up.
        setContentView(R.layout.activity_base_list);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so items a subclass added during its own onCreate are all in
        // listItems by now.
        itemContainer = findViewById(R.id.item_container);
        scrollView = findViewById(R.id.scroll_view);
        for (ChooserItem item : listItems) {
            View view = viewOf(item);
            // The first item with a given id wins; description, divider and custom view items all
            // use id 0, so getItemView(0) gives the first of them.
            itemViews.putIfAbsent(item.id, view);
            itemContainer.addView(view);
        }
    }

    /** The view of the item with that id. */
    public View getItemView(int id) {
        // Null before onPostCreate or for an id no item has.
        return itemViews.get(id);
    }

    /** A dialog over the list closed: the listener hears of it. */
    public void onDialogDismissed() {
        actionListener.onDialogDismissed();
    }

    public void setActionListener(ActionListener listener) {
        // Replaces any listener, including the adapter that setItemListener installed.
        actionListener = listener;
    }

    public void addSpace(int units) {
        // addSpace(2) gives a 16dp space.
        listItems.add(new ChooserItem(TYPE_SPACE, units, null));
    }

    public void addDescription(String text) {
        ChooserItem item = new ChooserItem(TYPE_DESCRIPTION, 0, null);
        item.text = text;
        listItems.add(item);
    }

    public void addButton(int id, String label) {
        ChooserItem item = new ChooserItem(TYPE_BUTTON, id, null);
        item.text = label;
        listItems.add(item);
    }

    public void addDivider() {
        listItems.add(new ChooserItem(TYPE_DIVIDER, 0, null));
    }

    public void addCustomView(View view) {
        listItems.add(new ChooserItem(TYPE_CUSTOM_VIEW, 0, view));
    }

    /**
     * True for a click that comes too soon after the one before; a click that isn't blocked is
     * remembered.
     */
    public boolean isClickBlocked() {
        // With a click recorded at 1000, one at 1300 is blocked (300 < 500) and one at 1600
        // passes.
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL_MILLIS) {
            return true;
        }
        // Blocked clicks are not recorded, so they don't push back the next allowed click.
        lastClickTime = now;
        return false;
    }

    /**
     * The screen's work is done: back to the caller with RESULT_OK.
     */
    public void proceed() {
        // Sets no result data.
        setResult(RESULT_OK);
        closeScreen();
    }

    private View viewOf(ChooserItem item) {
        switch (item.type) {
            case TYPE_SPACE:
                return spaceOf(item.id * 8);
            case TYPE_DIVIDER:
                // A 1dp line in the divider colour.
                View divider = spaceOf(1);
                divider.setBackgroundResource(R.color.common_divider);
                return divider;
            case TYPE_CUSTOM_VIEW:
                // Added as is; a view already in another parent can't be added again.
                return (View) item.value;
            case TYPE_BUTTON:
                Button button = new Button(this);
                button.setText(item.text);
                // The lambda reads actionListener at tap time, so a listener set after the views
                // are built still hears it.
                button.setOnClickListener(v -> actionListener.onButtonClick(item.id));
                return button;
            case TYPE_LINK:
            case TYPE_TERMS:
                TextView row = textOf(item.text);
                row.setTextColor(getResources().getColor(R.color.common_link, getTheme()));
                row.setOnClickListener(v -> {
                    // Terms rows open the EULA screen themselves; link rows report like buttons.
                    if (item.type == TYPE_TERMS) {
                        ActivityEula.openEula(this, REQUEST_TERMS, "terms");
                    } else {
                        actionListener.onButtonClick(item.id);
                    }
                });
                return row;
            case TYPE_INPUT:
                LinearLayout inputRow = rowOf(item.text);
                EditText input = new EditText(this);
                // Shared id that lets setItemValue find the value view inside any row.
                input.setId(R.id.item_value);
                input.setText((String) item.value);
                input.setMaxLines(item.maxLines);
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(item.maxLength)});
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps item.value in step with the text; itemListener must be set before
                        // the user types, since it is called directly.
                        item.value = s.toString();
                        itemListener.onTextChanged(item.id, s.toString());
                    }
                });
                inputRow.addView(input);
                return inputRow;
            case TYPE_TEXT_ITEM:
                LinearLayout textRow = rowOf(item.text);
                TextView valueView = textOf((String) item.value);
                valueView.setId(R.id.item_value);
                valueView.setGravity(item.gravity);
                textRow.addView(valueView);
                // Text rows go to itemListener, not to actionListener.
                textRow.setOnClickListener(v -> itemListener.onItemClicked(item.id));
                return textRow;
            case TYPE_CHOICE:
                RadioButton choiceRow = new RadioButton(this);
                choiceRow.setText(item.text);
                choiceRow.setChecked(item.checked);
                // The tag holds the item id.
                choiceRow.setTag(item.id);
                choiceRow.setOnClickListener(v -> actionListener.onItemSelected(item.id, true));
                return choiceRow;
            case TYPE_CHECKBOX:
                CheckBox box = new CheckBox(this);
                box.setText(item.text);
                box.setChecked(item.checked);
                box.setOnCheckedChangeListener((v, checked) -> {
                    // item.checked is updated before the listener hears, so the list always holds
                    // the box's current state.
                    item.checked = checked;
                    actionListener.onCheckedChange(item.id, checked);
                });
                return box;
            case TYPE_IMAGE:
                LinearLayout imageRow = rowOf(item.text);
                ImageView image = new ImageView(this);
                image.setId(R.id.image);
                image.setImageBitmap(item.bitmap);
                image.setAdjustViewBounds(true);
                // A fixed 160dp height; width wraps and adjustViewBounds keeps the picture's
                // aspect ratio.
                imageRow.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(160)));
                // Hands over the ImageView itself so the listener can put a new picture into it.
                imageRow.setOnClickListener(v -> actionListener.onImageLoaded(item.id, image));
                return imageRow;
            case TYPE_SEEK_BAR:
                LinearLayout seekRow = rowOf(item.text);
                SeekBar seekBar = new SeekBar(this);
                // For min 10, max 50 and value 30 the bar gets max 40 and progress 20; progress 25
                // later gives value 35. item.value must hold an Integer here.
                seekBar.setMax(item.max - item.min);
                seekBar.setProgress((Integer) item.value - item.min);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                        item.value = item.min + progress;
                        actionListener.onIntChanged(item.id, item.min + progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                    }
                });
                seekRow.addView(seekBar);
                return seekRow;
            case TYPE_COLOR:
                LinearLayout colorRow = rowOf(item.text);
                RadioGroup colors = new RadioGroup(this);
                colors.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < item.array.length(); i++) {
                    // A missing or unreadable entry gives colour 0.
                    int color = item.array.getColor(i, 0);
                    RadioButton swatch = new RadioButton(this);
                    swatch.setBackgroundColor(color);
                    // Added to the group before it is checked, so the group knows which swatch is
                    // checked.
                    colors.addView(swatch);
                    // A null value leaves every swatch unchecked.
                    swatch.setChecked(item.value != null && (Integer) item.value == color);
                    swatch.setOnClickListener(v -> {
                        item.value = color;
                        actionListener.onNumberChanged(item.id, color);
                    });
                }
                colorRow.addView(colors);
                return colorRow;
            case TYPE_REGION:
                RadioGroup group = new RadioGroup(this);
                List<Pair<String, String>> regions = getRegions();
                // The saved region code, else the first region's code; an empty region list throws
                // here.
                String current = getPreferences().getString("CUSTOMER_REGION", regions.get(0).second);
                for (Pair<String, String> region : regions) {
                    RadioButton choice = new RadioButton(this);
                    choice.setText(region.first);
                    group.addView(choice);
                    choice.setChecked(region.second.equals(current));
                    // Reports the region's code, not its name.
                    choice.setOnClickListener(v -> actionListener.onItemSelected(item.id, region.second));
                }
                return group;
            default:
                return textOf(item.text);
        }
    }

    /** A row of the list: its title, then what it holds. */
    private LinearLayout rowOf(String title) {
        // Vertical, so the title sits above the row's content.
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.addView(textOf(title));
        return row;
    }

    private int dp(int dp) {
        // Density-independent pixels to pixels, truncated: 160dp at density 2.0 gives 320.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private View spaceOf(int dp) {
        View space = new View(this);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return space;
    }

    private TextView textOf(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        // 8dp padding on every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** The column that holds the items, and the view that scrolls it. */
    public ViewGroup itemContainer;
    /**
     * Both are null until onPostCreate sets them.
     */
    public ScrollView scrollView;

    /** Checks or unchecks the choice row with that id. */
    public void setItemChecked(int id, boolean checked) {
        ((CompoundButton) getItemView(id)).setChecked(checked);
    }

    /** What the rows of a form report, when a screen edits values. */
    public interface ItemListener {
        void onToggleChanged(int id, boolean isOn);

        void onButtonClicked(int id);

        void onItemClicked(int id);

        void onDialogDismissed();

        void onTextChanged(int id, String text);

        /**
         * Receives colour picks.
         */
        void onNumberChanged(int id, int value);

        /**
         * Receives seek bar values.
         */
        void setIntValue(int id, int value);

        void onImageLoaded(int id, ImageView imageView);

        void setStringValue(int id, String value);
    }

    /**
     * Null until setItemListener; input and text rows call it directly.
     */
    private ItemListener itemListener;

    /** The form's listener hears of its rows, and of what the items report. */
    public void setItemListener(ItemListener listener) {
        itemListener = listener;
        // onItemSelected and onDialogDismissed are not forwarded, so region and choice picks and
        // dialog closes keep the ActionListener's no-op defaults.
        setActionListener(new ActionListener() {
            @Override
            public void onButtonClick(int buttonId) {
                listener.onButtonClicked(buttonId);
            }

            @Override
            public void onCheckedChange(int buttonId, boolean check) {
                listener.onToggleChanged(buttonId, check);
            }

            @Override
            public void onIntChanged(int requestCode, int value) {
                listener.setIntValue(requestCode, value);
            }

            @Override
            public void onNumberChanged(int requestCode, int value) {
                listener.onNumberChanged(requestCode, value);
            }

            @Override
            public void onImageLoaded(int requestCode, ImageView image) {
                listener.onImageLoaded(requestCode, image);
            }
        });
    }

    /** A row with a title and a value; tapping it tells the form's listener. */
    public void addTextItem(int id, String value, String title, int gravity, boolean multiLine) {
        // The value row shows this String and setItemValue can change it.
        ChooserItem item = new ChooserItem(TYPE_TEXT_ITEM, id, value);
        item.text = title;
        item.gravity = gravity;
        listItems.add(item);
    }

    /** Shows a new value in the row with that id, if the screen has it. */
    public void setItemValue(int id, String value) {
        // Works for text items and inputs, whose value views share R.id.item_value; before
        // onPostCreate nothing is found and nothing changes.
        View view = getItemView(id);
        if (view != null) {
            ((TextView) view.findViewById(R.id.item_value)).setText(value);
        }
    }

    /** A view above the items. */
    public void setHeaderView(View view) {
        ((ViewGroup) findViewById(R.id.item_container)).addView(view);
    }

    /** The date dialog, from the args' BIRTHDAY (a Date, or none); the listener hears the date and the close. */
    public void showDialogFragment(Bundle args, String tag, z9.DatePickerListener listener) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // With no BIRTHDAY the picker starts at today.
        java.util.Date date = (java.util.Date) args.getSerializable("BIRTHDAY");
        if (date != null) {
            calendar.setTime(date);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, day) -> {
            java.util.Calendar picked = java.util.Calendar.getInstance();
            // Cleared first so the reported Date is midnight of the picked day in the default time
            // zone; month is zero-based as in Calendar.
            picked.clear();
            picked.set(year, month, day);
            listener.onBirthdaySet(picked.getTime());
        }, calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH), calendar.get(java.util.Calendar.DAY_OF_MONTH));
        // Runs on every close of the dialog, also after a date is picked.
        dialog.setOnDismissListener(d -> listener.onDialogDismissed());
        dialog.show();
    }
}
