/*
 * Pairs a media player track description with an index, which start as null and 0.
 */
package app.analytics;

import com.lantalia.mediaplayer.MediaPlayer;

import java.io.Serializable;

public class TrackSelection implements Serializable {
   public MediaPlayer.TrackInfo trackInfo;
   public int trackIndex;

   public TrackSelection() {
      this.trackInfo = null;
      this.trackIndex = 0;
   }
}
