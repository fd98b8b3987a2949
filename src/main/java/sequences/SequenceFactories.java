package sequences;

import java.util.Iterator;

import app.function.Function0;
import app.function.Function1;

import kotlin.sequences.Sequence;

/**
 * Ways to make a sequence, behind SequencesKt.
 */
public abstract class SequenceFactories {

    public static Sequence emptySequence() {
        return EmptySequence.INSTANCE;
    }

    /** Calls next until it returns null. */
    public static Sequence generateSequence(Function0 next) {
        return kotlin.sequences.SequencesKt.generateSequence(next::invoke);
    }

    public static Sequence sequenceFromIterator(Iterator iterator) {
        return kotlin.sequences.SequencesKt.asSequence(iterator);
    }

    public static Sequence sequenceOf(Object... elements) {
        return kotlin.sequences.SequencesKt.sequenceOf(elements);
    }

    /** Starts at seed and applies next to each element until it returns null. */
    public static Sequence sequenceSeeded(Object seed, Function1 next) {
        return kotlin.sequences.SequencesKt.generateSequence(seed, next::invoke);
    }
}
