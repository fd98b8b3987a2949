package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.os.Build;
import android.text.TextUtils;

import com.lantalia.mediaplayer.drm.ParserUtil;
import com.lantalia.mediaplayer.drm.WebInitiator;
import com.lantalia.playready.HttpClient;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class PlayReadyHandler extends DrmHandler {
    private static final String TAG = "PRHandler";
    
    private static final String KEY_PR_LICACQ_WEBINITIATOR_URL = "LICACQ_WEBINITIATOR_URL";
    private static final String KEY_PR_LICACQ_CUSTOM_DATA = "LICACQ_CUSTOM_DATA";
    private static final String KEY_PR_LICACQ_SERVER_URL = "LICACQ_SERVER_URL";
    private static final String KEY_PR_LICACQ_HTTP_HEADER = "LICACQ_HTTP_HEADER";
    
    /**
     * Custom data parameters for the License Acquisition client
     */
    private static final String kLicAcqCustomDataKey = "PRCustomData";
    
    /**
     * Priority for custom data and URL: configuration first, then the web initiator, then the key
     * request's default URL (URL only).
     */
    private String mCustomData = null;
    
    /**
     * The license acquisition URL for the key request
     */
    private String mRequestUrl = null;

    /**
     * Gates logging of URLs, custom data and full license messages. Nothing in this class sets it
     * to true.
     */
    private boolean mPrintLogs = false;  
    
    public PlayReadyHandler() {
        // initialize variable
        mCustomData = Configuration.getInstance().get(KEY_PR_LICACQ_CUSTOM_DATA);
        mRequestUrl = Configuration.getInstance().get(KEY_PR_LICACQ_SERVER_URL);
        
        if (mPrintLogs) {
            MediaLog.d(TAG, "LA_URL in configuration: " + mRequestUrl); 
            MediaLog.d(TAG, "CUSTOM in configuration: " + mCustomData); 
        }          
    }
    
    /** 
     * Extract the value of CustomData inside the response SOAP message, if any
     * @param response the raw data of the response SOAP message
     * @return the value of CustomData, if it exists. otherwise, {@code null}
     */
    private String getCustomDataInResponse(byte[] response) {
        // Every parse failure, Errors included, is swallowed and yields null, which the caller
        // treats as no custom data.
        String ret = null;
        try {
            ret = ParserUtil.getOneElementText(response, "CustomData");
        } catch (XmlPullParserException e) {
            MediaLog.i("MediaDrmHelper",
                    "error in parse an XML: " + e, e);
        } catch (IOException e) {
            MediaLog.i("MediaDrmHelper",
                    "error in parse an XML: " + e, e);
        } catch (Throwable e) {
            MediaLog.e(TAG,
                    "unexpected error in parse an XML: " + e, e);
        }
        return ret;
    }
    
    @Override
    void fillKeyRequestParameters(int kind, HashMap<String, String> optionalParameters) {
        // TODO Set parameters for getting the request content in better manner
        // - check supported arguments (license duration, etc.)
        // - for streaming, which can be used in the key request?
        if (!TextUtils.isEmpty(mCustomData)) {
            // Passed under "PRCustomData" only when non-empty.
            optionalParameters.put(kLicAcqCustomDataKey, mCustomData);
        }
    }
    
    @Override
    public String getTag() {
        return "PlayReady";
    }
    
    /**
     * Parse the web initiator and set values for the parameters based
     * on it.
     * 
     * @throws WebInitiator.FormatException 
     * @throws IOException 
     */
    public void processWebInitiator() throws WebInitiator.FormatException, IOException {
        final String webInitiatorUrl = Configuration.getInstance().get(KEY_PR_LICACQ_WEBINITIATOR_URL);
        // A no-op without a web initiator URL. It downloads only when a value is still empty and
        // fills only the empty ones, so configured values win.
        if (TextUtils.isEmpty(webInitiatorUrl)) return;
        if (TextUtils.isEmpty(mCustomData) || TextUtils.isEmpty(mRequestUrl)) {
            MediaLog.i("MediaDrmHelper", "processing a web initiator");
            // parse to get CustomData and LA_URL
            final WebInitiator initiator = WebInitiator.download(webInitiatorUrl);
            // Only the first LicenseAcquisition element is used.
            final WebInitiator.LicenseAcquisition laInWi = initiator.getLicenseAcquisition(0);
            if (laInWi != null) {
                if (TextUtils.isEmpty(mCustomData)) {
                    mCustomData = laInWi.customData;
                    if (mPrintLogs) {
                        MediaLog.d(TAG, "CUSTOM (web initiator): " + mCustomData); 
                    }
                }
                if (TextUtils.isEmpty(mRequestUrl)) {
                    // The URL is trimmed but the custom data is kept verbatim.
                    mRequestUrl = laInWi.laUrl.trim();
                    if (mPrintLogs) {
                        MediaLog.d(TAG, "LA_URL (web initiator): " + mRequestUrl);
                    }
                }
            } else {
                MediaLog.w(TAG, "no LicenseAcquisition element in the web initiator");
            }
        }
    }
    
    
    @Override
    byte[] requestKey(MediaDrm.KeyRequest keyRequest) throws IOException {   
        String httpHeader = Configuration.getInstance().get(KEY_PR_LICACQ_HTTP_HEADER);

    	// there is no HTTP header and it set to default which is necessary to key request.
    	if (TextUtils.isEmpty(httpHeader)) { 
    		// Default PlayReady SOAP headers. Every line, including the last, ends in CRLF.
    		httpHeader = "Content-Type: text/xml; charset=utf-8\r\n"
    				+ "SOAPAction: \"http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense\"\r\n";
		}

        // Append the User-Agent header if necessary
        httpHeader = Util.mayAppendUserAgentHeader(httpHeader);

        // Falls back to the URL carried in the key request. Once set, it is reused for later
        // requests on this handler.
        if (TextUtils.isEmpty(mRequestUrl)) {
            mRequestUrl = keyRequest.getDefaultUrl();
            if (mPrintLogs) {
                MediaLog.d(TAG, "LA_URL(request default): " + mRequestUrl); 
            }
        }


        // Published under drm.internal.* keys. Custom data is written only when non-empty, but the
        // URL is always written.
        if (!TextUtils.isEmpty(mCustomData)) {
            Configuration.getInstance().set("drm.internal.customData",
            		mCustomData);
        }
        
        Configuration.getInstance().set("drm.internal.keyRequestUrl", mRequestUrl);            

        if (mPrintLogs) {
            MediaLog.d(TAG, "LA_URL(final): " + mRequestUrl); 
            MediaLog.d(TAG, "req: header:");
            MediaLog.d(TAG, httpHeader);
            MediaLog.d(TAG, "req: message:");
            MediaLog.dumpd(TAG, keyRequest.getData());
        }

        // Timeout is in seconds. Zero or negative falls back to 30, which becomes 30000 ms.
        int timeout = Configuration.getInstance().getInt(
                "drm.licenseRequestTimeout", 30);
        if (timeout <= 0) {
            timeout = 30;
        }
        HttpClient.ConnectionSpec connectionSpec = new HttpClient.ConnectionSpec().setConnectionTimeout(timeout * 1000);
        byte[] ret = HttpClient.doTransaction(mRequestUrl, connectionSpec, httpHeader,
                keyRequest.getData());
        if (mPrintLogs) {
            MediaLog.d(TAG, "resp: message");
            MediaLog.dumpd(TAG, ret);
        }
        // Custom data found in the license response replaces the stored drm.internal.customData
        // for the next playback. mCustomData itself is unchanged.
        String outCD = getCustomDataInResponse(ret); 
        if (!TextUtils.isEmpty(outCD)) {
            MediaLog.d(TAG, "cd in lic resp: " + outCD); 
            // change cd to use for next play
            Configuration.getInstance().set("drm.internal.customData", outCD);
        } else {
            MediaLog.d(TAG, "no cd in lic resp: "); 
        }
        return ret;
    }

    @Override
    public byte[] doProvisioning(MediaDrm.ProvisionRequest request) {
        return null;
    }
}
