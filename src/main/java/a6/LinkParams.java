/*
 * Turns a link talk's JSON parameters into a web request. The url is required, the method defaults
 * to GET, the query to null and the id flag to false.
 */
package a6;

import com.symerel.messages.app.db.dto.TalkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import va.TalkItemWeb;

/** The web page that a link message's parameters name. */
public final class LinkParams {
    private LinkParams() {
    }

    public static TalkItemWeb toWebRequest(TalkInfo talk) {
        try {
            JSONObject params = new JSONObject(talk.linkParams);
            return new TalkItemWeb(params.getString("url"), params.optString("method", "GET"),
                    params.optString("query", null), params.optBoolean("with_yodel_id", false));
        } catch (JSONException | NullPointerException e) {
            // Malformed JSON, a missing url, or a null talk or parameter string all end here as
            // null.
            return null;
        }
    }
}
