/*
 * Static entry points for sequence operations. Each one forwards its arguments unchanged to
 * SequenceExtensions, SequenceFactories or IteratorSequences and returns that result, with no
 * logic of its own. Behaviour, laziness and error handling therefore all come from the called
 * class.
 */
package sequences;

import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;

import app.function.Function0;
import app.function.Function1;
import app.function.Function2;

/**
 * Extends SequenceExtensions, so statics here with the same signature, such as drop and take, hide
 * its versions. Every call names its target class, because an unqualified call such as
 * drop(sequence, i) could resolve to this class's own method and recurse.
 */
public abstract class SequencesKt extends SequenceExtensions {
    public static Iterable asIterable(Sequence sequence) {
        return SequenceExtensions.asIterable(sequence);
    }

    public static boolean containsItem(Sequence sequence, Object obj) {
        return SequenceExtensions.containsItem(sequence, obj);
    }

    public static int countItems(Sequence sequence) {
        return SequenceExtensions.countItems(sequence);
    }

    public static Sequence drop(Sequence sequence, int i) {
        return SequenceExtensions.drop(sequence, i);
    }

    /**
     * Comes from SequenceFactories, not directly from the EmptySequence singleton.
     */
    public static Sequence emptySequence() {
        return SequenceFactories.emptySequence();
    }

    public static Sequence constrainOnce(Sequence sequence) {
        return SequenceExtensions.constrainOnce(sequence);
    }

    public static Sequence filter(Sequence sequence, Function1 function1) {
        return SequenceExtensions.filter(sequence, function1);
    }

    public static Object firstItem(Sequence sequence) {
        return SequenceExtensions.firstItem(sequence);
    }

    public static Sequence generateSequence(Function0 function0) {
        return SequenceFactories.generateSequence(function0);
    }

    /**
     * All nine parameters pass through in order; the trailing int and Object are handed over as
     * given, with no defaults filled in here.
     */
    public static String joinToString(Sequence sequence, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int i, CharSequence charSequence4, Function1 function1, int i2, Object obj) {
        return SequenceExtensions.joinToString(sequence, charSequence, charSequence2, charSequence3, i, charSequence4, function1, i2, obj);
    }

    public static Object last(Sequence sequence) {
        return SequenceExtensions.last(sequence);
    }

    public static Sequence map(Sequence sequence, Function1 function1) {
        return SequenceExtensions.map(sequence, function1);
    }

    /**
     * Takes the same Function2 type as asSequence but returns an Iterator rather than a Sequence.
     */
    public static Iterator iterate(Function2 function2) {
        return IteratorSequences.iterate(function2);
    }

    public static Sequence sequenceFromIterator(Iterator it) {
        return SequenceFactories.sequenceFromIterator(it);
    }

    public static Sequence sequenceOf(Object... objArr) {
        return SequenceFactories.sequenceOf(objArr);
    }

    public static Sequence sequenceSeeded(Object obj, Function1 function1) {
        return SequenceFactories.sequenceSeeded(obj, function1);
    }

    public static Sequence take(Sequence sequence, int i) {
        return SequenceExtensions.take(sequence, i);
    }

    public static Sequence takeWhile(Sequence sequence, Function1 function1) {
        return SequenceExtensions.takeWhile(sequence, function1);
    }

    public static Sequence asSequence(Function2 function2) {
        return IteratorSequences.asSequence(function2);
    }

    public static List toList(Sequence sequence) {
        return SequenceExtensions.toList(sequence);
    }
}
