/*
 * Holds one group's stored columns: its display data, status code, subscription and payment state,
 * receipt strings, icon timestamp and feature flags. Boolean getters work out subscription
 * standing from subscriptionState together with subscriptionRemainSec. getOnline then combines
 * that standing with status and with whether a receipt is present, giving true, false or null. The
 * integer constants are the codes compared against status, subscriptionState and
 * subscriptionPaymentState. The no-argument constructor gives every final field a default, and the
 * full constructor copies its arguments except description, which it always sets to empty.
 */
package com.symerel.messages.app.db.dto;

import com.symerel.messages.app.db.Dto;

import util.Utils;

public class GroupInfo extends Dto {

  public final static int STATUS_OPEN = 0; // 動作している
  public final static int STATUS_DISABLE = 1;
  public final static int STATUS_END = 2; // 動作はしていない
  public final static int STATUS_END_RESERVE = 3; // 近々動作が止まる
  @Column
  public final Integer status;

  @Column
  public final Integer sortOrder;

  @Column
  @Deprecated
  private Boolean subscriptionAutoRenewing = null;

  @Column
  public final Integer subscriptionPaymentState;

  @Column
  public final Integer subscriptionArrivalCount;

  @Column
  public final String groupName;

  @Column
  public String groupId = "";

  @Column
  private final Boolean isDestLetter;

  @Column
  public Integer subscriptionState;

  @Column
  private final Integer  subscriptionTrialDays;

  @Column
  public Integer subscriptionRemainSec;

  @Column
  public String sendPurchase;

  @Column
  public String sendSignature;

  @Column
  public Long statusEndDateMillis;

  @Column
  public Boolean notSetIcon;

  @Column
  public final Long lastUpdateMillis;

  @Column
  private final Long lastUpdateMillisIcon;

  @Column
  private final Boolean isAllowedToComment;

  @Column
  private final Boolean isAllowedToShowLetterBeRead;

  @Column
  private final Boolean isOutrightPurchase;

  @Column
  private final String outrightDate;

  /**
   * Tri-state code: 1 means true, 0 means false and -1 means unknown. Both constructors write only
   * these values, and hasLetterDestination() maps them back to a nullable Boolean.
   */
  @Column
  private final Integer hasLetterDestination;

  @Column
  public final Boolean reachedAtEpoch;

  @Column
  private final Boolean isChatbot;

  @Column
  private final Boolean enableChatbotText;

  @Column
  private final Boolean enableChatbotQR;
  @Column
  private final String shareURL;

  @Column
  public Long subscriptionExpireDate;

  @Column
  public final String description;

  public String outrightDate() { return outrightDate; }

  public String shareURL() { return shareURL; }

  /**
   * A null column counts as true, so only an explicit false turns letter destination off.
   */
  public boolean isDestLetter() {
    return
        isDestLetter == null || isDestLetter;
  }

  public boolean isChatbot() {
    return isChatbot;
  }

  public Boolean enableChatbotText() {
    return enableChatbotText;
  }

  public Boolean enableChatbotQR() {
    return enableChatbotQR;
  }

  public boolean isAllowedToComment() {
    return
        isAllowedToComment;
  }

  public boolean isAllowedToShowLetterBeRead() {
    return isAllowedToShowLetterBeRead;
  }

  public boolean isOutrightPurchase() {
    return isOutrightPurchase;
  }

  /**
   * Reverses the constructor's encoding: 1 gives true, 0 gives false, and -1 or any other code
   * gives null.
   */
  public Boolean hasLetterDestination() {
    switch(hasLetterDestination) {
      case 1:
        return true;
      case 0:
        return false;
      default:
        return null;
    }
  }

  public final boolean isStatusOpen() {
    return status == STATUS_OPEN;
  }

  public final boolean isStatusDisable() {
    return status == STATUS_DISABLE;
  }

  @SuppressWarnings("unused")
  public final boolean isStatusEnd() {
    return status == STATUS_END;
  }

  public final boolean isStatusEndReserve() {
    return status == STATUS_END_RESERVE;
  }

  // ------------------------------------------------------------------------
  // 通常サブスク状態
  // ------------------------------------------------------------------------
  public final static int SUBSCRIPTION_STATE_NONE = 0; // 未サブスク
  public final static int SUBSCRIPTION_STATE_PAID = 1; // 購入
  public final static int SUBSCRIPTION_STATE_FREE = 2; // 無料
  public final static int SUBSCRIPTION_STATE_TRIAL = 3; // トライアル

  // ------------------------------------------------------------------------
  // サブスク状態（無料の場合は -1 を設定）
  // ------------------------------------------------------------------------
  public final static int SUBSCRIPTION_FREE = -1;

  // ------------------------------------------------------------------------
  // 定期購読状態
  // ------------------------------------------------------------------------
  public final static int SUBSCRIPTION_PAYMENT_STATE_NOT_SUBSCRIBED_YET = 0; // 未サブスク
  public final static int SUBSCRIPTION_PAYMENT_STATE_ACTIVE = 1; // 購読有効
  public final static int SUBSCRIPTION_PAYMENT_STATE_CANCELLED = 2; // キャンセル済み
  public final static int SUBSCRIPTION_PAYMENT_STATE_IN_GRACE_PERIOD = 3; // 猶予期間中
  public final static int SUBSCRIPTION_PAYMENT_STATE_ON_HOLD = 4; // 保留中
  public final static int SUBSCRIPTION_PAYMENT_STATE_PAUSED = 5; // 一時停止中
  public final static int SUBSCRIPTION_PAYMENT_STATE_EXPIRED = 6; // 期限切れ

  /**
   * サブスク判定
   */
  public final boolean isSubscribing() {
    return isSubscribingFree() || isSubscribingPaid();
  }

  /**
   * A free subscription is active only while remaining seconds are above zero. At exactly 0 the
   * group counts as unsubscribed, through isUnsubscribedFree.
   */
  public final boolean isSubscribingFree() {
    return isSubscriptionFree() && subscriptionRemainSec > 0;
  }

  public final boolean isSubscribingPaid() {
    return isSubscriptionPaid() && subscriptionRemainSec > 0;
  }

  public final boolean isUnsubscribed() {
    return isUnsubscribedFree() || isUnsubscribedPaid();
  }

  public final boolean isUnsubscribedFree(){
    return isSubscriptionFree() &&
        subscriptionRemainSec <= 0;
  }

  public final boolean isUnsubscribedPaid(){
    return isSubscriptionPaid() &&
        subscriptionRemainSec <= 0;
  }

  /**
   * The answer depends on status. With OPEN or END_RESERVE, offline means an expired free or paid
   * subscription. With END, offline holds whenever there is any subscription history at all:
   * active, expired or a stored receipt. Any other status, such as DISABLE, is never offline.
   */
  private boolean isOffline(){
    switch( status ){
      case STATUS_OPEN:
        return isUnsubscribed();
      case STATUS_END:
        return
            isSubscribing() || hasReceipt() || isUnsubscribed();
      case STATUS_END_RESERVE:
        return isUnsubscribed();
      default:
        return false;
    }
  }

  /**
   * Online is possible only for OPEN and END_RESERVE, and needs an active subscription or a stored
   * receipt.
   */
  private boolean isOnline(){
    switch( status ){
      case STATUS_OPEN:
        // intentional fall through
      case STATUS_END_RESERVE:
        return isSubscribing() || hasReceipt();
      default:
        return false;
    }
  }

  /**
   * Returns isOnline only when isOnline and isOffline disagree, and null when they agree. For
   * example, OPEN with a paid state and 3600 remaining seconds gives online true and offline
   * false, so the result is true. OPEN with a paid state, 0 seconds and a receipt makes both true,
   * so the result is null. DISABLE makes both false, which also gives null.
   */
  public Boolean getOnline(){
    return isOnline() != isOffline() ? isOnline() : null;
  }

  //論理日数　小数部切捨て
  public final int getSubscriptionUserRemainDay() {
    return (int)(subscriptionRemainSec / ( 60 * 60 * 24) + 1);
  }

  public final boolean isSubscriptionFree() {
    return subscriptionState == SUBSCRIPTION_STATE_FREE;
  }

  /**
   * Trial counts as paid here, so trial groups follow the paid branches of the subscribing and
   * unsubscribed checks.
   */
  public final boolean isSubscriptionPaid() {
    return subscriptionState == SUBSCRIPTION_STATE_PAID ||
        subscriptionState == SUBSCRIPTION_STATE_TRIAL;
  }

  /**
   * A trial-days value of SUBSCRIPTION_FREE (-1) marks a group that needs no payment. Any other
   * value, including 0, means payment is required.
   */
  public final boolean isPaymentRequired() { return subscriptionTrialDays != SUBSCRIPTION_FREE; }

  public final boolean isSubscriptionSuspending() {
    return subscriptionPaymentState == SUBSCRIPTION_PAYMENT_STATE_ON_HOLD;
  }

  public final boolean isSubscriptionAutoRenewing() {
    return subscriptionPaymentState == SUBSCRIPTION_PAYMENT_STATE_ACTIVE;
  }

  public final boolean isNotSubscribedYet() {
    return subscriptionState == SUBSCRIPTION_STATE_NONE;
  }

  /**
   * A receipt counts only when both the purchase and the signature strings are present.
   */
  public final boolean hasReceipt(){
    return sendPurchase != null && sendSignature != null;
  }

  /**
   * Reports an icon change when there is no earlier copy to compare against. Otherwise it compares
   * the two icon timestamps after each goes through Utils.nullSafe.
   */
  public final boolean isUpdateIcon(final GroupInfo groupInfo) {
    if (groupInfo == null) return true;

    return !Utils.nullSafe(lastUpdateMillisIcon).equals( Utils.nullSafe(groupInfo.lastUpdateMillisIcon) );
  }

  public GroupInfo(){
    sortOrder = 0;
    subscriptionState = 0;
    subscriptionTrialDays = 0;
    subscriptionRemainSec = 0;
    subscriptionExpireDate = 0L;
    subscriptionArrivalCount = 0;
    subscriptionPaymentState = 0;
    status = 0;
    notSetIcon = false;
    groupName = "";
    description = "";
    lastUpdateMillis = 0L;
    lastUpdateMillisIcon = 0L;
    // The chained assignment sets all three final flags to false in one statement.
    isAllowedToComment = isDestLetter = isAllowedToShowLetterBeRead= false;
    isOutrightPurchase = false;
    outrightDate = null;
    hasLetterDestination = -1;
    // Relies on isOutrightPurchase having been assigned on the line before. reachedAtEpoch then
    // copies its false, and isChatbot copies reachedAtEpoch in turn.
    reachedAtEpoch = isOutrightPurchase;
    isChatbot = reachedAtEpoch;
    enableChatbotText = true;
    enableChatbotQR = true;
    shareURL = null;
  }

  public GroupInfo(
      final String groupId,
      final String groupName,
      final Integer sortOrder,
      final Integer subscriptionState,
      final Integer subscriptionTrialDays,
      final Integer subscriptionRemainSec,
      final Long subscriptionExpireDate,
      final Integer subscriptionArrivalCount,
      final Integer subscriptionPaymentState,
      final Integer status,
      final Long statusEndDateMillis,
      final String sendPurchase,
      final String sendSignature,
      final Boolean notSetIcon,
      final Long lastUpdateMillis,
      final Long lastUpdateMillisIcon,
      final Boolean isDestLetter,
      final boolean isAllowedToComment,
      final boolean isAllowedToShowLetterBeRead,
      final Boolean hasLetterDestination,
      final boolean reachedAtEpoch,
      final boolean isOutrightPurchase,
      final String outrightDate,
      final boolean isChatbot,
      final boolean enableChatbotText,
      final boolean enableChatbotQR,
      final String shareURL
  ) {
    this.groupId = groupId;
    this.groupName = groupName;
    // description is not a constructor argument, so every group built here gets an empty
    // description.
    this.description = "";

    this.sortOrder = sortOrder;
    this.subscriptionState = subscriptionState;
    this.subscriptionTrialDays = subscriptionTrialDays;
    this.subscriptionRemainSec = subscriptionRemainSec;
    this.subscriptionExpireDate = subscriptionExpireDate;
    this.subscriptionArrivalCount = subscriptionArrivalCount;
    this.subscriptionPaymentState = subscriptionPaymentState;
    this.status = status;
    this.statusEndDateMillis = statusEndDateMillis;
    this.sendPurchase = sendPurchase;
    this.sendSignature = sendSignature;
    this.notSetIcon = notSetIcon;
    this.lastUpdateMillis = lastUpdateMillis;
    this.lastUpdateMillisIcon = lastUpdateMillisIcon;
    this.isDestLetter = isDestLetter;
    this.isAllowedToComment = isAllowedToComment;
    this.isAllowedToShowLetterBeRead = isAllowedToShowLetterBeRead;
    // Encodes the nullable argument into the -1/0/1 code that hasLetterDestination() reads back.
    // For example, null gives -1 and true gives 1.
    this.hasLetterDestination = hasLetterDestination == null ? -1 : hasLetterDestination ? 1 : 0;
    this.reachedAtEpoch = reachedAtEpoch;
    this.isOutrightPurchase = isOutrightPurchase;
    this.outrightDate = outrightDate;
    this.isChatbot = isChatbot;
    this.enableChatbotText = enableChatbotText;
    this.enableChatbotQR = enableChatbotQR;
    this.shareURL = shareURL;
  }
}
