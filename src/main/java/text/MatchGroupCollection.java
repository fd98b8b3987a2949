/*
 * A collection of regex match groups that can also be read by index.
 */
package text;

import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.text.MatchGroup;

public interface MatchGroupCollection extends Collection, KMappedMarker {

    MatchGroup get(int index);
}
