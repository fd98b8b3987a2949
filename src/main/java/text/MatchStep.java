/*
 * One regex match: its groups, its character range, and the following match.
 */
package text;

import kotlin.ranges.IntRange;

public interface MatchStep {
    MatchGroupCollection groups();

    IntRange range();

    MatchStep next();
}
