/*
 * Static wrappers that let Java code call Kotlin's sequence functions.
 */
package sequence;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** Sequence steps. */
public final class SequenceOps {
    private SequenceOps() {
    }

    /**
     * The step is lazy: the transform runs only as the returned sequence is iterated.
     */
    public static <T, R> Sequence<R> map(Sequence<T> sequence, Function1<? super T, ? extends R> transform) {
        return SequencesKt.map(sequence, transform);
    }

    /**
     * This terminal step iterates the whole sequence and runs any pending maps.
     */
    public static <T> List<T> toList(Sequence<T> sequence) {
        return SequencesKt.toList(sequence);
    }
}
