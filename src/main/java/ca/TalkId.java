package ca;

import kotlin.Pair;

/**
 * A talk row's id, "kind:id": the kind of row (its ordinal) and the server's id of the message,
 * letter or comment. The past-messages row is "3:1".
 */
public final class TalkId {
    public enum Kind {
        MESSAGE,
        LETTER,
        COMMENT,
        PAST
    }

    private TalkId() {
    }

    /** "0:123" gives (MESSAGE, "123"). */
    public static Pair<Kind, String> parseTalkId(String talkId) {
        int colon = talkId.indexOf(':');
        return new Pair<>(Kind.values()[Integer.parseInt(talkId.substring(0, colon))], talkId.substring(colon + 1));
    }
}
