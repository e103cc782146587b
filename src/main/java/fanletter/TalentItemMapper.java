package fanletter;

import com.symerel.messages.app.db.dto.GroupInfo;
import com.symerel.messages.app.db.dto.TalentInfo;

import kotlin.jvm.functions.Function1;

/** A member as a destination of the group's letters, in the group's colour. */
public final class TalentItemMapper implements Function1<TalentInfo, TalentItem> {
    private final GroupInfo group;
    private final int color;

    public TalentItemMapper(GroupInfo group, int color) {
        this.group = group;
        this.color = color;
    }

    @Override
    public TalentItem invoke(TalentInfo talent) {
        return new TalentItem(group.groupId, talent.talentId, talent.getTalentName(), color, talent.notSetIcon);
    }
}
