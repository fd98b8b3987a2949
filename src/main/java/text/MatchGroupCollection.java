package text;

import java.util.Collection;

import app.callback.CollectionMarker;

/**
 * Groups of one match; get(index) reads the group at that position.
 */
public interface MatchGroupCollection extends Collection, CollectionMarker {

    MatchGroup get(int index);
}
