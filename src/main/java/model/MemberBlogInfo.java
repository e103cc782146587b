package model;

import java.io.Serializable;
import java.util.Date;

/**
 * One member's blog in the member blog list: the blog's id and name, and the member it belongs
 * to (memberId, and the member's name as creator).
 */
public class MemberBlogInfo implements Serializable {
    public final String id;
    public final String name;
    public final String photo;
    public final String creator;
    public final String part;
    public final String memberId;
    public final Date lastBlogUpdate;

    public MemberBlogInfo(String id, String name, String photo, String creator, String part, String memberId, Date lastBlogUpdate) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.creator = creator;
        this.part = part;
        this.memberId = memberId;
        this.lastBlogUpdate = lastBlogUpdate;
    }
}
