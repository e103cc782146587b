package ja;

import android.util.Size;

import com.symerel.messages.app.db.dto.GroupInfo;
import com.symerel.messages.app.db.dto.TalentInfo;
import com.symerel.messages.app.db.dto.TalkInfo;

import java.util.Date;

import ca.TalkId;
import kotlin.Pair;

/**
 * A row of the talk list as the rows show it: a talk row of the database with its group and
 * sender.
 */
public class Talk {
    /** The talk's group: its member, whose icon stands for a message without a sender. */
    public static final class MemberInfo {
        public final GroupInfo member;

        public MemberInfo(GroupInfo member) {
            this.member = member;
        }
    }

    public static final class Thumbnail {
        public final Object value;

        public Thumbnail(Object value) {
            this.value = value;
        }
    }

    public static final class Image {
        public final String path;

        public Image(String path) {
            this.path = path;
        }
    }

    public final TalkInfo info;
    public final String talkId;
    public final int kind;
    public final int mediaType;
    public final String talentId;
    public final String sortKey;
    public final Date date;
    /** The sender's member id, or null when the group's member sent it. */
    public final String sender;
    public final boolean hasSenderIcon;
    public final MemberInfo memberInfo;
    public final boolean isFavorite;
    public boolean opened;
    public final boolean special = false;
    public final boolean replyDisabled;
    /** 0 while the message is published. */
    public final int state;
    public final String text;
    public final String language;
    /** The language of the photo's caption. */
    public final String imagePath;
    public final int width;
    public final int height;
    public final boolean hasThumbnail;
    public final String thumbnailUrl;
    public final String videoUrl;
    public final boolean silent;
    public final boolean read;
    public boolean readAnimationPlayed;
    public final String audioKey;
    public final Integer duration;
    public final boolean hasRemoteImage;
    public final String ownerId;
    public final String messageId;

    public Talk(TalkInfo info, GroupInfo group, TalentInfo talent) {
        this.info = info;
        talkId = info.talkId;
        kind = info.kind != null ? info.kind : 0;
        mediaType = info.mediaType != null ? info.mediaType : TalkInfo.MEDIA_TEXT;
        talentId = info.talentId;
        sortKey = info.sortKey;
        date = new Date(info.sendDateMillis != null ? info.sendDateMillis : 0L);
        sender = info.talentId;
        hasSenderIcon = talent != null && !Boolean.TRUE.equals(talent.notSetIcon);
        memberInfo = new MemberInfo(group);
        isFavorite = Boolean.TRUE.equals(info.isFavorite);
        opened = kind != 0 || Boolean.TRUE.equals(info.isOpen);
        replyDisabled = kind != 0;
        state = Boolean.TRUE.equals(info.isDeleted) ? 1 : 0;
        text = info.text;
        language = info.language;
        imagePath = info.language;
        width = info.thumbnailWidth != null ? info.thumbnailWidth : 0;
        height = info.thumbnailHeight != null ? info.thumbnailHeight : 0;
        hasThumbnail = info.thumbnail != null;
        thumbnailUrl = info.thumbnail;
        videoUrl = mediaType == TalkInfo.MEDIA_VIDEO ? info.file : null;
        silent = Boolean.TRUE.equals(info.silent);
        read = Boolean.TRUE.equals(info.isRead);
        audioKey = talkId;
        duration = info.mediaDuration;
        hasRemoteImage = mediaType == TalkInfo.MEDIA_PICTURE && info.file != null;
        ownerId = info.groupId;
        messageId = getOriginalId().getSecond();
    }

    public Pair<TalkId.Kind, String> getOriginalId() {
        return TalkId.parseTalkId(talkId);
    }

    /** The member whose icon a message without a sender shows: the group's. */
    public String getMemberId() {
        return info.groupId;
    }

    /** A letter's thumbnail is found by the letter's id; another talk's by its address. */
    public Thumbnail getThumbnail() {
        return new Thumbnail(kind == 1 ? messageId : info.thumbnail);
    }

    public Image getImage() {
        return new Image(info.file);
    }

    public Size getThumbnailSize() {
        return new Size(width, height);
    }
}
