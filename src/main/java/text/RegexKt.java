/*
 * Links java.util.regex results to match objects and integer ranges. findNext searches from an
 * offset and wraps a hit in MatcherMatch. The range helpers turn start and end offsets, of the
 * whole match or of one group, into ranges through Ranges.until.
 */
package text;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import kotlin.ranges.IntRange;
import app.range.Ranges;

public abstract class RegexKt {
    private static final MatchStep findMatch(Matcher matcher, int from, CharSequence charSequence) {
        // Returns null when no match begins at or after from. Matcher.find(int) resets the matcher
        // first, and it throws IndexOutOfBoundsException when from is negative or past the input
        // length.
        if (!matcher.find(from)) {
            return null;
        }
        return new MatcherMatch(matcher, charSequence);
    }

    public static final MatchStep findNext(Matcher matcher, int from, CharSequence charSequence) {
        return findMatch(matcher, from, charSequence);
    }

    /**
     * end() is the offset just past the last matched char and is passed to Ranges.until
     * unchanged.
     */
    private static final IntRange matchRange(MatchResult matchResult) {
        return Ranges.until(matchResult.start(), matchResult.end());
    }

    public static final IntRange toRange(MatchResult matchResult) {
        return matchRange(matchResult);
    }

    private static final IntRange matchGroupRange(MatchResult matchResult, int group) {
        // A group that took no part in the match reports -1 for both start and end.
        return Ranges.until(matchResult.start(group), matchResult.end(group));
    }

    public static final IntRange groupRange(MatchResult matchResult, int group) {
        return matchGroupRange(matchResult, group);
    }
}
