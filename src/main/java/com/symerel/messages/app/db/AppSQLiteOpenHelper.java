/*
 * Opens the app's single SQLite file and, the first time it is opened, creates all eleven tables
 * from SCHEMA. Dto maps a class to the table with the class's simple name and a field to the
 * column with the field's name. A table or column renamed here must therefore match its row class.
 * A column the class lacks is skipped on reads.
 */
package com.symerel.messages.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database and its schema: the tables and columns that the app's SQL and rows use. Each
 * AppDatabase has its own helper, so two may make the schema at once on a first start: a table
 * that the other made is left as it is.
 */
public class AppSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String NAME = "app.db";
    /**
     * The schema version SQLiteOpenHelper stores in the file: onCreate runs when the file has no
     * version yet, and onUpgrade runs only when this number exceeds the stored one.
     */
    private static final int VERSION = 1;

    /**
     * Run in this order by onCreate. TagMeta and TaggedGroup have no primary key, so the same pair
     * can be stored twice. FanletterDraftInfo's id is AUTOINCREMENT, so SQLite assigns it when a
     * row is inserted with a null id.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS GroupInfo (groupId TEXT PRIMARY KEY, groupName TEXT, description TEXT, status INTEGER,"
                    + " statusEndDateMillis INTEGER, sortOrder INTEGER, subscriptionAutoRenewing INTEGER,"
                    + " subscriptionPaymentState INTEGER, subscriptionArrivalCount INTEGER, isDestLetter INTEGER,"
                    + " subscriptionState INTEGER, subscriptionTrialDays INTEGER, subscriptionRemainSec INTEGER,"
                    + " subscriptionExpireDate INTEGER, sendPurchase TEXT, sendSignature TEXT, notSetIcon INTEGER,"
                    + " lastUpdateMillis INTEGER, lastUpdateMillisIcon INTEGER, isAllowedToComment INTEGER,"
                    + " isAllowedToShowLetterBeRead INTEGER, isOutrightPurchase INTEGER, outrightDate TEXT,"
                    + " hasLetterDestination INTEGER, reachedAtEpoch INTEGER, isChatbot INTEGER, enableChatbotText INTEGER,"
                    + " enableChatbotQR INTEGER, shareURL TEXT)",
            "CREATE TABLE IF NOT EXISTS TalentInfo (talentId TEXT PRIMARY KEY, talentName TEXT, sortOrder INTEGER, isDeleted INTEGER,"
                    + " notSetIcon INTEGER, lastUpdateMillis INTEGER, lastUpdateMillisIcon INTEGER, isDestLetter INTEGER,"
                    + " groups TEXT)",
            "CREATE TABLE IF NOT EXISTS FanletterSendInfo (fanletterId TEXT PRIMARY KEY, addressGroupId TEXT, addressTalentId TEXT,"
                    + " token TEXT, lastUpdateMillis INTEGER, sendDateMillis INTEGER, isRead INTEGER, openDateMillis INTEGER)",
            "CREATE TABLE IF NOT EXISTS FanletterDraftInfo (fanletterDraftId INTEGER PRIMARY KEY AUTOINCREMENT, addressGroupId TEXT,"
                    + " addressTalentId TEXT, templateId INTEGER, sendStatus INTEGER, sendType INTEGER, sendError TEXT,"
                    + " sendPurchase TEXT, sendSignature TEXT, lastUpdateMillis INTEGER, textInput TEXT, textSize INTEGER,"
                    + " textFont INTEGER, textColor INTEGER)",
            "CREATE TABLE IF NOT EXISTS TalkInfo (talkId TEXT PRIMARY KEY, groupId TEXT, threadId TEXT, parentTalkId TEXT,"
                    + " replyCount INTEGER, kind INTEGER, sortKey TEXT, isOpen INTEGER, isDeleted INTEGER, mediaType INTEGER,"
                    + " sendDateMillis INTEGER, mediaDuration INTEGER, silent INTEGER, talentId TEXT, text TEXT, file TEXT, thumbnail TEXT,"
                    + " thumbnailWidth INTEGER, thumbnailHeight INTEGER, isFavorite INTEGER, language TEXT, linkParams TEXT,"
                    + " isRead INTEGER, isCalled INTEGER, timelineId TEXT)",
            "CREATE TABLE IF NOT EXISTS Tag (uuid TEXT PRIMARY KEY, name TEXT, priority INTEGER, updatedAt INTEGER)",
            "CREATE TABLE IF NOT EXISTS TagMeta (uuid TEXT, name TEXT, value TEXT)",
            "CREATE TABLE IF NOT EXISTS TaggedGroup (uuid TEXT, groupId TEXT)",
            "CREATE TABLE IF NOT EXISTS BlogReadInfo (blogId TEXT PRIMARY KEY, memberCode TEXT, readAtMillis INTEGER)",
            "CREATE TABLE IF NOT EXISTS ProfileInfo (notSetIcon INTEGER)",
            "CREATE TABLE IF NOT EXISTS FanletterTemplateInfo (templateId INTEGER PRIMARY KEY, templateType INTEGER, priority INTEGER,"
                    + " textAreaX INTEGER, textAreaY INTEGER, textAreaWidth INTEGER, textAreaHeight INTEGER, pictureAreaX INTEGER,"
                    + " pictureAreaY INTEGER, pictureAreaWidth INTEGER, pictureAreaHeight INTEGER)",
    };

    /**
     * A null cursor factory gives SQLite's default cursors; the file is not opened until a
     * readable or writable database is first requested.
     */
    public AppSQLiteOpenHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements run one at a time; one that fails throws SQLException out of onCreate, and
        // SQLiteOpenHelper's transaction rolls back the tables made before it, so the open fails
        // and onCreate runs again next time.
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
    }

    /**
     * Does nothing, so raising VERSION alone leaves an existing file's tables as they are; only a
     * fresh file gets SCHEMA's current form.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
