/*
 * Reports a changed playlist with its current index and source, or an error.
 */
package app.tracking;

import java.util.ArrayList;

public interface PlaylistListener {
    void onPlaylistChanged(ArrayList playlist, int currentIndex, String source);

    void onPlaylistError(String error);
}
