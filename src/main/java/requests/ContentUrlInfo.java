package requests;

/** Where a message's content (a call's voice) is served. */
public final class ContentUrlInfo {
    public final String url;

    public ContentUrlInfo(String url) {
        this.url = url;
    }
}
