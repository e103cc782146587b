package com.symerel.messages.app.db.dto;

import android.content.SharedPreferences;

import com.symerel.messages.app.db.Dto;

import java.util.Date;

/**
 * The account's profile as last read from the server: one row (whether it has an icon), none
 * before it was read; its other values are kept in "hot_preference" (PROFILE_*) by ProfileLoader.
 * Sex is an index of R.array.sex (2 unset), prefecture one of R.array.prefecture (0 unset).
 */
public class ProfileInfo extends Dto {
    @Column
    public boolean notSetIcon;

    public String nickName;
    public Date birthday;
    public Integer sex;
    public Integer prefecture;
    public String fanclubAccount;

    /** The row with the values kept beside it, or null for no row. */
    public static ProfileInfo from(ProfileInfo info, SharedPreferences preferences) {
        if (info == null) {
            return null;
        }
        info.nickName = preferences.getString("PROFILE_NAME", null);
        info.birthday = preferences.contains("PROFILE_BIRTHDAY") ? new Date(preferences.getLong("PROFILE_BIRTHDAY", 0)) : null;
        info.sex = preferences.getInt("PROFILE_SEX", 2);
        info.prefecture = preferences.getInt("PROFILE_PREFECTURE", 0);
        info.fanclubAccount = preferences.getString("PROFILE_FANCLUB_ACCOUNT", null);
        return info;
    }
}
