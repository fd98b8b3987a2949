package text;

import app.range.IndexRange;

/**
 * One match in a sequence; next() moves on to the following match.
 */
public interface MatchStep {
    MatchGroupCollection groups();

    IndexRange range();

    MatchStep next();
}
