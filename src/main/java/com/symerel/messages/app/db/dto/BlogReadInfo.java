/*
 * Row of the BlogReadInfo table; blogId is private, set only through the constructor or by Dto's
 * reflective reads.
 */
package com.symerel.messages.app.db.dto;

import com.symerel.messages.app.db.Dto;

/**
 * A blog post that has been read, and when.
 */
public class BlogReadInfo extends Dto {
    @Column
    private String blogId;

    @Column
    public String memberCode;

    @Column
    public Long readAtMillis;

    /**
     * Needed by Dto.simpleQueryForDtoCollection, which creates each row through it.
     */
    public BlogReadInfo() {
    }

    public BlogReadInfo(String blogId, String memberCode, long readAtMillis) {
        this.blogId = blogId;
        this.memberCode = memberCode;
        this.readAtMillis = readAtMillis;
    }

    public String getBlogId() {
        return blogId;
    }
}
