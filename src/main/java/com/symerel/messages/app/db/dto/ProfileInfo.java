package com.symerel.messages.app.db.dto;

import android.content.SharedPreferences;

import java.util.Date;

/**
 * The account's profile as the app keeps it in "hot_preference" (PROFILE_*), written by
 * ProfileLoader. Sex is an index of R.array.sex (2 unset), prefecture one of R.array.prefecture
 * (0 unset).
 */
public class ProfileInfo {
    public String nickName;
    public Date birthday;
    public Integer sex;
    public Integer prefecture;
    public boolean notSetIcon;
    public String fanclubAccount;

    /** The kept profile, or null when none was read yet. */
    public static ProfileInfo from(SharedPreferences preferences) {
        if (!preferences.contains("PROFILE_SEX")) {
            return null;
        }
        ProfileInfo info = new ProfileInfo();
        info.nickName = preferences.getString("PROFILE_NAME", null);
        info.birthday = preferences.contains("PROFILE_BIRTHDAY") ? new Date(preferences.getLong("PROFILE_BIRTHDAY", 0)) : null;
        info.sex = preferences.getInt("PROFILE_SEX", 2);
        info.prefecture = preferences.getInt("PROFILE_PREFECTURE", 0);
        info.notSetIcon = preferences.getString("PROFILE_THUMBNAIL", null) == null;
        info.fanclubAccount = preferences.getString("PROFILE_FANCLUB_ACCOUNT", null);
        return info;
    }
}
