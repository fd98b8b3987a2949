/*
 * Subclasses supply a log tag, the key-request parameters for a session, and byte responses to
 * provisioning and key requests, where an IOException may stop the exchange.
 */
package com.lantalia.mediaplayer;

import android.media.MediaDrm;

import java.io.IOException;
import java.util.HashMap;

/**
 * Handles DRM provisioning and key requests.
 */

abstract class DrmHandler {
    abstract String getTag();
    abstract void fillKeyRequestParameters(int sessionId, HashMap<String, String> params);
    abstract byte[] doProvisioning(MediaDrm.ProvisionRequest request) throws IOException;
    abstract byte[] requestKey(MediaDrm.KeyRequest request) throws IOException;
}
