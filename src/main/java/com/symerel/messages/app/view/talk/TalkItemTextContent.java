/*
 * Shows a received text talk. The text passes through received-text formatting, general formatting
 * and spannable creation, then gets search highlighting and tappable links. Translation controls
 * appear only when the talk's language is known and differs from the device language; their setup
 * goes to `TranslateHelper`. `bindWithQuery` reads `currentTalk` rather than its `talk` argument,
 * so it depends on the parent chain having set that field.
 */
package com.symerel.messages.app.view.talk;

import storage.TranslateHelper;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;

import com.symerel.messages.app.activity.BaseActivity2;

import da.LanguageUtils;

import da.TalkTextUtils;

import ja.Talk;

import com.symerel.messages.app.R;

/**
 * テキスト本文つき受信Talk解説Items
 */
public class TalkItemTextContent extends TalkItemReceived.BalloonTalkItemReceived {
    /**
     * テキスト本文
     */
    public TextView text;

    // 下記、翻訳用TextItem
    public Button translateButton;
    public Button translatedButton;
    public TextView translatedText;
    public LinearLayoutCompat translatedView;

    public TalkItemTextContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindViews() {
        super.bindViews();

        text = findViewById(R.id.text);
        // A long press on the text uses the inherited `longClickListener`.
        text.setOnLongClickListener(longClickListener);

        // 翻訳用TextItem
        translateButton = findViewById(R.id.translateButton);
        translatedButton = findViewById(R.id.translatedButton);
        translatedText = findViewById(R.id.translatedText);
        translatedView = findViewById(R.id.translatedView);
    }

    @Override
    public void bindWithQuery(Talk talk, String keyword) {
        super.bindWithQuery(talk, keyword);

        // Order matters: `formatReceivedText` runs first, and `formatText` is applied to its
        // result before `createSpannable`.
        String strTalkContent = TalkTextUtils.formatReceivedText(getContext(), this.currentTalk.text);
        SpannableString spanableStr = BaseActivity2.createSpannable(getContext(), TalkTextUtils.formatText(getContext(), strTalkContent));
        // A null keyword means no search is active, so highlighting is skipped.
        if (keyword != null) {
            TalkTextUtils.highlight(spanableStr, keyword,
                    ResourcesCompat.getColor(getResources(), R.color.searched_highlight_color, null));
        }
        text.setText(spanableStr);
        // Without `LinkMovementMethod`, link spans in the text would not respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void bindTranslation(Talk talk, String strKeyWord) {
        // 端末の言語と同じか、言語が不明なら翻訳しない
        String strLang = LanguageUtils.getDeviceLanguage();
        // `TextUtils.equals` is null-safe. A matching language or a null language hides all four
        // translation views.
        if (TextUtils.equals(strLang, talk.language)
                || talk.language == null) {
            setTranslationVisible(false);
        } else {
            // The context is cast to `BaseActivity2` for setup, so this row must be hosted in that
            // activity type or the cast throws `ClassCastException`.
            setTranslationVisible(true);

            // 翻訳のセットアップ
            TranslateHelper.setupTranslation((BaseActivity2)getContext(), strKeyWord, translateButton, translatedButton, translatedText, this.currentTalk, this.talkListener);
        }
    }

    /**
     * 翻訳要素可視属性の設定
     */
    public final void setTranslationVisible(boolean isVisible) {
        // GONE is used here rather than `toVisibility`'s INVISIBLE, so hidden translation views
        // take no space.
        int visibleType = isVisible ? VISIBLE : GONE;
        translatedView.setVisibility(visibleType);
        translateButton.setVisibility(visibleType);
        translatedButton.setVisibility(visibleType);
        translatedText.setVisibility(visibleType);
    }

}
