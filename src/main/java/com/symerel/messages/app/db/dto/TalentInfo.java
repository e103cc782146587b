/*
 * Holds one talent's stored columns: id, name, order, deleted flag, icon and update timestamps,
 * and the groups it belongs to as one comma-joined string. The constructor joins the group id list
 * into that string and groupIdList splits it back. isUpdate decides whether a freshly fetched copy
 * differs from a stored one by checking the icon timestamp, then the update timestamp, then the
 * deleted flag.
 */
package com.symerel.messages.app.db.dto;

import com.symerel.messages.app.db.Dto;

import java.util.StringJoiner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.Utils;

public class TalentInfo extends Dto {

  @Column
  public String talentId;

  @Column
  private String talentName;

  @Column
  public Integer sortOrder;

  @Column
  public Boolean isDeleted;

  @Column
  public Boolean notSetIcon;

  @Column
  public Long lastUpdateMillis;

  @Column
  public Long lastUpdateMillisIcon;

  @Column
  private Boolean isDestLetter;

  @Column
  private String groups;

  public final boolean isUpdateIcon( final TalentInfo talentInfo ){
    if( talentInfo == null ) return true;
    return
        !Utils.nullSafe(lastUpdateMillisIcon).equals(
            Utils.nullSafe(talentInfo.lastUpdateMillisIcon));
  }

  /**
   * Checks run in order and stop at the first difference: a missing other copy, the icon
   * timestamp, lastUpdateMillis, then isDeleted. A null isDeleted is read as false, so null
   * against false counts as unchanged.
   */
  public final boolean isUpdate(final TalentInfo talentInfo) {

    if( talentInfo == null ) return true;

    if( isUpdateIcon( talentInfo ) ){
      return true;
    }

    if( ! Utils.nullSafe(lastUpdateMillis)
        .equals( Utils.nullSafe(talentInfo.lastUpdateMillis) )
    ){
      return true;
    }

    final Boolean b0 = isDeleted == null ? false : isDeleted;
    final Boolean b1 = talentInfo.isDeleted == null ? false : talentInfo.isDeleted;

    return !b0.equals(b1);
  }

  private final static boolean IS_EXPAND_TALENT_NAME_CATEGORY = false;

  private final static String EXPAND_TALENT_NAME_CHAR_START = "【";
  private final static String EXPAND_TALENT_NAME_CHAR_END   = "】";

  public TalentInfo(){
  }

  public TalentInfo(
      final String talentId,
      final String talentName,
      final Integer sortOrder,
      final Boolean isDeleted,
      final Boolean notSetIcon,
      final Long lastUpdateMillis,
      final Long lastUpdateMillisIcon,
      final Boolean isDestLetter,
      final List<Long> groupIdList) {
    this.talentId = talentId;
    this.talentName = talentName;
    this.sortOrder = sortOrder;
    this.isDeleted = isDeleted;
    this.notSetIcon = notSetIcon;
    this.lastUpdateMillis = lastUpdateMillis;
    this.lastUpdateMillisIcon = lastUpdateMillisIcon;
    this.isDestLetter = isDestLetter;

    // Group ids are joined with commas, for example [3, 7] becomes "3,7". A null list would throw
    // in the loop.
    StringJoiner stringJoiner = new StringJoiner(",");
    for (Long groupId : groupIdList) { stringJoiner.add(groupId.toString()); }
    groups = stringJoiner.toString();
  }

  public final String getTalentName() {
    return talentName;
  }

  /**
   * Splits on commas and returns the ids as strings, not Longs. A null column gives an empty list,
   * while a stored "" splits into a one-element list holding an empty string.
   */
  public ArrayList<String> groupIdList(){
    if( groups != null ){
      return new ArrayList<String>( Arrays.asList(groups.split(",")) );
    }
    return new ArrayList<String>();
  }

  /**
   * As in GroupInfo, a null flag counts as true.
   */
  public boolean isDestLetter(){ return isDestLetter == null || isDestLetter; }
}
