/*
 * Gives callers fixed player identity values and passes protection-data lookup and native library
 * loading to other classes.
 */
package com.lantalia.mediaplayer;

import android.content.Context;

import com.lantalia.playready.LibraryLoader;
import com.lantalia.playready.ProtectionData;

public class PlayerHelper {
    public static enum PlayerType {
		MediaPlayer, AudioPlayer, Unknown
	}
    
    public static String getPlayerName() {
    	return "MediaPlayer";
    }

    public static PlayerType getPlayerType() {
    	return PlayerType.MediaPlayer;
    }
    
    public static ProtectionData getProtectionData(String streamingUrl, String drmScheme) {
    	return MediaPlayer.getProtectionData(streamingUrl, drmScheme);
    }
    
    /**
     * Both loaders run with the same context, LibraryLoader first and then MediaPlayer.
     */
    public static void load(Context context) {
        LibraryLoader.loadLibrary(context);
        MediaPlayer.loadLibrary(context);
    }
}
