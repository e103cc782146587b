/*
 * Keeps a member only if it takes letters and is not deleted; the single INSTANCE is shared by all
 * callers.
 */
package fanletter;

import com.symerel.messages.app.db.dto.TalentInfo;

import kotlin.jvm.functions.Function1;

/** The members that take letters. */
public final class TalentFilter implements Function1<TalentInfo, Boolean> {
    public static final TalentFilter INSTANCE = new TalentFilter();

    private TalentFilter() {
    }

    @Override
    public Boolean invoke(TalentInfo talent) {
        // A null isDeleted counts as not deleted.
        return talent.isDestLetter() && !Boolean.TRUE.equals(talent.isDeleted);
    }
}
