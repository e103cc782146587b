package com.symerel.messages.app.db.dto;

import common.Holder;

import com.symerel.messages.app.db.Dto;

public class FanletterSendInfo extends Dto {
  @Column
  private String  fanletterId;
  @Column
  public String  addressGroupId;        // 群組 ID
  @Column
  public String  addressTalentId;       // 偶像 ID
  @Column
  public String  token;                 // token
  @Column
  public Long    lastUpdateMillis;      // 最終更新日時
  @Column
  public Long    sendDateMillis;        // 投稿日時
  @Column
  private Boolean isRead;
  @Column
  private Long    openDateMillis;

  public String getId() {
    return fanletterId;
  }

  public String getOriginalId(){
    // Returns the first element of the pair that Holder.parseId reads from fanletterId, cast to
    // String.
    return (String) Holder.parseId(fanletterId).first;
  }
}
