package com.symerel.messages.app.db.dto;

import com.symerel.messages.app.db.Dto;

import ca.TalkId;
import kotlin.Pair;

/**
 * A row of a group's talk: a message, letter or comment (the id's kind, see ca.TalkId), and the
 * member who sent it.
 */
public class TalkInfo extends Dto {
    /** mediaType: what a message holds (0 text, 1 picture, 2 voice, 3 video, 4 stamp, 5 link). */
    public static final int MEDIA_TEXT = 0;
    public static final int MEDIA_PICTURE = 1;
    public static final int MEDIA_VOICE = 2;
    public static final int MEDIA_VIDEO = 3;
    public static final int MEDIA_STAMP = 4;
    public static final int MEDIA_LINK = 5;

    @Column
    public String talkId;

    @Column
    public String groupId;

    @Column
    public String talentId;

    /** The ordinal of the id's TalkId.Kind. */
    @Column
    public Integer kind;

    /** The order of the timeline: the send time, zero-padded, then the talk id. */
    @Column
    public String sortKey;

    /** The talk that a comment answers. */
    @Column
    public String parentTalkId;

    @Column
    public String threadId;

    @Column
    public Integer replyCount;

    /** The message's seal has been opened (letters and comments are open). */
    @Column
    public Boolean isOpen;

    @Column
    public Boolean isDeleted;

    @Column
    public Integer mediaType;

    @Column
    public Long sendDateMillis;

    /** A voice or video's length in milliseconds. */
    @Column
    public Integer mediaDuration;

    @Column
    public Boolean silent;

    @Column
    public String text;

    /** The message's or letter's file, and its thumbnail with its size. */
    @Column
    public String file;

    @Column
    public String thumbnail;

    @Column
    public Integer thumbnailWidth;

    @Column
    public Integer thumbnailHeight;

    @Column
    public Boolean isFavorite;

    @Column
    public String language;

    /** A link message's parameters, as JSON. */
    @Column
    public String linkParams;

    /** A letter has been read by its member. */
    @Column
    public Boolean isRead;

    /** A voice message has been shown as an incoming call. */
    @Column
    public Boolean isCalled;

    /** The id that the timeline knows the row by. */
    @Column
    public String timelineId;

    public String getTalkId() {
        return talkId;
    }

    /** The kind of row and the server's id of it. */
    public Pair<TalkId.Kind, String> getOriginalId() {
        return TalkId.parseTalkId(talkId);
    }
}
