package ca;

import java.io.Serializable;

/**
 * One blog post as the blog service lists it. Its content is the address of the post's page,
 * which the detail screen shows.
 */
public class BlogItem implements Serializable {
    public final String articleCode;
    public final String title;
    public final String blogId;
    public final String content;
    public final String memberName;
    public final String thumbnail;
    public final String memberCode;
    public final long publishedAt;
    public final String url;
    public boolean read;

    public BlogItem(String articleCode, String title, String blogId, String content, String memberName, String thumbnail,
                    String memberCode, long publishedAt) {
        this.articleCode = articleCode;
        this.title = title;
        this.blogId = blogId;
        this.content = content;
        this.memberName = memberName;
        this.thumbnail = thumbnail;
        this.memberCode = memberCode;
        this.publishedAt = publishedAt;
        this.url = content;
    }
}
