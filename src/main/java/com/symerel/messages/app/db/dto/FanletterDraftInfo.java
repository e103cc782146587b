package com.symerel.messages.app.db.dto;

import android.graphics.Rect;

import com.symerel.messages.app.db.Dto;

import java.io.Serializable;
import java.util.Objects;

/**
 * A letter being written or saved as a draft (id null until stored), and the state of its send:
 * sendStatus 0 or null is a plain draft; any other status is a send that started and did not end.
 */
public class FanletterDraftInfo extends Dto implements Serializable {
    @Column
    public Integer fanletterDraftId;
    @Column
    public String addressGroupId;
    @Column
    public String addressTalentId;
    @Column
    public Integer templateId;
    @Column
    public Integer sendStatus;
    @Column
    public Integer sendType;
    @Column
    public String sendError;
    @Column
    public String sendPurchase;
    @Column
    public String sendSignature;
    @Column
    public Long lastUpdateMillis;
    @Column
    public String textInput;
    @Column
    public int textSize;
    @Column
    public String textFont;
    @Column
    public int textColor;

    /** Where the picture sits in the letter (kept with the letter, not in the table). */
    public int pictureLeft, pictureTop, pictureRight, pictureBottom;

    public FanletterDraftInfo() {
    }

    public FanletterDraftInfo(String groupId, String talentId, Integer templateId, int textSize, int textColor, String textFont) {
        this.addressGroupId = groupId;
        this.addressTalentId = talentId;
        this.templateId = templateId;
        this.textSize = textSize;
        this.textColor = textColor;
        this.textFont = textFont;
    }

    public boolean isNeedBillingSync() {
        return sendStatus != null && sendStatus != 0;
    }

    public void resetPictureRect() {
        pictureLeft = pictureTop = pictureRight = pictureBottom = 0;
    }

    public void setInfoPicture(Rect rect) {
        if (rect == null) {
            resetPictureRect();
        } else {
            pictureLeft = rect.left;
            pictureTop = rect.top;
            pictureRight = rect.right;
            pictureBottom = rect.bottom;
        }
    }

    /** The picture's place, or null when there is none. */
    public Rect getPictureRect() {
        return pictureRight == pictureLeft ? null : new Rect(pictureLeft, pictureTop, pictureRight, pictureBottom);
    }

    /** Whether this letter differs from the stored one (a missing one counts as different). */
    public boolean isUpdateData(FanletterDraftInfo stored) {
        return stored == null || !Objects.equals(textInput, stored.textInput) || !Objects.equals(textFont, stored.textFont)
                || textColor != stored.textColor || textSize != stored.textSize || !Objects.equals(templateId, stored.templateId)
                || !Objects.equals(getPictureRect(), stored.getPictureRect());
    }
}
