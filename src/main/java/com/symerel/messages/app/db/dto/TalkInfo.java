package com.symerel.messages.app.db.dto;

import com.symerel.messages.app.db.Dto;

/**
 * A row of a group's talk: a message, letter or comment (the id's kind, see ca.Holder), and the
 * member who sent it.
 */
public class TalkInfo extends Dto {
    @Column
    public String talkId;

    @Column
    public String groupId;

    @Column
    public String talentId;
}
