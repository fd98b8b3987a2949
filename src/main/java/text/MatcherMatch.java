package text;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import kotlin.ranges.IntRange;
import kotlin.text.MatchGroup;

/**
 * The match a matcher currently holds in input.
 */
final class MatcherMatch implements MatchStep {
    private final Matcher matcher;
    private final CharSequence input;

    MatcherMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    @Override
    public MatchGroupCollection groups() {
        return new Groups();
    }

    @Override
    public IntRange range() {
        return RegexKt.toRange(matcher);
    }

    /**
     * Searches on from the end of this match, one further after an empty match; null past the
     * input's end or when nothing more matches.
     */
    @Override
    public MatchStep next() {
        int nextIndex = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
        return nextIndex <= input.length()
                ? RegexKt.findNext(matcher.pattern().matcher(input), nextIndex, input)
                : null;
    }

    /** Group 0 is the whole match; a group that took no part in it is null. */
    private final class Groups extends AbstractCollection implements MatchGroupCollection {
        @Override
        public int size() {
            return matcher.groupCount() + 1;
        }

        @Override
        public Iterator iterator() {
            List<MatchGroup> groups = new ArrayList<>();
            for (int i = 0; i < size(); i++) {
                groups.add(get(i));
            }
            return groups.iterator();
        }

        @Override
        public MatchGroup get(int index) {
            IntRange range = RegexKt.groupRange(matcher, index);
            return range.getFirst() >= 0 ? new MatchGroup(matcher.group(index), range) : null;
        }
    }
}
