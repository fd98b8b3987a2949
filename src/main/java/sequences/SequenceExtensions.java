/*
 * Exposes Kotlin sequence operations as static Java methods, each delegating to
 * kotlin.sequences.SequencesKt. Function1 arguments are adapted into Kotlin lambdas, and predicate
 * results are cast to Boolean. Operations returning a Sequence stay lazy, while count, first,
 * last, contains and toList iterate the sequence.
 */
package sequences;

import java.util.List;

import app.function.Function1;

import kotlin.sequences.Sequence;

/**
 * Sequence operations behind SequencesKt, done by the Kotlin standard library.
 */
public abstract class SequenceExtensions {

    public static Iterable asIterable(Sequence sequence) {
        return kotlin.sequences.SequencesKt.asIterable(sequence);
    }

    /**
     * Stops at the first equal element, or walks the whole sequence when none matches.
     */
    public static boolean containsItem(Sequence sequence, Object obj) {
        return kotlin.sequences.SequencesKt.contains(sequence, obj);
    }

    /**
     * Iterates every element, so it never returns on an infinite sequence.
     */
    public static int countItems(Sequence sequence) {
        return kotlin.sequences.SequencesKt.count(sequence);
    }

    /**
     * The Kotlin library rejects a negative n with IllegalArgumentException; take behaves the same
     * way.
     */
    public static Sequence drop(Sequence sequence, int n) {
        return kotlin.sequences.SequencesKt.drop(sequence, n);
    }

    /**
     * A second iteration of the returned sequence throws IllegalStateException.
     */
    public static Sequence constrainOnce(Sequence sequence) {
        return kotlin.sequences.SequencesKt.constrainOnce(sequence);
    }

    public static Sequence filter(Sequence sequence, Function1 predicate) {
        // A predicate result that is not a Boolean throws ClassCastException, and a null result
        // throws NullPointerException on unboxing.
        return kotlin.sequences.SequencesKt.filter(sequence, item -> (Boolean) predicate.invoke(item));
    }

    /**
     * Throws NoSuchElementException on an empty sequence.
     */
    public static Object firstItem(Sequence sequence) {
        return kotlin.sequences.SequencesKt.first(sequence);
    }

    /**
     * Default-argument form: each set mask bit replaces an argument by its default, bit 0 the
     * separator ", ", then prefix "", postfix "", limit -1 (none), truncated "..." and transform
     * null.
     */
    public static String joinToString(Sequence sequence, CharSequence separator, CharSequence prefix,
                                      CharSequence postfix, int limit, CharSequence truncated,
                                      Function1 transform, int mask, Object marker) {
        // Example: with mask 6 (bits 1 and 2), the caller's separator and limit are kept but
        // prefix and postfix become "". A null transform is passed as null even when bit 5 is
        // clear.
        return kotlin.sequences.SequencesKt.joinToString(sequence,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                (mask & 8) != 0 ? -1 : limit,
                (mask & 16) != 0 ? "..." : truncated,
                (mask & 32) != 0 || transform == null ? null : item -> (CharSequence) transform.invoke(item));
    }

    /**
     * Walks to the end, so it never returns on an infinite sequence.
     */
    public static Object last(Sequence sequence) {
        return kotlin.sequences.SequencesKt.last(sequence);
    }

    public static Sequence map(Sequence sequence, Function1 transform) {
        return kotlin.sequences.SequencesKt.map(sequence, transform::invoke);
    }

    public static Sequence take(Sequence sequence, int n) {
        return kotlin.sequences.SequencesKt.take(sequence, n);
    }

    public static Sequence takeWhile(Sequence sequence, Function1 predicate) {
        return kotlin.sequences.SequencesKt.takeWhile(sequence, item -> (Boolean) predicate.invoke(item));
    }

    /**
     * Consumes the sequence fully into a new list.
     */
    public static List toList(Sequence sequence) {
        return kotlin.sequences.SequencesKt.toList(sequence);
    }
}
