package com.symerel.messages.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.symerel.messages.app.db.dto.BlogReadInfo;
import com.symerel.messages.app.db.dto.GroupInfo;
import com.symerel.messages.app.db.dto.ProfileInfo;
import com.symerel.messages.app.db.dto.TalentInfo;
import com.symerel.messages.app.db.dto.TalkInfo;

import java.util.ArrayList;
import java.util.List;
import com.symerel.messages.app.db.dto.FanletterDraftInfo;
import com.symerel.messages.app.db.dto.FanletterSendInfo;
import com.symerel.messages.app.db.dto.FanletterTemplateInfo;

/**
 * The app's database: reads and writes its rows. Writers lock AppDatabase.class.
 */
public class AppDatabase {
    public final SQLiteOpenHelper mOpenHelper;

    public AppDatabase(Context context) {
        mOpenHelper = new AppSQLiteOpenHelper(context.getApplicationContext());
    }

    /** The groups, in their sort order. */
    public List<GroupInfo> getGroupInfoList() {
        return Dto.simpleQueryForDtoCollection(mOpenHelper, "ORDER BY sortOrder DESC", GroupInfo.class, new ArrayList<>());
    }

    /** One group, or null. */
    public GroupInfo getGroupInfo(String groupId) {
        for (GroupInfo group : getGroupInfoList()) {
            if (group.groupId.equals(groupId)) {
                return group;
            }
        }
        return null;
    }

    /** Makes the groups those given: others are deleted, the given ones written. */
    public void putGroupInfoList(List<GroupInfo> groups) {
        replaceRows("GroupInfo", groups);
    }

    /** The members, in their sort order. */
    public List<TalentInfo> getTalentInfoList() {
        return Dto.simpleQueryForDtoCollection(mOpenHelper, "ORDER BY sortOrder DESC", TalentInfo.class, new ArrayList<>());
    }

    /** Every member kept, a deleted one too. */
    public List<TalentInfo> getTalentInfoListAll() {
        return getTalentInfoList();
    }

    /** Makes the members those given, as putGroupInfoList does the groups. */
    public void putTalentInfoList(List<TalentInfo> talents) {
        replaceRows("TalentInfo", talents);
    }

    /** The table's rows become those given, in one transaction. */
    private void replaceRows(String table, List<? extends Dto> rows) {
        synchronized (AppDatabase.class) {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete(table, null, null);
                for (Dto row : rows) {
                    db.insert(table, null, row.toContentValues());
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /** One talk row, or null. */
    public TalkInfo getTalkInfo(String talkId) {
        List<TalkInfo> talks = Dto.simpleQueryForDtoCollection(mOpenHelper, "WHERE talkId=?", TalkInfo.class, new ArrayList<>(), talkId);
        return talks.isEmpty() ? null : talks.get(0);
    }

    /** The blog posts that have been read. */
    public List<BlogReadInfo> getBlogReadList() {
        return Dto.simpleQueryForDtoCollection(mOpenHelper, "", BlogReadInfo.class, new ArrayList<>());
    }

    /** Marks a blog post read. */
    public void putBlogReadInfo(BlogReadInfo readInfo) {
        synchronized (AppDatabase.class) {
            mOpenHelper.getWritableDatabase().insertWithOnConflict("BlogReadInfo", null, readInfo.toContentValues(),
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Writes the talk rows; a row already kept keeps what the user did to it here (opened, shown
     * as a call).
     */
    public void putTalkInfoList(List<TalkInfo> talks) {
        synchronized (AppDatabase.class) {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (TalkInfo talk : talks) {
                    TalkInfo kept = getTalkInfo(talk.talkId);
                    if (kept != null) {
                        talk.isOpen = Boolean.TRUE.equals(kept.isOpen) || Boolean.TRUE.equals(talk.isOpen);
                        talk.isCalled = kept.isCalled;
                        talk.mediaDuration = talk.mediaDuration != null ? talk.mediaDuration : kept.mediaDuration;
                    }
                    db.insertWithOnConflict("TalkInfo", null, talk.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /** Records that a voice message was shown as an incoming call. */
    public void setCalled(String talkId) {
        synchronized (AppDatabase.class) {
            mOpenHelper.getWritableDatabase().execSQL("UPDATE TalkInfo SET isCalled=1 WHERE talkId=?", new Object[]{talkId});
        }
    }

    /** The account's profile, or null before it was read from the server. */
    public ProfileInfo getProfileInfo() {
        List<ProfileInfo> rows = Dto.simpleQueryForDtoCollection(mOpenHelper, "", ProfileInfo.class, new ArrayList<>());
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Records whether the account has a profile icon; the profile's row is made if missing. */
    public void updateProfileInfoNotSetIcon(boolean notSetIcon) {
        synchronized (AppDatabase.class) {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("notSetIcon", notSetIcon);
            if (db.update("ProfileInfo", values, null, null) == 0) {
                db.insert("ProfileInfo", null, values);
            }
        }
    }

    public void updateGroupInfoNotSetIcon(String groupId, boolean notSetIcon) {
        synchronized (AppDatabase.class) {
            mOpenHelper.getWritableDatabase().execSQL("UPDATE GroupInfo SET notSetIcon=? WHERE groupId=?", new Object[]{notSetIcon ? 1 : 0, groupId});
        }
    }

    /** Members' rows are not kept per group, so only the member is marked. */
    public void updateTalentInfoNotSetIcon(String groupId, String talentId, boolean notSetIcon) {
        synchronized (AppDatabase.class) {
            mOpenHelper.getWritableDatabase().execSQL("UPDATE TalentInfo SET notSetIcon=? WHERE talentId=?", new Object[]{notSetIcon ? 1 : 0, talentId});
        }
    }

    /** Marks a talk as a favourite, or not. */
    public void setFavorite(String talkId, boolean favorite) {
        synchronized (AppDatabase.class) {
            mOpenHelper.getWritableDatabase().execSQL("UPDATE TalkInfo SET isFavorite=? WHERE talkId=?", new Object[]{favorite ? 1 : 0, talkId});
        }
    }

    /** A message's seal is opened. */
    public void openTalk(String talkId) {
        synchronized (AppDatabase.class) {
            mOpenHelper.getWritableDatabase().execSQL("UPDATE TalkInfo SET isOpen=1 WHERE talkId=?", new Object[]{talkId});
        }
    }

    /** Every message of the group is opened. */
    public void openAllTalks(String groupId) {
        synchronized (AppDatabase.class) {
            mOpenHelper.getWritableDatabase().execSQL("UPDATE TalkInfo SET isOpen=1 WHERE groupId=?", new Object[]{groupId});
        }
    }

    /** Which way a page of talk rows goes from its key: the SQL relation and order. */
    public enum TalkQueryDirection {
        BEFORE("<", "DESC"),
        EQUAL_TO_OR_AFTER(">=", "ASC");

        public final String relation;
        public final String order;

        TalkQueryDirection(String relation, String order) {
            this.relation = relation;
            this.order = order;
        }
    }

    /** The group's drafts and unsent letters, the latest first. */
    public ArrayList<FanletterDraftInfo> getFanletterDraftInfoList(String groupId) {
        return Dto.simpleQueryForDtoCollection(mOpenHelper, "WHERE addressGroupId=? ORDER BY lastUpdateMillis DESC", FanletterDraftInfo.class,
                new ArrayList<>(), groupId);
    }

    public int getFanletterDraftInfoCount(String groupId) {
        return getFanletterDraftInfoList(groupId).size();
    }

    /** One draft, or null. */
    public FanletterDraftInfo getFanletterDraftInfo(Integer draftId) {
        List<FanletterDraftInfo> drafts = Dto.simpleQueryForDtoCollection(mOpenHelper, "WHERE fanLetterDraftId=?", FanletterDraftInfo.class,
                new ArrayList<>(), String.valueOf(draftId));
        return drafts.isEmpty() ? null : drafts.get(0);
    }

    /**
     * Stores the draft as a new row, which gives it its id: a draft edited again is kept anew, and
     * its screen removes the one it came from.
     */
    public void putFanletterDraftInfo(FanletterDraftInfo draft) {
        synchronized (AppDatabase.class) {
            draft.lastUpdateMillis = System.currentTimeMillis();
            draft.fanletterDraftId = null;
            long id = mOpenHelper.getWritableDatabase().insert("FanletterDraftInfo", null, draft.toContentValues());
            draft.fanletterDraftId = (int) id;
        }
    }

    public void deleteFanletterDraftInfo(int draftId) {
        synchronized (AppDatabase.class) {
            mOpenHelper.getWritableDatabase().delete("FanletterDraftInfo", "fanLetterDraftId=?", new String[]{String.valueOf(draftId)});
        }
    }

    /** The group's sent letters, the latest first. */
    public ArrayList<FanletterSendInfo> getFanletterSendInfoList(String groupId) {
        return Dto.simpleQueryForDtoCollection(mOpenHelper, "WHERE addressGroupId=? ORDER BY sendDateMillis DESC", FanletterSendInfo.class,
                new ArrayList<>(), groupId);
    }

    /** The group's sent letters become those given. */
    public void putFanletterSendInfoList(String groupId, List<FanletterSendInfo> letters) {
        synchronized (AppDatabase.class) {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete("FanletterSendInfo", "addressGroupId=?", new String[]{groupId});
                for (FanletterSendInfo letter : letters) {
                    db.insertWithOnConflict("FanletterSendInfo", null, letter.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    public void putFanletterSendInfo(FanletterSendInfo letter) {
        synchronized (AppDatabase.class) {
            mOpenHelper.getWritableDatabase().insertWithOnConflict("FanletterSendInfo", null, letter.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public boolean isExistFanletterTemplateInfo() {
        return !Dto.simpleQueryForDtoCollection(mOpenHelper, "LIMIT 1", FanletterTemplateInfo.class, new ArrayList<>()).isEmpty();
    }

    /** The letter papers of a kind (1 letter, 0 card), by priority. */
    public ArrayList<FanletterTemplateInfo> getFanletterTemplateInfoList(int templateType) {
        return Dto.simpleQueryForDtoCollection(mOpenHelper, "WHERE templateType=? ORDER BY priority DESC", FanletterTemplateInfo.class,
                new ArrayList<>(), String.valueOf(templateType));
    }

    /** One letter paper, or null. */
    public FanletterTemplateInfo getFanletterTemplateInfo(Integer templateId) {
        List<FanletterTemplateInfo> templates = Dto.simpleQueryForDtoCollection(mOpenHelper, "WHERE templateId=?", FanletterTemplateInfo.class,
                new ArrayList<>(), String.valueOf(templateId));
        return templates.isEmpty() ? null : templates.get(0);
    }

    public void putFanletterTemplateInfoList(List<FanletterTemplateInfo> templates) {
        replaceRows("FanletterTemplateInfo", templates);
    }
}
