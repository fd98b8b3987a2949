/*
 * Declares an empty abstract base type for players in this package.
 */
package com.lantalia.mediaplayer;

public abstract class PlayerBase {
}
