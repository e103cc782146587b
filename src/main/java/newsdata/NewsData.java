package newsdata;

import java.io.Serializable;
import java.util.Date;

/**
 * One news article: its page's address, and the news service that it belongs to.
 */
public class NewsData implements Serializable {
    public final String articleUuid;
    public final String title;
    public final String url;
    public final String serviceUuid;
    public final Date publishedAt;

    public NewsData(String articleUuid, String title, String url, String serviceUuid, Date publishedAt) {
        this.articleUuid = articleUuid;
        this.title = title;
        this.url = url;
        this.serviceUuid = serviceUuid;
        this.publishedAt = publishedAt;
    }
}
