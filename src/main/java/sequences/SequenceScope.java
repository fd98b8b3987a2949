package sequences;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.sequences.Sequence;

public abstract class SequenceScope {
    public abstract Object process(Object obj, Continuation continuation);

    public abstract Object processIterator(Iterator it, Continuation continuation);

    /**
     * Iterates a fresh iterator of the sequence; any result other than the suspension marker
     * becomes Unit.INSTANCE.
     */
    public final Object collect(Sequence sequence, Continuation continuation) {
        Object processIterator = processIterator(sequence.iterator(), continuation);
        // a suspended result is passed through unchanged
        return processIterator == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? processIterator : Unit.INSTANCE;
    }
}
