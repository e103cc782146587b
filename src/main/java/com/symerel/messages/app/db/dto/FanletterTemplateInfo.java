package com.symerel.messages.app.db.dto;

import android.content.Context;

import com.symerel.messages.app.R;
import com.symerel.messages.app.db.Dto;

/**
 * A letter paper from the server: its kind (templateType 1 letter, 0 card) and where the text and
 * the picture go on it, in the paper picture's pixels (a zero size: no such area).
 */
public class FanletterTemplateInfo extends Dto {
    @Column
    public Integer templateId;
    @Column
    public Integer templateType;
    @Column
    public Integer priority;
    @Column
    public int textAreaX, textAreaY, textAreaWidth, textAreaHeight;
    @Column
    public int pictureAreaX, pictureAreaY, pictureAreaWidth, pictureAreaHeight;

    public FanletterTemplateInfo() {
    }

    public FanletterTemplateInfo(int templateId, int templateType, int priority) {
        this.templateId = templateId;
        this.templateType = templateType;
        this.priority = priority;
    }

    public boolean isTextArea() {
        return textAreaWidth > 0 && textAreaHeight > 0;
    }

    public boolean isPictureArea() {
        return pictureAreaWidth > 0 && pictureAreaHeight > 0;
    }

    public int getTextSizeMin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.fanletter_edit_text_size_min);
    }

    public int getTextSizeMax(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.fanletter_edit_text_size_max);
    }

    public int getTextSizeDefault(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.fanletter_edit_text_size_default);
    }
}
