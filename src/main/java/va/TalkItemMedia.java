package va;

import java.io.Serializable;

/**
 * The photo or movie of a talk row to show: the row's id (see ca.TalkId), its group, and the text
 * that goes with it.
 */
public class TalkItemMedia implements Serializable {
    public final boolean fromTimeline;
    public final String talkId;
    public final String fileId;
    public final String groupId;
    public final String text;

    public TalkItemMedia(boolean fromTimeline, String talkId, String fileId, String groupId, String text) {
        this.fromTimeline = fromTimeline;
        this.talkId = talkId;
        this.fileId = fileId;
        this.groupId = groupId;
        this.text = text;
    }
}
