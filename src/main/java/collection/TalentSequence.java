/*
 * Wraps the given list without copying it; each iterator() call starts a new pass over that same
 * list, so the sequence can be walked again and sees later changes.
 */
package collection;

import com.symerel.messages.app.db.dto.TalentInfo;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.sequences.Sequence;

/** The members as a sequence. */
public final class TalentSequence implements Sequence<TalentInfo> {
    private final ArrayList<TalentInfo> talents;

    public TalentSequence(ArrayList<TalentInfo> talents) {
        this.talents = talents;
    }

    @Override
    public Iterator<TalentInfo> iterator() {
        return talents.iterator();
    }
}
