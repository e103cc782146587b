package va;

import java.io.Serializable;

/**
 * A web page that a talk item links to: its address, GET or POST, the query or form to send, and
 * whether the account id goes with it.
 */
public class TalkItemWeb implements Serializable {
    public final String url;
    public final String method;
    public final String params;
    public final boolean withYodelId;

    public TalkItemWeb(String url, String method, String params, boolean withYodelId) {
        this.url = url;
        this.method = method;
        this.params = params;
        this.withYodelId = withYodelId;
    }
}
