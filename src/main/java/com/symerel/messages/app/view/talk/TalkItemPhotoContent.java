/*
 * Photo message row with an optional caption, an image and translation controls. The caption is
 * formatted, made into clickable link spans and optionally highlighted for a search query. The
 * image is loaded as a full remote image or as a thumbnail. The translation controls show when the
 * talk's imagePath is set and differs from the device language. Balloon taps go to
 * TalkItemClickListener, and long presses on the caption go to the inherited longClickListener.
 */
package com.symerel.messages.app.view.talk;

import storage.TranslateHelper;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;

import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.view.ThumbnailLayout;

import da.LanguageUtils;

import da.TalkTextUtils;

import ja.Talk;

import java.util.Objects;

import com.symerel.messages.app.R;

import talkview.ThumbnailCallback;

import z9.TalkItemClickListener;

public class TalkItemPhotoContent extends TalkItemReceived.ProgressTalkItemReceived {

    public ThumbnailLayout thumbnailLayout;
    public TextView photoText;
    public Button translateButton;
    public Button translatedButton;
    public TextView translatedText;
    public LinearLayoutCompat translatedView;

    public static final int VIEW_TYPE_PHOTO = 0;

    public TalkItemPhotoContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindViews() {
        super.bindViews();

        thumbnailLayout = findViewById(R.id.thumbnail);
        setOnBalloonClickListener(new TalkItemClickListener(this));

        photoText = findViewById(R.id.photoText);
        // The inherited longClickListener is read when the views are bound, so it must already be
        // set.
        photoText.setOnLongClickListener(longClickListener);

        translateButton = findViewById(R.id.translateButton);
        translatedButton = findViewById(R.id.translatedButton);
        translatedText = findViewById(R.id.translatedText);
        translatedView = findViewById(R.id.translatedView);
    }

    @Override
    public void bindWithQuery(Talk data, String str) {
        super.bindWithQuery(data, str);

        // photo のテキスト部分をセット
        if (!TextUtils.isEmpty(talk.text)) {
            // The text is formatted twice, first as received text and then by formatText, before
            // it becomes a spannable.
            String text = TalkTextUtils.formatReceivedText(getContext(), talk.text);

            photoText.setVisibility(View.VISIBLE);
            SpannableString message = BaseActivity2.createSpannable(getContext(), TalkTextUtils.formatText(getContext(), text));
            // Highlighting runs only when a search query is passed.
            if (str != null) {
                int color = ResourcesCompat.getColor(getResources(), R.color.searched_highlight_color, null);
                TalkTextUtils.highlight(message, str, color);
            }
            photoText.setText(message);
            // LinkMovementMethod makes link spans in the caption respond to taps.
            photoText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            photoText.setVisibility(View.GONE);
        }

        // photo の写真部分をセット
        if (talk.hasRemoteImage) {
            // A remote image takes priority over a thumbnail URL; with neither, no load is
            // started.
            thumbnailLayout.loadImage(talk.ownerId, talk.messageId, talk.getImage().path, null);
        } else if (talk.thumbnailUrl != null) {
            thumbnailLayout.loadThumbnail(talk.ownerId, talk.messageId, talk.thumbnailUrl, talk.getThumbnailSize(), new ThumbnailCallback(this));
        }
    }

    public final void setTranslationVisible(boolean visible) {
        int visibleState = visible ? View.VISIBLE : View.GONE;
        translatedView.setVisibility(visibleState);
        translateButton.setVisibility(visibleState);
        translatedButton.setVisibility(visibleState);
        translatedText.setVisibility(visibleState);
    }

    @Override
    public void bindTranslation(Talk data, String str) {
        final String imagePath = data.imagePath;
        // Compares the device language with imagePath as it stands: "ja" against "en" shows the
        // controls, while a null imagePath or an equal value hides them.
        if (!TextUtils.equals(LanguageUtils.getDeviceLanguage(), imagePath) && data.imagePath != null) {
            setTranslationVisible(true);
            BaseActivity2 activity = (BaseActivity2) getContext();
            // Throws NullPointerException if the controls are to be shown while no stateListener
            // is set.
            Objects.requireNonNull(stateListener);
            TranslateHelper.setupTranslation(activity, str, translateButton, translatedButton, translatedText, talk, stateListener);
        } else {
            setTranslationVisible(false);
        }
    }

    @Override
    public void release() {
        profileThumbnail.release();
        thumbnailLayout.release();
    }
}
