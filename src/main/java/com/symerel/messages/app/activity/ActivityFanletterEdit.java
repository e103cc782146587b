/*
 * Runs an Android screen where the user edits a letter laid over a template image in up to three
 * modes: text, picture and decoration drawing. Setup happens in two steps. First, initViews loads
 * or creates the draft and its template from intent extras or saved state, picks the first
 * editable mode and wires the listeners. Then the first focused window callback loads the template
 * bitmap, sizes the edit view and places the text and picture areas through toScreenRect. The
 * shared draftInfo object is updated by picture callbacks and is compared with the database before
 * leaving. captureEditedBitmap flattens the edit view and the text layer into one bitmap.
 */
package com.symerel.messages.app.activity;

import storage.TranslateHelper;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.app.db.dto.FanletterDraftInfo;
import com.symerel.messages.app.db.dto.FanletterTemplateInfo;
import com.symerel.messages.app.view.FanletterEditText;
import com.symerel.messages.app.view.FanletterEditView;
import com.symerel.messages.app.view.KeyboardEventLayout;
import com.symerel.messages.app.view.menufunction.MenuFunctionLayout;
import com.symerel.messages.app.view.tabproperty.TabPropertyLayout;

import util.TalkTextUtils;
import image.ImageCache;
import image.ImageLoader;
import ha.AlertDialogs;
import animation.MenuFunctionClickListener;
import com.symerel.messages.app.R;
import util.BitmapUtils;
import util.DeviceInfo;
import tabitem.FontTabContent;
import tabitem.ImageTabContent;
import tabitem.TextTabContent;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

import handler.ClickHandler;
import handler.DialogUtils;
import handler.FocusChangeHandler;
import handler.KeyboardListener;
import handler.ModeCheckListener;
import handler.TabEventListener;
import handler.TextWatcherListener;
import handler.TouchListenerHelper;
import handler.ViewEventListener;

/**
 * ファンレター編集画面
 */
public class ActivityFanletterEdit extends BaseActivity2 implements ViewEventListener, FanletterEditView.EditListener {
    public static final int DEFAULT_INDEX = 0;

    /**
     * 編集モード
     */
    public enum EditMode {
        NONE,
        TEXT,
        PICTURE,
        DECO,
    }

    public KeyboardEventLayout keyboardEventLayout;
    /**
     * Stays null only when no mode is editable, and in that case initViews closes the screen
     * before any listener is attached.
     */
    public EditMode editMode;                      // 現在の編集モード
    /**
     * Set to true before any template work starts, so the layout in onWindowFocusChanged runs at
     * most once, even when the template file is missing or cannot be decoded.
     */
    public boolean templateApplied = false;        // テンプレートの適用（初期化時の処理）が完了しているか
    public boolean isNewMode = false;              // 新規作成モードか（一時保存からの編集の場合はfalseとなる）
    public FanletterDraftInfo draftInfo;           // 編集中データ
    public FanletterTemplateInfo templateInfo;     // テンプレート情報
    public boolean menuOpen = false;               // プロパティが表示されているかのフラグ
    public TabPropertyLayout tabPropertyLayout;    // ツールバー（タブ）
    public MenuFunctionLayout menuFunctionLayout;  // メニュー
    /**
     * Computed in initViews as "number of editable modes is at most 1". When true, the mode
     * chooser stays hidden whether or not the menu is open.
     */
    public boolean onlyOneEditMode = false;        // 編集可能なモードが１つのみか

    /** 編集中のツールバーの項目とそのデフォルト値 */
    public int decoType;
    public int decoLineColor;
    public int decoLineWidth;
    public int decoStampIcon;
    public int decoStampScalePercent;
    /**
     * Together with the other deco fields, this gets its default in initViews and is passed as the
     * selected value when setupTabProperties builds the deco tabs.
     */
    public String decoTextStampText;
    public int decoTextStampColor;
    public int decoTextStampSize;

    /** UI部品 */
    public Button headerButton;                    // 「機能」または「完了」を表示する
    public ScrollView scrollView;
    public RelativeLayout editViewContainer;
    public FanletterEditView editView;             // 編集画面
    public FrameLayout textArea;                   // テキストエリア
    public TextView textAreaHint;                  // テキストエリアのヒント
    public FanletterEditText editText;             // テキストエリアの編集UI
    public RadioGroup editModeChooser;             // 編集モード切り替え
    public FanletterEditText pictureArea;          // イメージエリア
    public ImageView pictureAreaIcon;              // イメージエリア中央のアイコン

    /**
     * テンプレートにもとづく編集領域の矩形を計算する。
     * @param x テンプレートの画像の視認できる幅に対するX座標
     * @param y テンプレートの画像の視認できる高さに対するY座標
     * @param w X座標に対する幅
     * @param h Y座標に対する高さ
     */
    public final Rect toScreenRect(int x, int y, int w, int h) {
        // A zero scale means the edit view has no usable size yet, so null is returned. Every
        // caller here treats null as "no area".
        final float scale = editView.getScale();
        if (scale == 0) {
            return null;
        }

        final Rect destRect = editView.getRectDest();
        // Worked example: scale 0.5, destination rect at left 20 and top 0, and template area
        // x=100, y=40, w=200, h=60. The size becomes 100x30, and the offset moves it to
        // (70,20)-(170,50). The int casts truncate, so fractional pixels are dropped.
        Rect result = new Rect(0, 0, (int)(w * scale), (int)(h * scale));
        result.offset(destRect.left + (int)(x * scale), destRect.top + (int)(y * scale));
        return result;
    }

    /** 編集画面内のイメージの位置を取得する */
    public final Rect getPictureRect() {
        // Whatever this returns is copied into draftInfo by the picture callbacks and by
        // onSingleTouch.
        return editView.getBitmapPictureRect();
    }

    /** 編集画面内のイメージエリアの矩形 */
    public final Rect getPictureAreaRect() {
        // Returns null until the edit view has a non-zero scale.
        return toScreenRect(templateInfo.pictureAreaX, templateInfo.pictureAreaY, templateInfo.pictureAreaWidth, templateInfo.pictureAreaHeight);
    }

    /** 編集画面内のテキストエリアの矩形 */
    public final Rect getTextAreaRect() {
        return toScreenRect(templateInfo.textAreaX, templateInfo.textAreaY, templateInfo.textAreaWidth, templateInfo.textAreaHeight);
    }

    /** デコ編集ができる設定なら true */
    public final boolean isDecoEditable() {
        // Depends only on a resource flag, so deco editing does not need any area in the template.
        return getResources().getBoolean(R.bool.fanletter_edit_editable_deco);
    }

    /** テキスト編集ができる設定、かつ入力エリアがあれば true */
    public final boolean isTextEditable() {
        return getResources().getBoolean(R.bool.fanletter_edit_editable_text) && templateInfo.isTextArea();
    }

    /** 画像選択ができる設定、かつ画像入力エリアがあれば true */
    public final boolean isPictureEditable() {
        return getResources().getBoolean(R.bool.fanletter_edit_editable_picture) && templateInfo.isPictureArea();
    }

    /**
     * 画像入力エリアの有効・無効とヒントの表示を切り替える。
     * @param force true の場合、画像入力エリアを有効にし、画像が未選択ならヒントを表示する。
     */
    public final void updatePictureAreaHint(boolean force) {
        // A single space keeps the text non-empty, so the EditText hint stays hidden. An empty
        // string lets the hint show, which happens only when forced and no picture is set.
        String text = " ";
        if (force && !editView.hasPicture()) {
            text = "";
        }

        pictureArea.setText(text);
        // Outside picture mode, the area is disabled and its centre icon is removed from the
        // layout.
        pictureArea.setEnabled(force);
        pictureAreaIcon.setVisibility((force && !editView.hasPicture() ? View.VISIBLE : View.GONE));
    }

    /**
     * ソフトキーボードの表示非表示を行う。
     * @param show true の場合、キーボードを表示する。false の場合、非表示にする。
     */
    public final void toggleSoftKeyboard(boolean show) {
        Object object = getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService returns Object. The instanceof test also skips the whole method if the
        // service is unavailable and null comes back.
        if (object instanceof InputMethodManager) {
            InputMethodManager inputMethodManager = (InputMethodManager)object;

            if (show) {
                // Shows the keyboard for editText itself, not for the picture area.
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            } else {
                // Hiding needs a window token, so it is taken from editText. Flag 0 means no
                // special hide behaviour.
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    /**
     * 現在の編集モードに応じて画面に表示されるUIを更新する。
     * @param initEditMode 設定内容を初期化する編集モード
     */
    public final void setEditModeUi(EditMode initEditMode) {
        // 編集モードを保存
        editMode = initEditMode;
        editView.setEditMode(editMode);

        switch (editMode) {
        case TEXT:
            editModeChooser.check(R.id.fanletterEditModeButtonText);
            // Tabs from the previously selected mode are cleared before the text tabs are added,
            // so tabs from different modes never mix.
            tabPropertyLayout.clearTabs();

            // フォント
            // - 単一しかない場合は選択できる意味がないため処理しない
            TypedArray typedArrayFont = getResources().obtainTypedArray(R.array.fanletter_edit_tab_property_text_font);
            // The font tab appears only when there are at least two fonts, because a list with one
            // font offers no choice.
            if (typedArrayFont.length() > 1) {
                int w = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_item_text_font_width);
                int h = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_item_text_font_height);
                String selectedItem = draftInfo.textFont;
                // Text tabs use ids 1 to 3 and deco tabs use ids 4 to 11, so one id never stands
                // for two different properties.
                tabPropertyLayout.addFontTab(1, R.string.tab_property_font, new FontTabContent(tabPropertyLayout.context, typedArrayFont, w, h), selectedItem);
            }

            // 色
            TypedArray typedArrayColor = getResources().obtainTypedArray(R.array.fanletter_edit_tab_property_text_color);
            // The colour tab is added as soon as the colour array has any entry.
            if (typedArrayColor.length() > 0) {
                int w = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_item_text_color_width);
                int h = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_item_text_color_height);
                int selectedItem = draftInfo.textColor;
                tabPropertyLayout.addStyledTab(2, R.string.tab_property_color, w, h, typedArrayColor, selectedItem);
            }

            // サイズ
            int min = templateInfo.getTextSizeMin(this);
            int max = templateInfo.getTextSizeMax(this);
            int selectedItem = draftInfo.textSize;
            // The size tab is always added. Its range comes from the template, and the draft's
            // current size is preselected.
            tabPropertyLayout.addSimpleTab(3, R.string.tab_property_size, min, max, selectedItem);

            break;
        case PICTURE:
            editModeChooser.check(R.id.fanletterEditModeButtonPicture);
            tabPropertyLayout.clearTabs();
            // Picture mode has no property tabs, only an empty tab bar.
            break;
        case DECO:
            editModeChooser.check(R.id.fanletterEditModeButtonDeco);
            setupTabProperties();
            break;
        default:
            break;
        }

        // In every mode the panel ends up hidden with rebuilt buttons. updateMenuState later
        // decides whether it is visible.
        tabPropertyLayout.setVisible(false);
        tabPropertyLayout.rebuildTabButtons();
    }

    /**
     * デコレーション編集のための編集パネル（タブ）を設定する。
     */
    public final void setupTabProperties() {
        // The deco panel is rebuilt from nothing each time, so switching the deco type removes the
        // tabs of the previous type.
        tabPropertyLayout.clearTabs();

        // デコの種類
        TypedArray typedArrayType = getResources().obtainTypedArray(R.array.fanletter_edit_tab_property_deco_type);
        if (typedArrayType.length() > 0) {
            int w = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_item_deco_type_width);
            int h = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_item_deco_type_height);
            // The deco type tab always comes first. Which tabs follow depends on the resource id
            // that editView.getDecoType() reports below.
            tabPropertyLayout.addImageTab(4, R.string.tab_property_deco_type, new ImageTabContent(tabPropertyLayout.context, typedArrayType, w, h), decoType);
        }

        // 現在選択中のタイプに応じてツールバーを切り替え
        int resId = editView.getDecoType();
        // Only three type ids get extra tabs. Any other value leaves just the type tab.
        if (resId == R.drawable.deco_type_line) {
            // 手書き
            // - 色
            TypedArray typedArrayColor = getResources().obtainTypedArray(R.array.fanletter_edit_tab_property_deco_line_color);
            if (typedArrayColor.length() > 0) {
                int w = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_item_deco_line_color_width);
                int h = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_item_deco_line_color_height);
                tabPropertyLayout.addStyledTab(5, R.string.tab_property_deco_line_color, w, h, typedArrayColor, decoLineColor);
            }

            // - 太さ
            int min = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_deco_line_width_min);
            int max = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_deco_line_width_max);
            // The line width range and the default come from dimension resources, so the values
            // are in pixels.
            tabPropertyLayout.addSimpleTab(6, R.string.tab_property_deco_line_width, min, max, decoLineWidth);

        } else if (resId == R.drawable.deco_type_stamp) {
            // スタンプ
            // - アイコン
            TypedArray typedArrayIcon = getResources().obtainTypedArray(R.array.fanletter_edit_tab_property_deco_stamp_icon);
            if (typedArrayIcon.length() > 0) {
                int w = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_item_deco_stamp_icon_width);
                int h = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_item_deco_stamp_icon_height);
                // The stamp icon tab uses id 8 and the stamp size tab below uses id 7.
                tabPropertyLayout.addImageTab(8, R.string.tab_property_deco_stamp_icon, new ImageTabContent(tabPropertyLayout.context, typedArrayIcon, w, h), decoStampIcon);
            }

            // - 大きさ
            int min = getResources().getInteger(R.integer.fanletter_edit_tab_property_deco_stamp_scale_percent_min);
            // The stamp scale is a percentage, so its bounds come from integer resources rather
            // than dimensions.
            int max = getResources().getInteger(R.integer.fanletter_edit_tab_property_deco_stamp_scale_percent_max);
            tabPropertyLayout.addSimpleTab(7, R.string.tab_property_deco_stamp_scale_percent, min, max, decoStampScalePercent);

        } else if (resId == R.drawable.deco_type_text_stamp) {
            // 文字スタンプ
            // - 文字
            tabPropertyLayout.addTextTab(9, R.string.tab_property_deco_text_stamp_text, new TextTabContent(tabPropertyLayout.context), decoTextStampText);

            // - 色
            TypedArray typedArrayColor = getResources().obtainTypedArray(R.array.fanletter_edit_tab_property_deco_text_stamp_color);
            if (typedArrayColor.length() > 0) {
                int w = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_item_deco_text_stamp_color_width);
                int h = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_item_deco_text_stamp_color_height);
                tabPropertyLayout.addStyledTab(10, R.string.tab_property_deco_text_stamp_color, w, h, typedArrayColor, decoTextStampColor);
            }

            // - サイズ
            int min = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_deco_text_stamp_size_min);
            int max = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_deco_text_stamp_size_max);
            tabPropertyLayout.addSimpleTab(11, R.string.tab_property_deco_text_stamp_size, min, max, decoTextStampSize);
        }
    }

    /**
     * 編集メニューの表示・非表示を設定する
     */
    public final void updateMenuState(boolean open) {
        // 編集パネルの表示状態を保持
        menuOpen = open;

        // 操作ボタンの表示を変更
        if (menuOpen) {
            // Opening the panel outside deco mode hides the header button with INVISIBLE rather
            // than GONE, so the header keeps its layout space.
            if (editMode != EditMode.DECO) {
                // デコ以外では「機能」ボタンは不要なため、非表示にする
                headerButton.setVisibility(View.INVISIBLE);
            } else {
                headerButton.setText(R.string.common_function);
                headerButton.setVisibility(View.VISIBLE);
            }
        } else {
            // With the panel closed, every mode shows the same "complete" button.
            headerButton.setText(R.string.common_complete);
            headerButton.setVisibility(View.VISIBLE);
        }

        // パネルの表示状態設定
        tabPropertyLayout.setVisible(menuOpen);

        // 各編集エリアの表示を設定
        boolean editable = (editMode == EditMode.TEXT);
        // enableDraw follows menuOpen, so the cursor shows only while the panel is open.
        boolean enableDraw = menuOpen;

        // テキスト
        boolean textEmpty = (editText.getText() == null || editText.getText().length() == 0);
        // The hint shows only when all three hold: text mode, panel closed, and no text. For
        // example, typing one character hides it. Opening the panel also hides it, even when the
        // text is empty.
        textAreaHint.setVisibility(editable && !enableDraw && textEmpty ? View.VISIBLE : View.GONE);
        // The text field stays enabled in text mode whether the panel is open or closed. Only the
        // cursor and the hint follow the panel.
        editText.setEnabled(editable);
        editText.setCursorVisible(enableDraw);

        // 画像
        updatePictureAreaHint(editMode == EditMode.PICTURE);

        // 編集モード選択
        editModeChooser.setVisibility(menuOpen || onlyOneEditMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard from opening by itself when the screen starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fanletter_edit);
        // initViews can close the screen early when the draft, the template or every edit mode is
        // unavailable.
        initViews(savedInstanceState);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Layout needs the measured size of scrollView, so nothing happens until the window has
        // focus and isWindowReady allows it.
        if (!hasFocus || !isWindowReady()) {
            return;
        }

        // テンプレートの読み込みと表示
        if (!templateApplied) {
            // Because the flag is set first, a later focus change never repeats the layout, even
            // if this pass fails.
            templateApplied = true;

            if (templateInfo != null) {
                int templateId = templateInfo.templateId;
                // The template image is the file named "template" inside the directory for this
                // template's id.
                File path = new File(TranslateHelper.getTemplateDir(this, templateId), "template");

                if (path.exists()) {
                    // 表示中のテンプレート画像を解放
                    BitmapUtils.recycleBitmap(editView.getBitmapTemplate());

                    // テンプレート画像のサイズを取得
                    String pathText = path.getAbsolutePath();
                    File templateFile = new File(pathText);
                    Rect sourceRect = null;
                    if (templateFile.exists()) {
                        // A zero-length file is deleted and sourceRect stays null, so no template
                        // is loaded and the old bitmap has already been recycled.
                        if (templateFile.length() != 0L) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // With inJustDecodeBounds, decodeFile fills in only the width and
                            // height and allocates no pixels, which is enough to know the image
                            // size.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(pathText, options);
                            sourceRect = new Rect(0, 0, options.outWidth, options.outHeight);
                        } else {
                            // 空のファイルは削除する
                            ImageLoader.delete(templateFile);
                        }
                    }

                    // テンプレートを読み込み、表示
                    if (sourceRect != null) {
                        int templateHeight = sourceRect.height();
                        // The previous drawable is recycled before it is replaced. If decoding
                        // fails, the drawable and sourceRect become null, but sourceHeight still
                        // takes the header height.
                        Bitmap bitmap = ImageLoader.loadBitmap(this, path);
                        BitmapUtils.recycleDrawable(editView.templateDrawable);
                        editView.sourceHeight = templateHeight;
                        editView.templateDrawable = bitmap == null ? null : new BitmapDrawable(editView.getResources(), bitmap);
                        editView.sourceRect = bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    }
                }
            }

            // テンプレートにもとづくレイアウト
            Bitmap tempalteBitmap = editView.getBitmapTemplate();
            // Without a template bitmap, the whole layout below is skipped. The text and picture
            // areas keep their initial sizes, and setEditModeUi is not called from here.
            if (tempalteBitmap != null) {
                int w = scrollView.getWidth();
                int h = scrollView.getHeight();

                // 幅から余白を引いた大きさに収める
                int margin = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_margin);
                // Worked example: the scroll view is 1080 wide and the margin is 40, so fitRect
                // gets a 1040-wide box. If it returns a width of 1000, the horizontal padding
                // below is (1080-1000)/2 = 40 on each side.
                Rect rectDest = new Rect(0, 0, w - margin, h);

                // テンプレート画像に合わせた表示矩形を求める
                rectDest = BitmapUtils.fitRect(rectDest, tempalteBitmap, true);

                // editViewContainer全体の幅で考え、レイアウトを設定する
                int hor = (w - rectDest.width()) / 2;
                editViewContainer.setPadding(hor, 0, hor, 0);

                // 編集画面のサイズを設定
                int editWidth = rectDest.width();
                int editHeight = rectDest.height();
                boolean decoEditable = isDecoEditable();
                // The destination rect starts at the origin. Its size matches the fitted template.
                editView.rectDest = new Rect(0, 0, editWidth, editHeight);
                if (decoEditable) {
                    // Any deco is cleared before a saved deco is loaded further down, so an old
                    // drawing is not kept when no saved deco file exists.
                    editView.setDeco(null);
                }
                // The existing layout params are changed in place. This pass does not call
                // requestLayout itself.
                editView.getLayoutParams().width = editWidth;
                editView.getLayoutParams().height = editHeight;

                // テキストエリアを設定
                Rect rectTextArea = getTextAreaRect();
                // A null rect means the scale is still zero, and then the text area is removed
                // from the layout.
                if (rectTextArea == null) {
                    textArea.setVisibility(View.GONE);
                } else {
                    textArea.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rectTextArea.width(), rectTextArea.height());
                    params.leftMargin = rectTextArea.left;
                    params.topMargin = rectTextArea.top;
                    textArea.setLayoutParams(params);
                }

                // 画像エリアを設定
                Rect rectPictureArea = getPictureAreaRect();
                if (rectPictureArea != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rectPictureArea.width(), rectPictureArea.height());
                    params.leftMargin = rectPictureArea.left;
                    params.topMargin = rectPictureArea.top;
                    pictureArea.setLayoutParams(params);

                    // アイコン設定
                    int aw = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_picture_area_icon_width);
                    int ah = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_picture_area_icon_height);
                    int oh = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_picture_area_icon_align_vertical);
                    RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(aw, ah);
                    // The icon is centred inside the picture area and then moved down by the
                    // vertical offset. Example: area left 100 and width 300 with an icon width of
                    // 60 gives a left margin of 100 + 120 = 220.
                    paramsIcon.leftMargin = rectPictureArea.left + (rectPictureArea.width() - aw) / 2;
                    paramsIcon.topMargin = rectPictureArea.top + (rectPictureArea.height() - ah) / 2 + oh;
                    pictureAreaIcon.setLayoutParams(paramsIcon);
                }

                // レイアウト内での画像位置を設定
                editView.setPictureArea(getPictureAreaRect());

                // 画像を設定
                if (isPictureEditable() && draftInfo.fanletterDraftId != null) {
                    // A saved picture exists only for a draft that has an id. It is loaded with
                    // the saved rect, and the previous picture bitmap is recycled first.
                    File path = TranslateHelper.getDraftPictureFile(
                            this,
                            draftInfo.fanletterDraftId
                    );

                    if (path.exists()) {
                        BitmapUtils.recycleBitmap(editView.getBitmapPicture());
                        editView.setPicture(
                                ImageLoader.loadBitmap(this, path),
                                draftInfo.getPictureRect(),
                                true);
                    }
                }

                // デコを設定
                if (isDecoEditable() && draftInfo.fanletterDraftId != null) {
                    // The deco layer is stored as the file "deco" inside the draft's directory.
                    File path = new File(
                            TranslateHelper.getDraftDir(this, draftInfo.fanletterDraftId),
                            "deco"
                    );

                    if (path.exists()) {
                        BitmapUtils.recycleBitmap(editView.getBitmapDeco());
                        editView.setDeco(ImageLoader.loadBitmap(this, path));
                    }
                }

                // 編集モードの設定
                setEditModeUi(editMode);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole draft is stored under "draft", and initViews reads it back. The draft must
        // therefore be Serializable.
        outState.putSerializable("draft", draftInfo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are handed to DialogUtils, which handles them.
        DialogUtils.handlePermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DialogUtils.handleActivityResult(this, requestCode, resultCode, data);

        // For request code 1, a RESULT of 1 or 2 is passed back to the caller and this screen
        // finishes. Any other result or a null intent leaves the screen open.
        if (requestCode == 1 && data != null) {
            int result = data.getIntExtra("RESULT", 0);
            if (result == 1) {
                Intent intent = new Intent();
                intent.putExtra("RESULT", 1);
                finishWithResult(intent);
            } else if (result == 2) {
                Intent intent = new Intent();
                intent.putExtra("RESULT", 2);
                finishWithResult(intent);
            }
        }
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // ViewのFindViewById
        setHeaderTitle(getString(R.string.title_fanletter_edit));
        // All views are looked up before any early return below, so closeScreen can run with the
        // fields set.
        headerButton = findViewById(R.id.header_wide_use_text);
        scrollView = findViewById(R.id.scrollView);
        editViewContainer = findViewById(R.id.editViewContainer);
        keyboardEventLayout = findViewById(R.id.mainLayout);
        editView = findViewById(R.id.editView);
        textArea = findViewById(R.id.textArea);
        textAreaHint = findViewById(R.id.textAreaHint);
        editText = findViewById(R.id.editText);
        pictureArea = findViewById(R.id.pictureArea);
        pictureAreaIcon = findViewById(R.id.pictureAreaIcon);
        editModeChooser = findViewById(R.id.fanletterEditModeChooser);
        tabPropertyLayout = findViewById(R.id.tabPropertyLayout);
        menuFunctionLayout = findViewById(R.id.menu_function);

        // 状態の復帰
        isNewMode = getIntent().getBooleanExtra("IS_NEW_MODE", false);

        // 編集中のデータが指定されていれば上書き
        if (savedInstanceState != null) {
            // A restored draft takes priority over loading from intent extras, so edits survive a
            // recreate.
            Serializable serializable = savedInstanceState.getSerializable("draft");
            // Restored state must contain "draft". Otherwise this throws instead of falling back
            // to the database.
            Objects.requireNonNull(serializable);
            draftInfo = (FanletterDraftInfo) serializable;
        }

        // 一時画像を削除する
        AppDatabase db = new AppDatabase(this);
        // Temporary images live in the directory for draft id -1 and are deleted on every start.
        File path = TranslateHelper.getDraftDir(this, -1);
        ImageLoader.delete(path);

        //
        // テンプレート生成に最低限必要な項目を設定
        //
        boolean templateSetup = true;
        {
            if (isNewMode) {
                // 新規作成モードで起動された場合は読み込んだテンプレート情報をもとに新規作成

                // グループ情報を取得
                String idAddressGroup = getIntent().getStringExtra("GROUP_ID");
                // The group id is required and throws with a message when it is missing. The
                // talent id may be null.
                Objects.requireNonNull(idAddressGroup, "GroupId should be specified.");
                String idTalent = getIntent().getStringExtra("TALENT_ID");

                // テンプレートを読み込む
                templateInfo = db.getFanletterTemplateInfo(getIntent().getIntExtra("FANLETTER_TEMPLATE_ID", -1));
                // An unknown template id, or a missing extra defaulting to -1, fails setup and
                // closes the screen.
                if (templateInfo != null) {
                    // 編集中データを新規作成
                    if (draftInfo == null) {
                        // A new draft is built only when none was restored. It gets the template's
                        // default text size, the default text colour and the device's default
                        // font.
                        Integer templateId = templateInfo.templateId;
                        int defaultSize = templateInfo.getTextSizeDefault(this);
                        int defaultColor = TalkTextUtils.getColor(getResources(), R.color.fanletter_edit_default_text);
                        String device = new DeviceInfo(this).defaultFont;
                        draftInfo = new FanletterDraftInfo(idAddressGroup, idTalent, templateId, defaultSize, defaultColor, device);
                    }
                } else {
                    templateSetup = false;
                }
            } else {
                // 保存済みのデータをもとに編集を継続

                if (draftInfo == null) {
                    // When the extra is missing, the id -1 is looked up. A null result closes the
                    // screen below.
                    int id = getIntent().getIntExtra("FANLETTER_DRAFT_ID", -1);
                    draftInfo = db.getFanletterDraftInfo(id);
                }

                if (draftInfo != null) {
                    // 編集中データに紐付いているテンプレートをもとに生成
                    templateInfo = db.getFanletterTemplateInfo(draftInfo.templateId);
                    if (templateInfo != null) {
                        templateSetup = true;
                    } else {
                        templateSetup = false;
                    }
                } else {
                    templateSetup = false;
                }
            }
        }

        // テンプレートの生成に失敗したらここで終了
        if (!templateSetup) {
            // Returning here skips all listener setup, so no further initialisation depends on a
            // template.
            closeScreen();
            return;
        }

        //
        // 編集モードの設定
        // 優先順位は テキスト、画像、デコとする。
        //
        {
            // The first editable mode in the order text, picture, deco becomes the starting mode.
            if (isTextEditable()) { editMode = EditMode.TEXT; }
            else if (isPictureEditable()) { editMode = EditMode.PICTURE; }
            else if (isDecoEditable()) { editMode = EditMode.DECO; }
            else { editMode = null; }
        }

        // 編集モードが無い場合はここで終了
        if (editMode == null) {
            closeScreen();
            return;
        }

        // Set listener
        keyboardEventLayout.setKeyboardEventListener(new KeyboardListener(this));

        // タイトルバーの設定
        showBackButton();

        // Set OnClick listener
        headerBackButton.setOnClickListener(new ClickHandler(this, 0));
        // ClickHandler tells the back button and the header button apart by the ids 0 and 1.
        headerButton.setOnClickListener(new ClickHandler(this, 1));

        // 編集モード選択
        // - テンプレートにテキスト編集エリアが一つも定義されていない場合は非表示とする。
        // - 画像がない場合「画像」ボタンは非表示とする。
        // - デコがない場合「デコ」ボタンは非表示とする。
        boolean isTextEditable = isTextEditable();
        RadioButton button;
        button = findViewById(R.id.fanletterEditModeButtonText);
        // Each radio button is checked for null, so a layout without that button still works.
        if (button != null) {
            button.setVisibility(isTextEditable ? View.VISIBLE : View.GONE);
        }

        boolean isPictureEditable = isPictureEditable();
        button = findViewById(R.id.fanletterEditModeButtonPicture);
        if (button != null) {
            button.setVisibility(isPictureEditable ? View.VISIBLE : View.GONE);
        }

        boolean isDecoEditable = isDecoEditable();
        button = findViewById(R.id.fanletterEditModeButtonDeco);
        if (button != null) {
            button.setVisibility(isDecoEditable ? View.VISIBLE : View.GONE);
        }

        // 編集可能な項目がテキストのみ、画像のみなどの単一かチェックする
        onlyOneEditMode = (isTextEditable ? 1 : 0) + (isPictureEditable ? 1 : 0) + (isDecoEditable ? 1 : 0) <= 1;
        // Example: with text and deco editable the count is 2, so the chooser is shown. With deco
        // only, the count is 1 and the chooser is hidden.
        editModeChooser.setVisibility(onlyOneEditMode ? View.GONE : View.VISIBLE);
        editModeChooser.setOnCheckedChangeListener(new ModeCheckListener(this));

        // 編集パネルの非表示
        tabPropertyLayout.setVisibility(View.GONE);
        // Tab changes are sent to TabEventListener together with this activity.
        tabPropertyLayout.setEventListener(new TabEventListener(this));

        // 画像エリアは一度、領域を0にしておく。
        // 後にレイアウト情報をもとにサイズ変更を行う。
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        // The picture area starts at zero size. onWindowFocusChanged gives it the real size once
        // the template scale is known.
        params.leftMargin = 0;
        params.topMargin = 0;
        pictureArea.setLayoutParams(params);

        // 画像領域はテキストエリアを表示するように振る舞い、
        // イベントを無効化する（ヒントを表示するためだけに使用している）
        pictureArea.setTouchEventDisable(true);
        // The picture area is a text field used only to show its hint, so touch and cursor are
        // turned off.
        pictureArea.setCursorVisible(false);

        // テキストエリアの最大文字数制限
        int max = getResources().getInteger(R.integer.max_length_fanletter_text);
        // LengthFilter cuts off any typed or pasted text beyond the maximum number of characters.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });

        // テキストエリアのリスナー設定
        editText.setOnFocusChangeListener(new FocusChangeHandler(this));
        editText.addTextChangedListener(new TextWatcherListener(this));
        editText.setOnTouchListener(TouchListenerHelper.INSTANCE);

        // デコ編集時のスタンプリピート表示
        editView.setStampRepeat(true);

        // 入力済みのテキストがあれば復帰する
        if (!BitmapUtils.isEmpty(draftInfo.textInput)) {
            // This runs after the text watcher is attached, so the watcher also receives the
            // restored text.
            editText.setText(draftInfo.textInput);
        }

        // デフォルトのデコ等設定
        decoType = R.drawable.deco_type_stamp;
        // These defaults are the values selected in the deco tabs, and the starting deco type is
        // the stamp.
        decoLineColor = TalkTextUtils.getColor(getResources(), R.color.fanletter_edit_tab_property_deco_line_color_08);
        decoLineWidth = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_deco_line_width_default);
        decoStampIcon = R.drawable.stamp_001;
        decoStampScalePercent = getResources().getInteger(R.integer.fanletter_edit_tab_property_deco_stamp_scale_percent_default);
        decoTextStampText = "TEST";
        decoTextStampColor = TalkTextUtils.getColor(getResources(), R.color.fanletter_edit_tab_property_deco_text_stamp_color_09);
        decoTextStampSize = getResources().getDimensionPixelSize(R.dimen.fanletter_edit_tab_property_deco_text_stamp_size_default);

        // Menu
        menuFunctionLayout.addMenuItem(1, R.string.function_reset);
        // The menu ids 1 to 3 (reset, undo, redo) are the same ids that onDrawingModeChanged
        // enables or disables.
        menuFunctionLayout.addMenuItem(2, R.string.function_undo);
        menuFunctionLayout.addMenuItem(3, R.string.function_redo);
        menuFunctionLayout.setMenuClickListener(new MenuFunctionClickListener(this));

        // 更新
        updateMenuState(false);
    }

    @Override
    public void onPictureSelected(Uri uri) {
        // 画像切り抜き後の処理
        int size = getResources().getInteger(R.integer.size_decode_bitmap);
        // The picture is decoded within a square of the same size in both directions, taken from
        // resources.
        Bitmap pictureBitmap = ImageLoader.decodeBitmap(this, uri, size, size);

        // 内部フォルダに保存して保持する
        if (pictureBitmap != null) {
            // The new picture is set with no saved rect, and the rect is reset in the draft before
            // the view's current rect is recorded.
            editView.setPicture(pictureBitmap, null, false);
            ImageCache.savePicture(this, pictureBitmap);
            draftInfo.resetPictureRect();
            draftInfo.setInfoPicture(getPictureRect());

            // ヒントの表示切り替え
            updatePictureAreaHint(true);
        }
    }

    @Override
    public void onPictureRemoved() {
        // 内部メモリから削除
        editView.setPicture(null, null, false);
        // Saving null to the cache is how the stored picture gets removed.
        ImageCache.savePicture(this, null);

        // 位置情報の更新、ヒント表示切り替え
        draftInfo.setInfoPicture(getPictureRect());
        // Forcing true keeps the picture area enabled, and because there is no picture now, the
        // hint and the centre icon return.
        updatePictureAreaHint(true);
    }

    @Override
    public void onDrawingModeChanged(boolean canReset, boolean canUndo, boolean canRedo) {
        // [1] : リセット
        // [2] : 前に戻る
        // [3] : 先に進む

        // 描画時のメニュー表示切り替え
        menuFunctionLayout.setItemEnabled(1, canReset);
        // Each menu item is enabled from the matching drawing state reported by the edit view.
        menuFunctionLayout.setItemEnabled(2, canUndo);
        menuFunctionLayout.setItemEnabled(3, canRedo);
    }

    /**
     * Every single touch copies the picture's current rect into the draft, so the moved position
     * is kept.
     */
    @Override
    public void onSingleTouch() {
        // 画像の位置を保持する
        draftInfo.setInfoPicture(getPictureRect());
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back closes the function menu first. Only when the menu is hidden does it go on to
            // the exit check. For back, super is not called.
            if (menuFunctionLayout.isVisible()) {
                menuFunctionLayout.hide();
            } else {
                confirmExitOrFinish();
            }

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 未保存の変更があれば終了前の確認ダイアログを表示する。
     * 変更がない場合は直ちに終了する。
     */
    public final void confirmExitOrFinish() {
        // Unsaved changes lead to a dialog. With no changes, the screen closes right away.
        if (hasUnsavedChanges()) {
            AppDatabase db = new AppDatabase(this);
            int draftCount = db.getFanletterDraftInfoCount(draftInfo.addressGroupId);
            int limitCount = getResources().getInteger(R.integer.count_max_draft_save);
            // The draft limit applies only to new letters. Example: with a limit of 10 and 10
            // saved drafts in the group, the limit alert replaces the exit question.
            if (isNewMode && draftCount >= limitCount) {
                // 下書き最大件数を超えているので保存できない旨表示
                String message = getString(R.string.fanletter_edit_save_draft_count_over);
                showAlert(AlertDialogs.DialogStyle.EXCLAMATION, message, new DraftLimitDialogAction(this));
            } else {
                // 未保存の項目。ダイアログを表示して確認する
                showAlert(AlertDialogs.DialogStyle.QUESTION, getString(R.string.fanletter_edit_confirm_exit), new ExitConfirmDialogAction(this));
            }
        } else {
            // 何もなければ画面を閉じる
            closeScreen();
        }
    }


    /**
     * 保存済みのデータから変更があるかを返す。
     * @return true の場合は変更がある。
     */
    public final boolean hasUnsavedChanges() {
        // # 前提
        // - 未保存のデータの場合は常に処理対象となるためtrueを返す
        // - それ以外の場合はdraftInfoと一時保存されたデータが
        //   一致しているかを比較し、不一致の場合のみ処理対象とする

        // 未保存の場合
        if (draftInfo.fanletterDraftId == null) {
            // A draft without an id has never been saved, so it always counts as changed.
            return true;
        }

        // 描画内容に変更があれば更新扱いとする
        if (editView.decoLoaded || editView.drawingMode) {
            // A loaded deco, or the view being in drawing mode, counts as a change without
            // comparing against the database.
            return true;
        }

        // 比較処理
        AppDatabase db = new AppDatabase(this);
        FanletterDraftInfo src = db.getFanletterDraftInfo(draftInfo.fanletterDraftId);
        // The draft is compared with the stored copy, and isUpdateData decides whether they
        // differ.
        return draftInfo.isUpdateData(src);
    }

    /**
     * クライアントが編集している領域のビットマップを取得する。
     * @return 編集されているビットマップ。失敗した場合は null
     */
    public final Bitmap captureEditedBitmap() {
        // 編集画面の実際に描画されている領域の矩形と表示させているスクロール位置
        Rect visibleRect = editView.getRectDest();
        Point scrollOffset = editView.getOffset();
        // Without a destination rect or a scroll offset, no bitmap is made and null is returned.
        if (visibleRect == null || scrollOffset == null) {
            return null;
        }

        // ビットマップを生成する
        {
            // サイズを取得する
            int width = visibleRect.width();
            int height = visibleRect.height();

            // 実際に画像を生成する
            int bitmapColor = TalkTextUtils.bitmapColor;
            // The output has exactly the size of the visible edit rect.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // 編集レイヤーをペースト
            Canvas canvas = new Canvas(bitmap);
            // Moving by the negative offset places the visible part of the edit view at the
            // bitmap's origin.
            canvas.translate(-scrollOffset.x, -scrollOffset.y);
            editView.draw(canvas);

            // テキストレイヤーをペースト
            canvas.translate(getTextAreaRect().left, getTextAreaRect().top);
            // The second translate adds to the first, so the text is drawn at the text area's
            // top-left corner within the shifted canvas.
            editText.draw(canvas);

            // サイズにもとづきスケールする
            int maxWidth = getResources().getInteger(R.integer.size_fanletter_max_width);
            if (bitmap.getWidth() > maxWidth) {
                int aspectRatio = getResources().getInteger(R.integer.percent_fanletter_aspect);
                int scaleWidth = maxWidth;
                // The height comes from the aspect percentage, not from the source height.
                // Example: max width 720 and aspect 141 give 720*141/100 = 1015.
                int scaleHeight = scaleWidth * aspectRatio / 100;

                Bitmap bitmapNew = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
                // The full-size bitmap is recycled once the scaled copy exists, and only the copy
                // is returned.
                bitmap.recycle();
                return bitmapNew;
            } else {
                return bitmap;
            }
        }
    }
}
