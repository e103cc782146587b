/*
 * Holds one sent fan letter as stored columns: the letter id, the group and talent it was sent to,
 * a token, timestamps and read state. getId returns the stored letter id as is, and getOriginalId
 * passes it through TalkId to pull out its second part.
 */
package com.symerel.messages.app.db.dto;

import ca.TalkId;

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

  public FanletterSendInfo() {
  }

  /**
   * The single sendDateMillis argument fills both lastUpdateMillis and sendDateMillis, so a newly
   * built letter counts as last updated at the moment it was sent.
   */
  public FanletterSendInfo(String fanletterId, String addressGroupId, String addressTalentId, String token, long sendDateMillis,
                           boolean isRead, Long openDateMillis) {
    this.fanletterId = fanletterId;
    this.addressGroupId = addressGroupId;
    this.addressTalentId = addressTalentId;
    this.token = token;
    this.lastUpdateMillis = this.sendDateMillis = sendDateMillis;
    this.isRead = isRead;
    this.openDateMillis = openDateMillis;
  }

  public String getId() {
    return fanletterId;
  }

  public String getOriginalId(){
    // fanletterId is the letter's talk id, "1:<server id>"; this is the server id.
    return TalkId.parseTalkId(fanletterId).getSecond();
  }
}
