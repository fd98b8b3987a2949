package sequences;

import kotlin.sequences.Sequence;

/**
 * A sequence that drops or takes elements by returning a new sequence of its own.
 */
interface SliceableSequence extends Sequence {
    Sequence drop(int n);

    Sequence take(int n);
}
