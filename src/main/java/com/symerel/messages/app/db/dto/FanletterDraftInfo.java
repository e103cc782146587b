package com.symerel.messages.app.db.dto;

import com.symerel.messages.app.db.Dto;

/** A letter kept on the device: a draft, or one whose sending failed (sendStatus 1). */
public class FanletterDraftInfo extends Dto {
    @Column
    public Integer fanLetterDraftId;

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
    public Integer textSize;

    @Column
    public Integer textFont;

    @Column
    public Integer textColor;
}
