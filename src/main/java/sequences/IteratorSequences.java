package sequences;

import java.util.Iterator;

import app.function.Function2;

import kotlin.sequences.Sequence;

/**
 * Sequences built by a suspending block that yields their elements. The block is called with a
 * kotlin.sequences.SequenceScope and a Continuation, as a suspend lambda is.
 */
public abstract class IteratorSequences {

    public static Iterator iterate(Function2 block) {
        return kotlin.sequences.SequencesKt.iterator(block::invoke);
    }

    public static Sequence asSequence(Function2 block) {
        return kotlin.sequences.SequencesKt.sequence(block::invoke);
    }
}
