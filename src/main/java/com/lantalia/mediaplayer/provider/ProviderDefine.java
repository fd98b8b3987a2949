package com.lantalia.mediaplayer.provider;

/**
 * Behaviour fixed for the content provider this player build is made for.
 */
public final class ProviderDefine {
	/** This build blocks start, stop, pause and setSpeed while buffering or seeking. */
	private static final boolean PLAYER_API_CALL_IN_ANY_STATE = false;

	private ProviderDefine() {
	}

	public static boolean allowsPlayerApiCallInAnyState() {
		return PLAYER_API_CALL_IN_ANY_STATE;
	}
}
