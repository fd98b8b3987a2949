/*
 * Handles Widevine DRM for MediaDrm by answering device provisioning requests and license key
 * requests, sending both through HttpClient.doTransaction. Key requests take their server URL,
 * optional custom data and timeout from the Configuration singleton. They record the configured
 * URL and custom data back into it under internal keys, and only then fall back to the request's
 * default URL.
 */
package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.text.TextUtils;

import com.lantalia.playready.HttpClient;

import java.io.IOException;
import java.util.HashMap;

@TargetApi(21)
class WidevineHandler extends DrmHandler {
    private static final String LICACQ_SERVER_URL = "WV_LICACQ_SERVER_URL";
    private static final String LICACQ_CUSTOM_DATA = "WV_LICACQ_CUSTOM_DATA";

    private static final String AcquireLicenseAssertion = "AcquireLicenseAssertion";

    @Override
    String getTag() {
        return "Widevine";
    }

    @Override
    void fillKeyRequestParameters(int stream_id, HashMap<String, String> options) {
    }

    /**
     * The signed request bytes are turned into a String with the platform default charset and
     * appended to the default URL as the signedRequest parameter. No headers are sent, and the
     * body is empty.
     */
    @Override
    public byte[] doProvisioning(MediaDrm.ProvisionRequest request) throws IOException {
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
        return HttpClient.doTransaction(url, null, (String) null, new byte[0]);
    }

    @Override
    byte[] requestKey(MediaDrm.KeyRequest request) throws IOException {
        Configuration config = Configuration.getInstance();
        String url = config.get(LICACQ_SERVER_URL);
        String customData = config.get(LICACQ_CUSTOM_DATA);

        // An empty input yields exactly one User-Agent line ending in CRLF, so the assertion
        // header added below begins on its own line.
        String headers = Util.mayAppendUserAgentHeader("");

        if (!TextUtils.isEmpty(customData)) {
            headers += AcquireLicenseAssertion + ": " + customData;
        }
        // Stored before the fallback below, so drm.internal.keyRequestUrl holds the configured
        // value even when it is empty and the default URL ends up being used.
        Configuration.getInstance().set("drm.internal.customData", customData);
        Configuration.getInstance().set("drm.internal.keyRequestUrl", url);

        if (TextUtils.isEmpty(url)) {
            url = request.getDefaultUrl();
        }

        // Zero or negative values fall back to 30 seconds. The value is then converted to
        // milliseconds, so 45 becomes 45000.
        int timeoutSec = Configuration.getInstance().getInt("drm.licenseRequestTimeout", 30);
        if (timeoutSec <= 0) timeoutSec = 30;
        return HttpClient.doTransaction(url, new HttpClient.ConnectionSpec()
                        .setConnectionTimeout(timeoutSec * 1000),
                headers, request.getData());
    }
}
