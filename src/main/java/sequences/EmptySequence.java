/*
 * Stateless singleton sequence with no elements: iteration ends at once, and drop or take with any
 * count returns the same instance.
 */
package sequences;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;
import kotlin.sequences.Sequence;

final class EmptySequence implements Sequence, SliceableSequence {
    /**
     * The private constructor keeps this the only instance.
     */
    public static final EmptySequence INSTANCE = new EmptySequence();

    @Override
    public EmptySequence drop(int i) {
        return INSTANCE;
    }

    @Override
    public EmptySequence take(int i) {
        return INSTANCE;
    }

    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }

    private EmptySequence() {
    }
}
