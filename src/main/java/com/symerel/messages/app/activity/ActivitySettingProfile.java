/*
 * Edits the user's profile: nickname, birthday, sex, prefecture and icon. Values live in public
 * fields, filled either from savedInstanceState or from getProfileInfo. The fields are shown as
 * list items that other methods address by id: 1 nickname, 2 birthday, 3 sex, 5 prefecture, 6 OK
 * button. Sex and prefecture are picked in ActivityCommonChooser and come back through
 * onActivityResult with request codes 1 and 2; request code 1001 reloads everything. Pressing OK
 * validates the nickname, writes the icon to a tmp file and calls
 * ApiClient.ProfileApi.updateProfile with a ProfileSaveCallback. onSaveInstanceState writes the
 * fields under the same keys initViews reads back.
 */
package com.symerel.messages.app.activity;

import storage.TranslateHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.symerel.messages.app.api.ApiClient;
import com.symerel.messages.app.common.ProfileLoader;
import com.symerel.messages.app.db.dto.ProfileInfo;
import com.symerel.messages.app.view.ThumbnailLayout;

import aa.OptionLoader;
import ba.ActivityDialogs;
import image.ImageStorage;
import fa.FanclubContentHost;
import ha.AlertDialogs;
import ha.ValueDialog;
import com.symerel.messages.app.R;
import ka.BitmapUtils;
import z9.DatePickerListener;
import helper.DialogUtils;
import z9.ProfileClickListener;
import z9.ProfileLoadCallback;
import z9.ProfileSaveCallback;

import java.util.Date;
import java.util.Objects;

public class ActivitySettingProfile extends BaseActivity implements
        BaseActivity.ItemListener,
        DatePickerListener,
        ValueDialog.ValueListener {

    /** デフォルトの性別定数 */
    public static final Integer defaultSex = 2; // 未設定

    /** デフォルトの都道府県定数 */
    public static final Integer defaultPrefecture = 0; // 未設定

    /**
     * Null means not entered yet; the label helpers turn null into an empty string.
     */
    public String nickname;
    public Date birthday;
    public Integer sex;
    public Integer prefecture;
    /**
     * Not shown in any row, only carried through state and passed to updateProfile.
     */
    public String fanclubAccount;
    /**
     * Read from the "IS_FROM_GROUP_SUBSCRIPTION" extra; it selects the register or modify failure
     * message.
     */
    public boolean fromGroupSubscription = false;

    /**
     * Null either before the user picks an image or after the icon is removed.
     */
    public Bitmap iconBitmap = null; // ここはnullable
    /**
     * Set together with iconNotSet by setIconBitmap. When true, the bitmap itself is shown, even
     * if null, instead of the profile icon.
     */
    public boolean iconDeleted = false;
    /**
     * Starts true and becomes false only when a profile or bitmap provides an icon.
     */
    public boolean iconNotSet = true;
    /**
     * Assigned in initViews; refreshItems and setIconBitmap need it to be set.
     */
    public ThumbnailLayout iconLayout;
    
    /**
     * 初期登録時と変更時のエラーメッセージ設定
     * @return メッセージID
     */
    public static int getFailMessageResId(ActivitySettingProfile profile) {
        int resId;
        // Initial registration reports fail_register_profile, while later edits report
        // fail_modify_profile.
        if (profile.fromGroupSubscription) {
            resId = R.string.fail_register_profile;
        } 
        else {
            resId = R.string.fail_modify_profile;
        }
        return resId;
    }
    
    @Override
    public void onToggleChanged(int id, boolean isOn) {
    }
    @Override
    public void onButtonClicked(int id) {
        // Input is ignored while a request is in progress.
        if (isBusy()) {
            return;
        }
        
        switch (id) {
            case 6:
                
                AlertDialogs.DialogStyle style = AlertDialogs.DialogStyle.EXCLAMATION;
                boolean ok = true;
                // Validation stops at the first failure: an empty nickname is reported before any
                // emoji check.
                if (BitmapUtils.isEmpty(nickname)) {
                    
                    String messageFormat = getString(R.string.common_required_input);
                    String fieldName = getString(R.string.profile_nickname);
                    showAlert(style, String.format(messageFormat, fieldName), new InfoAlertCallback(this));
                    ok = false;
                }
                else if (BitmapUtils.containsEmoji(nickname)) {
                    String emojiMessage = getString(R.string.fail_contain_emoji);
                    showAlert(style, emojiMessage, new InfoAlertCallback(this));
                    ok = false;
                }
    
                if (ok) {
                    
                    // The icon is saved before the request is sent.
                    setLoading("default", true);
                    
                    // アイコンを一時保存する
                    ImageStorage.save(this, iconBitmap,
                            TranslateHelper.join(TranslateHelper.profileDir(this), "tmp"));
                                    
                    // updateProfile receives only the text and number fields; the icon goes only
                    // to the tmp file written above.
                    ApiClient.ProfileApi.updateProfile(this,
                            nickname,
                            birthday,
                            prefecture,
                            sex,
                            fanclubAccount,
                            new ProfileSaveCallback(this));
                }
                break;
        }
    }
    @Override
    public void onItemClicked(int id) {
        if (isBusy()) {
            return;
        }
        
        switch (id) {
            case 2:
                
                Bundle bundle = new Bundle();
                // The current birthday preselects the picker; the chosen date arrives through
                // onBirthdaySet.
                bundle.putSerializable("BIRTHDAY", birthday);
                bundle.putInt("DIALOG_ID", 101);
                showDialogFragment(bundle, "DateDialogPicker", this);
                
                break;
            case 3:
                
                // Request code 1 matches the sex case in onActivityResult. The current value is
                // passed as a string, so the default 2 becomes "2".
                ActivityCommonChooser.startChooser(this, 1, getString(R.string.profile_sex), R.array.sex, String.valueOf(sex));
                
                break;
            case 5:
                
                // Request code 2 matches the prefecture case in onActivityResult.
                ActivityCommonChooser.startChooser(this, 2, getString(R.string.profile_prefecture), R.array.prefecture, String.valueOf(prefecture));
                
                break;
        }
    }
    @Override
    public void onDialogDismissed() {
    }
    @Override
    public void onBirthdaySet(Date birthday) {
        // The field is stored first because getBirthdayText formats this.birthday.
        this.birthday = birthday;
        String birthdayString = getBirthdayText();
        setItemValue(2, birthdayString);
    }    
    @Override
    public void onIconRemoved() {
        // Passing null clears the bitmap and sets both iconNotSet and iconDeleted.
        setIconBitmap(null);
    }

    
    @Override
    public void onTextChanged(int id, String text) {
        switch (id) {
            case 1:
                // Only item 1, the nickname, is editable text; other ids are ignored.
                nickname = text;
                break;
        }
    }
    @Override
    public void onNumberChanged(int id, int value) {
    }
    @Override
    public void setIntValue(int id, int value) {
    }
    @Override
    public void onImageLoaded(int id, ImageView imageView) {
    }    
    @Override
    public void setStringValue(int id, String value) {
    }
    
    @Override
    public final void initViews(final Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Defaults to false, which selects the modify wording for failures.
        fromGroupSubscription = getIntent().getBooleanExtra("IS_FROM_GROUP_SUBSCRIPTION", false);
        setHeaderTitle(getString(R.string.title_modify_profile));
        showBackButton();
        // closeButton comes from the base class.
        closeButton.setOnClickListener(new ProfileClickListener(this, 0));      

        // The fields are restored after a configuration change; otherwise they are read from the
        // stored profile.
        if (savedInstanceState != null) {
            nickname = savedInstanceState.getString("Nickname");
            birthday = (Date) savedInstanceState.getSerializable("Birthday");
            sex = (Integer) savedInstanceState.getSerializable("Sexuality");
            prefecture = (Integer) savedInstanceState.getSerializable("Prefecture");
            // A missing key defaults to true, matching the field's initial value.
            iconNotSet = savedInstanceState.getBoolean("Icon is not set", true);
            iconDeleted = savedInstanceState.getBoolean("Icon is deleted");
            iconBitmap = savedInstanceState.getParcelable("Icon bitmap");
            fanclubAccount = savedInstanceState.getString("FanclubAccount");
        } 
        else {
            // loadProfileInfo then fills the fields right away, so the rows built below show the
            // stored values.
            ProfileLoader.load(this, new ProfileLoadCallback(this));            
            loadProfileInfo();
        }

        // ラベル群ロード
        LayoutInflater inflater = LayoutInflater.from(this);
        // The content view is passed only for layout params; false keeps the header unattached
        // until setHeaderView adds it.
        View headerView =
            inflater.inflate(
                R.layout.activity_setting_profile_icon, 
                findViewById(android.R.id.content),
                false);
        
        setHeaderView(headerView);
        
        int nicknameLengthId = R.integer.max_length_nick_name;
        int length = getResources().getInteger(nicknameLengthId);
        
        String defaultValue = nickname == null ? "" : nickname;
        String description =  getString(R.string.profile_nickname);
        // The nickname row is built directly so it can carry an editable value, a length limit
        // from max_length_nick_name and a single line.
        ChooserItem nicknameItem = new ChooserItem(5, 1, null);
        nicknameItem.value = defaultValue;
        nicknameItem.text = description;
        nicknameItem.inputType = 0;
        nicknameItem.maxLength = length;
        nicknameItem.maxLines = 1;
        listItems.add(nicknameItem);  
        
        addDivider();
                        
        String value = getBirthdayText();
        String title = getString(R.string.profile_birthday);
        addTextItem(2, value, title, Gravity.START, false);
        
        addTextItem(3, getSexText(), getString(R.string.profile_sex), Gravity.START, false);
        
        SharedPreferences hotPrefs = getSharedPreferences("hot_preference", MODE_PRIVATE);
        // If no region is stored, the fallback is the second value of the first entry from
        // getRegions.
        String region = hotPrefs.getString("CUSTOMER_REGION", getRegions().get(0).second);
        // The prefecture row exists only for region "jp".
        if (Objects.equals(region, "jp")) {
            addTextItem(5, getPrefectureText(), getString(R.string.profile_prefecture), Gravity.START, false);
        }
        
        addDivider();
        
        String profileDescription = getString(R.string.setting_profile_description);
        addDescription(profileDescription);
        
        addDivider();
        
        addSpace(2);
        // Button id 6 is what onButtonClicked validates and submits.
        addButton(6, getString(R.string.common_ok));
        setItemListener(this);
        
        ThumbnailLayout thumbnail = findViewById(R.id.self_icon);
        iconLayout = thumbnail;
        thumbnail.setOnClickListener(new ProfileClickListener(this, 1));
        
        // With no bitmap and no deletion, the layout shows the profile icon, passing iconNotSet.
        // Otherwise it shows the bitmap, which is null after a deletion.
        if (iconBitmap == null && !iconDeleted) {
            thumbnail.showProfileIcon(iconNotSet, true, null);
        }
        else{
            thumbnail.showBitmap(iconBitmap, null);
        }       
    }    
        
    public final void refreshItems() {

        // Used after request 1001; the dummy image is chosen when the profile says no icon is set.
        boolean useDummyImage = iconNotSet; // 設定されていない

        ThumbnailLayout.ThumbnailListener listener = new ThumbnailLayout.ThumbnailListener() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
            }

            @Override
            public void onPathSelected(String path) {
                // Selecting a path opens it in an image dialog.
                ActivityDialogs.showImage(ActivitySettingProfile.this, path);
            }

            @Override
            public void onSizeChanged(int w, int h) {
            }
        };
        iconLayout.showProfileIcon(
            useDummyImage,
            true,
            listener);
        
        {        
            String nickname = this.nickname;
            // A null nickname is shown as an empty value.
            if (nickname == null) {
                nickname = "";
            }
            setItemValue(1, nickname);
            
        }
        String birthdayText = getBirthdayText();
        setItemValue(2, birthdayText);
        
        String sexText = getSexText();
        setItemValue(3, sexText);
        
        String prefectureText = getPrefectureText();
        setItemValue(5, prefectureText);
    }

    public final void loadProfileInfo() {
        ProfileInfo profileInfo = getProfileInfo();
        
        // With no stored profile, the defaults are: text fields null, sex 2, prefecture 0,
        // iconNotSet true.
        nickname = profileInfo == null ? null : profileInfo.nickName;
        birthday = profileInfo == null ? null : profileInfo.birthday;
        sex = profileInfo == null ? defaultSex : profileInfo.sex;
        prefecture = profileInfo == null ? defaultPrefecture : profileInfo.prefecture;
        iconNotSet = profileInfo == null ? true : profileInfo.notSetIcon;
        fanclubAccount = profileInfo == null ? null : profileInfo.fanclubAccount;
    }

    public final String getPrefectureText() {
        
        String prefectureText = "";
        // A label appears only for a set, non-default value. For example, 0 gives "", while 13
        // looks up "13" in R.array.prefecture.
        if (prefecture != null &&
           !prefecture.equals(defaultPrefecture)) {
            
            int id = R.array.prefecture;
            String val = String.valueOf(prefecture);
            prefectureText = OptionLoader.labelOf(this, id, val); 
            
        }       
        
        return prefectureText;
    }

    public final String getSexText() {
        
        String sexText = "";
        // Same rule as prefecture: null or the default 2 gives an empty label.
        if (sex != null &&
           !sex.equals(defaultSex)) {
            
            int id = R.array.sex;
            String val = String.valueOf(sex);
            sexText = OptionLoader.labelOf(this, id, val);            
        } 
        
        return sexText;
    }

    public final String getBirthdayText() {
        String birthdateString = "";
        if (birthday != null) {
            FanclubContentHost.FanclubPreferences hotPrefs = new FanclubContentHost.FanclubPreferences(this, "hot_preference");
            // Reads the same region preference that initViews checks.
            String region = hotPrefs.preferences.getString("CUSTOMER_REGION", getRegions().get(0).second);        
                        
            // Region "jp" uses the format with a year; every other region uses the one without.
            String fmt = Objects.equals(region, "jp") ?
                            getString(R.string.format_setting_profile_birthday) :
                            getString(R.string.format_setting_profile_birthday_no_year);
            
            birthdateString = DateFormat.format(fmt, birthday).toString();
        }
        return birthdateString;
    }

    public final void setIconBitmap(Bitmap bitmap) {

        this.iconBitmap = bitmap;
        // Setting null marks the icon as both unset and deleted; a real bitmap clears both flags.
        iconNotSet = bitmap == null;
        iconDeleted = bitmap == null;

        Bitmap toSet = null;
        if (bitmap != null) {
            // The view gets a mutable ARGB_8888 copy, separate from iconBitmap, which is saved in
            // state and recycled on destroy.
            toSet = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        iconLayout.showBitmap(toSet, null);
    }

    @Override
    public void setIconFromUri(Uri uri){
        int maxWidthId = R.integer.size_profile_max_width;
        int maxHeightId = R.integer.size_profile_max_height;
        int maxWidth = getResources().getInteger(maxWidthId);
        int maxHeight = getResources().getInteger(maxHeightId);       
        
        int decodeSizeId = R.integer.size_decode_bitmap;
        int decodeSize = getResources().getInteger(decodeSizeId);
        
        // The image is decoded within size_decode_bitmap on each side, then resized to the profile
        // maximum width and height.
        Bitmap sourceBitmap = ImageStorage.loadFromUri(this, uri, decodeSize, decodeSize);
        Bitmap resizedBitmap = graphics.BitmapUtils.resize(
                    sourceBitmap,
                    maxWidth,
                    maxHeight,
                    true);
        
        // A null result leaves the current icon and flags unchanged.
        if (resizedBitmap != null) {
            setIconBitmap(resizedBitmap);
        } 
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones initViews reads when restoring.
        outState.putString("Nickname", nickname);
        outState.putSerializable("Birthday", birthday);
        outState.putSerializable("Sexuality", sex);
        outState.putSerializable("Prefecture", prefecture);
        outState.putBoolean("Icon is not set", iconNotSet);
        outState.putBoolean("Icon is deleted", iconDeleted);
        // The bitmap itself is parcelled into the saved state.
        outState.putParcelable("Icon bitmap", iconBitmap);
        outState.putString("FanclubAccount", fanclubAccount);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);        
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission outcomes are handed to the shared dialog helper.
        DialogUtils.handlePermissionResult(this, requestCode, grantResults);       
    }    
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // On a configuration change the saved state hands this bitmap to the new instance.
        if (!isChangingConfigurations()) {
            // Otherwise the bitmap is recycled when the activity ends for good.
            BitmapUtils.recycle(iconBitmap);
        }
    }    
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // The shared helper sees every result, including cancellations, before the RESULT_OK
        // filter.
        DialogUtils.handleActivityResult(this, requestCode, resultCode, data);
        
        // Cancelled choosers leave the current values untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }        

        switch (requestCode) {
            case 1:
                String sexValue = data.getStringExtra("VALUE");
                // An empty VALUE resets to the default 2; a non-numeric value would make parseInt
                // throw.
                sex = BitmapUtils.isEmpty(sexValue) ?
                            defaultSex : Integer.parseInt(sexValue);
                int sexItemId = 3;
                String sexLabel = getSexText();
                setItemValue(sexItemId, sexLabel);
                break;
            case 2:
                String prefectureValue = data.getStringExtra("VALUE");
                // An empty VALUE resets to the default 0.
                prefecture = BitmapUtils.isEmpty(prefectureValue) ?
                            defaultPrefecture : Integer.parseInt(prefectureValue);
                int prefectureItemId = 5;
                String prefectureLabel = getPrefectureText();
                setItemValue(prefectureItemId, prefectureLabel);
                break;
            case 1001:
                // Request 1001 reloads every field from the stored profile and redraws all rows
                // and the icon.
                loadProfileInfo();
                refreshItems();
                break;
        }
    }

    public static void start(
            final Activity activity,
            final int requestCode,
            final boolean fromGroupSubscription) {

        Intent intent = new Intent(activity, ActivitySettingProfile.class);
        // initViews reads this flag; it decides which failure message the save reports.
        intent.putExtra("IS_FROM_GROUP_SUBSCRIPTION", fromGroupSubscription);
        
        BaseActivity2.TransitionType animationType = BaseActivity2.TransitionType.RIGHT_IN_RIGHT_OUT; // 右からスライドイン
        intent.putExtra("ANIMATION_TYPE", animationType);        
        activity.startActivityForResult(intent, requestCode);
        BaseActivity2.applyTransition(activity, animationType);
    }
}
