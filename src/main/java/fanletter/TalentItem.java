package fanletter;

/** A letter's destination: a member, or the group itself (talentId null). */
public class TalentItem implements FanletterItem {
    public final String groupId;
    public final String talentId;
    public final String name;
    public final int color;
    public final Boolean notSetIcon;

    public TalentItem(String groupId, String talentId, String name, int color, Boolean notSetIcon) {
        this.groupId = groupId;
        this.talentId = talentId;
        this.name = name;
        this.color = color;
        this.notSetIcon = notSetIcon;
    }
}
