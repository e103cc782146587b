/*
 * Lets the user set one group's talk background: an image, its transparency and the talk text
 * color. setupViews reads the group id from the intent and closes the screen if loadGroup finds no
 * group. Otherwise it adds three ChooserItems built from saved values. The anonymous
 * ActionListener writes slider and color changes to "hot_preference" under keys of the form
 * "<name>_<groupId>" and updates the preview. onImagePicked and onImageRemoved write or delete the
 * image file for the group.
 */
package com.symerel.messages.app.activity;

import storage.TranslateHelper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

import com.symerel.messages.app.R;

import image.ImageStorage;
import graphics.BitmapUtils;
import helper.ImageActionListener;
import helper.DialogUtils;
import util.TalkTextUtils;
import fa.FanclubContentHost;

public class ActivitySettingTalkBackground extends BaseActivity implements ImageActionListener {

    public static final int defaultValue = 0;

    /**
     * Target size of the background, from intent extras with 0 as the default. It scales a picked
     * image and sets the preview's aspect ratio.
     */
    public int backgroundWidth;
    public int backgroundHeight;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews(savedInstanceState);
    }

    /**
     * Finds the R.id.image view inside the list item view returned for 1; every caller uses it as
     * the background preview.
     */
    public final ImageView getPreviewImage() {
        return (ImageView) getItemView(1).findViewById(com.symerel.messages.app.R.id.image);
    }


    @Override
    public final void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // groupId must be set before loadGroup runs and before any preference key below is built
        // from it.
        groupId = currentGroupId = getIntent().getStringExtra("GROUP_ID");

        loadGroup();
        // With no group, the screen closes and neither the items nor the listener are set up.
        if (getGroup() == null) {
            closeScreen();
        } else {
            backgroundWidth = getIntent().getIntExtra("BACKGROUND_WIDTH", 0);
            backgroundHeight = getIntent().getIntExtra("BACKGROUND_HEIGHT", 0);

            setHeaderTitle(getString(R.string.title_setting_talk_background));
            showBackButton();

            {
                int defaultAlpha = getResources().getInteger(R.integer.setting_talk_background_alpha_default);
                SharedPreferences prefs = getSharedPreferences("hot_preference", MODE_PRIVATE);
                // Each key joins a name and the group id, so every group keeps its own alpha and
                // text color.
                int backgroundAlpha = prefs.getInt(String.format("%s_%s", "SETTING_TALK_BACKGROUND_ALPHA", groupId), defaultAlpha);

                final String title = getString(R.string.setting_talk_background_image);
                final File backgroundFile = TranslateHelper.getBackgroundFile(this, groupId);
                // With no saved file, the item's bitmap stays null.
                Bitmap bitmap = backgroundFile.exists() ? ImageStorage.loadFromFile(this, backgroundFile) : null;
                ChooserItem item = new ChooserItem(12, 1, null);
                item.text = title;
                item.bitmap = bitmap;
                listItems.add(item);

                final String alphaTitle = getString(R.string.setting_talk_background_alpha);
                {
                    ChooserItem alphaItem = new ChooserItem(9, 2, null);
                    alphaItem.text = alphaTitle;
                    // The item works in percent of transparency. A stored alpha of 128 shows as
                    // 100 - (int) 50.2 = 50, and 255 (opaque) shows as 0.
                    alphaItem.min = 0;
                    alphaItem.max = 100;
                    // The stored alpha is 0-255, the seek bar shows transparency in percent
                    alphaItem.value = 100 - (int) (backgroundAlpha * 100.0F / 255.0F);
                    listItems.add(alphaItem);
                }

                final TypedArray color = getResources().obtainTypedArray(R.array.setting_talk_text_color);
                int defaultColor = TalkTextUtils.getColor(getResources(), R.color.setting_talk_text_color_02);

                final String colorTitle = getString(R.string.setting_talk_text_color);

                {
                    // The stored color int, falling back to the resource color when this group has
                    // none.
                    int textColor = prefs.getInt(String.format("%s_%s", "SETTING_TALK_TEXT_COLOR", groupId), defaultColor);
                    ChooserItem colorItem = new ChooserItem(11, 3, null);
                    colorItem.text = colorTitle;
                    colorItem.array = color;
                    colorItem.value = textColor;
                    listItems.add(colorItem);
                }

                setActionListener(new BaseActivity.ActionListener() {

                    @Override
                    public void onIntChanged(int requestCode, int value) {
                        // Inverts the setup mapping. Percent 50 gives 255 - (int) 127.5 = 128, so
                        // 128 round-trips; 0 gives 255 and 100 gives 0.
                        int alpha = 0xff - (int) (value * 255.0F / 100.0F);
                        {
                            SharedPreferences prefs = getSharedPreferences("hot_preference", MODE_PRIVATE);
                            String key = String.format("%s_%s", "SETTING_TALK_BACKGROUND_ALPHA", groupId);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(key, alpha);
                            // apply updates the in-memory value at once and writes to disk in the
                            // background, so the preview below need not wait.
                            editor.apply();
                        }
                        ImageView image = getPreviewImage();
                        image.setImageAlpha(alpha);
                    }

                    @Override
                    public void onNumberChanged(int requestCode, int value) {
                        // The color goes through a FanclubPreferences wrapper for
                        // "hot_preference", under the same key read at setup. The preview is not
                        // updated here.
                        FanclubContentHost.FanclubPreferences store = new FanclubContentHost.FanclubPreferences(ActivitySettingTalkBackground.this, "hot_preference");
                        String key = String.format("%s_%s", "SETTING_TALK_TEXT_COLOR", groupId);
                        store.preferences.edit().putInt(key, value).apply();
                    }

                    @Override
                    public void onDialogDismissed() {
                        ImageView image = getPreviewImage();
                        // Sets the preview width from its height and the background's
                        // width-to-height ratio, using float division. For example, a 1080 by 1920
                        // background makes a 400 px high preview 225 px wide.
                        image.getLayoutParams().width = (int) (image.getLayoutParams().height * ((float) ActivitySettingTalkBackground.this.backgroundWidth / ActivitySettingTalkBackground.this.backgroundHeight));

                        // The alpha last stored by the slider, else the one read at setup.
                        image.setImageAlpha(getSharedPreferences("hot_preference", MODE_PRIVATE).getInt(String.format("%s_%s", "SETTING_TALK_BACKGROUND_ALPHA", groupId), backgroundAlpha));
                    }

                    @Override
                    public void onImageLoaded(int requestCode, ImageView image) {
                        // Tells the chooser whether a saved background exists, together with the
                        // label for the remove action.
                        final boolean exists = TranslateHelper.getBackgroundFile(ActivitySettingTalkBackground.this, groupId).exists();
                        DialogUtils.showImageChooser(ActivitySettingTalkBackground.this, exists, R.string.setting_talk_background_remove);
                    }
                });
            }
        }
    }


    // override methods
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to DialogUtils after the base class has seen them.
        DialogUtils.handleActivityResult(this,requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers are passed on to DialogUtils in the same way.
        DialogUtils.handlePermissionResult(this,requestCode, grantResults);
    }

    @Override
    public void onImagePicked(Uri uri) {
        // The picked image is loaded and then resized to backgroundWidth by backgroundHeight.
        final Bitmap bitmap = ImageStorage.loadFromUri(this, uri, backgroundWidth, backgroundHeight);
        final Bitmap resized = BitmapUtils.resize(bitmap, backgroundWidth, backgroundHeight, true);
        // A null result leaves both the saved file and the preview unchanged.
        if (resized != null) {
            {
                // Saved as "talkBackground" in the group's directory before the preview shows it.
                String fileName = TranslateHelper.join(TranslateHelper.pathOf(TranslateHelper.getGroupDir(this, groupId)), "talkBackground");
                ImageStorage.save(this, resized, fileName);
            }
            ImageView image = getPreviewImage();
            image.setImageBitmap(resized);
        }
    }

    @Override
    public void onImageRemoved() {
        final File backgroundFile = TranslateHelper.getBackgroundFile(this, groupId);
        // The preview is cleared whatever delete returns.
        backgroundFile.delete();
        {
            ImageView image = getPreviewImage();
            image.setImageBitmap(null);
        }
    }
}
