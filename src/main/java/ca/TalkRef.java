package ca;

/** A talk row by its id. */
public final class TalkRef {
    private final String talkId;

    public TalkRef(String talkId) {
        this.talkId = talkId;
    }

    public String getTalkId() {
        return talkId;
    }
}
