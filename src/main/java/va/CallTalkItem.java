package va;

import java.io.Serializable;

import ca.TalkId;
import kotlin.Pair;

/**
 * A voice message shown as an incoming call: its talk row's id, the server's id of its content
 * (a message id, or a chatbot's content name), its length, its sender and its group.
 */
public class CallTalkItem implements Serializable {
    public final boolean isContentUrlType;
    public final String talkId;
    public final String contentId;
    public final Integer duration;
    public final String memberId;
    public final String groupId;

    public CallTalkItem(boolean isContentUrlType, String talkId, Pair<TalkId.Kind, String> originalId, Integer duration,
                        String memberId, String groupId) {
        this.isContentUrlType = isContentUrlType;
        this.talkId = talkId;
        this.contentId = originalId.getSecond();
        this.duration = duration;
        this.memberId = memberId;
        this.groupId = groupId;
    }
}
