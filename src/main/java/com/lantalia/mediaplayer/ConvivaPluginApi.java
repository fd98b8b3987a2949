/*
 * Marker annotation with no members that tags the plugin's API members.
 */
package com.lantalia.mediaplayer;

@interface ConvivaPluginApi { }
