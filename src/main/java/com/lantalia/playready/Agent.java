package com.lantalia.playready;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lantalia.mediaplayer.Configuration;
import com.lantalia.mediaplayer.PlayerHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Media DRM agent class
 * 
 */
public class Agent {

    /**
     * Each public static entry point checks library status, takes the global native lock, gets a
     * new Agent, calls native code and unlocks in finally, so at most one agent operation runs at
     * a time.
     */
    private static final String TAG = "Agent";

    /**
     * hds file delete flag
     * @see #deleteStoreFile(int) 
     */
    public static final int FLAG_DELETESTORE_HDS = 0x1;

    /**
     * prcs file delete flag
     * @see #deleteStoreFile(int)
     */
    public static final int FLAG_DELETESTORE_PRCS = 0x1 << 12;

    @Deprecated
    public Agent() {
        LibraryLoader.checkStatus();
        Log.w(TAG, "The constructor of Agent has been deprecated.");
        _native_setup();
    }

    /**
     * Returns a new Agent whose native side is set up, and calls _init only when the native side
     * reports it is not yet initialized. Callers call lock() first.
     */
    private static Agent acquireInstance() {
        LibraryLoader.checkStatus();
        Agent agent = getInstance();
        if (!agent._isInitialized()) {
            agent._init();
        }
        return agent;
    }

    @SuppressLint("NewApi")
    private static void checkAndCreatePath(String path) throws IOException {
        // Permits disk reads on the calling thread, which may be the main thread, so the exists
        // and isDirectory checks below do not raise a StrictMode violation.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
        try {
            File file = new File(path);
            if (file.exists()) {
                if (!file.isDirectory()) {
                    throw new IOException("IOException: " + file.getPath() + "is not a directory");
                }
            } else {
                // mkdir creates only the last path element, so the parent directory must already
                // exist.
                if (!file.mkdir() && !file.isDirectory()) {
                    throw new IOException("IOException: cannot create directory " + file.getPath());
                }
            }
        } finally {
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    public static void cleanupExpiredLicenses() {
        LibraryLoader.checkStatus();
        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            agent._cleanupExpiredLicenses();
        } finally {
            // agent stays null when acquireInstance throws, and returnInstance is then skipped.
            if (agent != null) {
                returnInstance(agent);
            }
            unlock();
        }
    }

    /**
     * Deletes the store file.
     * 
     * @see #deleteStoreFile(int)
     */
    public static void deleteStoreFile() throws DrmException {
        LibraryLoader.checkStatus();
        try {
            lock();
            Agent._deleteStoreFile();
        } finally {
            unlock();
        }
    }

    public static byte[] generateJoinDomainRequest(Domain domain, String accountToken, String domainToken) {
        LibraryLoader.checkStatus();
        Agent agent = null;
        byte[] serviceId = null;
        byte[] accountId = null;
        try {
            lock();
            agent = acquireInstance();
            // A null service or account id is passed to native code as a null array.
            serviceId = domain.getServiceId() != null ? domain.getServiceId().toByteArray() : null;
            accountId = domain.getAccountId() != null ? domain.getAccountId().toByteArray() : null;
            return agent._generateJoinDomainRequest(serviceId, accountId, accountToken, domainToken);
        } finally {
            if (agent != null) {
                returnInstance(agent);
            }
            unlock();
        }
    }

    public static byte[] generateLeaveDomainRequest(Domain domain, String accountToken) {
        LibraryLoader.checkStatus();
        Agent agent = null;
        byte[] serviceId = null;
        byte[] accountId = null;
        try {
            lock();
            agent = acquireInstance();
            serviceId = domain.getServiceId() != null ? domain.getServiceId().toByteArray() : null;
            accountId = domain.getAccountId() != null ? domain.getAccountId().toByteArray() : null;
            return agent._generateLeaveDomainRequest(serviceId, accountId, accountToken);
        } finally {
            if (agent != null) {
                returnInstance(agent);
            }
            unlock();
        }
    }

    /**
     * Generate a license request message.
     * 
     * @param protectionData The protection scheme specific data
     * @return The licence request message.
     */
    public static LicenseRequest generateLicenseRequest(ProtectionData protectionData) {
        LibraryLoader.checkStatus();
        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            // The content property must be set on this agent before the request is generated,
            // because the request is built for that content.
            agent.setMediaProperty(protectionData);
            return agent._generateLicenseAcqRequest(protectionData.getCustomData());
        } finally {
            if (agent != null) {
                returnInstance(agent);
            }
            unlock();
        }
    }

    /**
     * Generates a license request message
     *
     * @param contentUrl the data source for the media to be played
     * @param customData the data to be sent to the license server
     * @return a byte array containing the license request message
     */
    @Deprecated
    public static byte[] generateLicenseRequestMessage(String contentUrl, String customData) {
        LibraryLoader.checkStatus();
        Log.w(TAG, "This method was deprecated.  Call generateLicenseRequestMessage("
               + (PlayerHelper.getPlayerType() == PlayerHelper.PlayerType.AudioPlayer ? "AudioPlayer" : "MediaPlayer")
               + ".getProtectionData(ProtectionData.SCHEME_PLAYREADY, uri)) instead.");

        ProtectionData protectionData;
        try {
            protectionData = getProtectionData("PlayReady", contentUrl);
        } catch (IllegalArgumentException e) {
            protectionData = null;
        }

        // An unparseable URI and a URI without PlayReady data both end here as the same error.
        if (protectionData == null) {
            throw new IllegalArgumentException("not a DRM content");
        }

        return generateLicenseRequestMessage(protectionData, customData);
    }

    @Deprecated
    public static List<MediaLicense> getAllLicenses() {
        LibraryLoader.checkStatus();
        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            return agent.getLicensesLegacy(false);
        } finally {
            if (agent != null) {
                returnInstance(agent);
            }
            unlock();
        }
    }

    private static String getCallerMethodName() {
        return Thread.currentThread().getStackTrace()[2].getMethodName();
    }

    public static String getData(String key) {
        LibraryLoader.checkStatus();
        return _getData(key);
    }

    /**
     * Returns the default path of DRM store file.
     *
     * @param context {@link Context} instance
     * @return default store file path
     */
    public static String getDefaultDrmPath(Context context) {
        // The directory name starts with a dot and sits under the app's private files directory,
        // for example "<filesDir>/.drm".
        return context.getFilesDir().getAbsoluteFile() + "/.drm";
    }

    /**
     * Returns the device identification.<br>
     * 
     * @param context
     * @return Returns the device identification string corresponding to the
     * Settings.Secure.ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        // The 16 raw bytes always encode to 32 Base16 characters.
        return Utils.Base16.encode(getRawDeviceId(context));
    }

    /**
     * Gets all previously joined domains.
     *
     * @return the list of Domain objects
     */
    private List<Domain> getDomains() {
        // A null native result gives an empty list. Each element must be a String that the Domain
        // constructor can parse.
        Object[] result = _getDomainInfo();
        List<Domain> domains = new ArrayList<Domain>();
        if (result == null) {
            return domains;
        }
        for (int i = 0; i < result.length; i++) {
            String info = (String) result[i];
            domains.add(new Domain(info));
        }
        return domains;
    }

    private static Agent getInstance() {
        LibraryLoader.checkStatus();
        // Every call returns a new instance, so no per-instance state survives between public
        // calls.
        return new Agent(true);
    }

    @Deprecated
    public static List<MediaLicense> getLicenseInfo(String contentUrl) {
        LibraryLoader.checkStatus();
        return getLicenses(contentUrl);
    }

    @Deprecated
    public static List<MediaLicense> getLicenses(String contentUrl) {
        LibraryLoader.checkStatus();
        Log.w(TAG, "This method was deprecated.  Call Agent.getLicenses("
               + (PlayerHelper.getPlayerType() == PlayerHelper.PlayerType.AudioPlayer ? "AudioPlayer" : "MediaPlayer")
               + ".getProtectionData(ProtectionData.SCHEME_PLAYREADY, uri)) instead");

        ProtectionData protectionData;
        try {
            protectionData = getProtectionData("PlayReady", contentUrl);
        } catch (IllegalArgumentException e) {
            protectionData = null;
        }

        if (protectionData == null) {
            return new ArrayList<MediaLicense>();
        }
        return getLicenses(protectionData);
    }

    private List<MediaLicense> getLicensesLegacy(boolean audio) {
        // The audio flag goes to the native is_prefetch parameter.
        Object[] result = _getLicenseInfoLegacy(audio);
        List<MediaLicense> licenses = new ArrayList<MediaLicense>();
        if (result == null) {
            return licenses;
        }
        for (int i = 0; i < result.length; i++) {
            String info = (String) result[i];
            licenses.add(new MediaLicense(info));
        }
        return licenses;
    }

    static ProtectionData getProtectionData(String scheme, String uri) {
        return PlayerHelper.getProtectionData(scheme, uri);
    }

    private static byte[] getRawDeviceId(Context context) {
        // A null ANDROID_ID throws NullPointerException in normalizeDeviceId.
        String strId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] id = Utils.Base16.decode(normalizeDeviceId(strId));
        byte[] rawId = new byte[16];
        // Shorter ids are left-padded with zero bytes and longer ids keep their last 16 bytes. For
        // example, a 3-byte id fills rawId[13..15], and a 20-byte id keeps bytes 4..19.
        if (id.length <= 16) {
            System.arraycopy(id, 0, rawId, 16 - id.length, id.length);
        } else {
            System.arraycopy(id, id.length - 16, rawId, 0, 16);
        }
        return rawId;
    }

    public static List<Domain> getStoredDomains() {
        LibraryLoader.checkStatus();
        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            return agent.getDomains();
        } finally {
            if (agent != null) {
                returnInstance(agent);
            }
            unlock();
        }
    }

    public static int getSystemTime() {
        LibraryLoader.checkStatus();
        return _getSystemTime();
    }

    /**
     * Returns the user-agent name.
     *
     * @return the user-agent name registered from initUserAgent or the default
     * name
     */
    public static String getUserAgent() {
        String userAgent = Configuration.getInstance().get("drm.defaultUserAgent");
        // Falls back to the built-in name when nothing is configured or initUserAgent has not run.
        return TextUtils.isEmpty(userAgent) ? "MediaPlayer.sparrow" : userAgent;
    }

    /**
     * Sets the user-agent name, unless one is already configured.
     *
     * @param context the application context instance.
     */
    public static void initUserAgent(Context context) {
        Configuration cfg = Configuration.getInstance();
        // A value that is already configured, including one from an earlier call, is never
        // overwritten.
        if (!TextUtils.isEmpty(cfg.get("drm.defaultUserAgent"))) {
            return;
        }

        String androidVersion = Build.VERSION.RELEASE;
        String packageName;
        try {
            packageName = context.getApplicationContext().getApplicationInfo().packageName;
        } catch (Exception e) {
            // Any failure while reading the package name gives "unknown" rather than aborting
            // user-agent setup.
            packageName = "unknown";
        }
        StringBuilder sb = new StringBuilder();
        // Produces "inidrmagent/1.0 (Android <release>; r<revision>; <package>)". The revision
        // defaults to 0 when it is not configured.
        sb.append("inidrmagent/1.0");
        sb.append(" (Android ");
        sb.append(androidVersion);
        sb.append("; r");
        sb.append(cfg.getInt("software.build.revision", 0));
        sb.append("; ");
        sb.append(packageName);
        sb.append(")");
        cfg.set("drm.defaultUserAgent", sb.toString());
    }

    private boolean isInitialized() {
        LibraryLoader.checkStatus();
        return _isInitialized();
    }

    private static boolean isLicenseAcquisitionNeeded(DrmError ex) {
        int errCode = ex.getErrorCode();
        // This error code always asks for a new license.
        if (errCode == -2147172333) {
            return true;
        }

        // This second code asks for a new license only while
        // "playready.bind.acquireLicenseOnExpired" is true, which is the default.
        if (Configuration.getInstance().getBool("playready.bind.acquireLicenseOnExpired", true)
                && errCode == -2147172343) {
            return true;
        }

        return false;
    }

    private static boolean isSetup() {
        return _isSetup();
    }

    public static void lock() {
        Agent._lock();
    }

    private static String normalizeDeviceId(String deviceId) {
        // Dashes are removed so the id is plain Base16. For example, "abc-de" becomes "abcde".
        if (deviceId.contains("-")) {
            Log.i(TAG, "custom android id " + deviceId);
            deviceId = deviceId.replaceAll("-", "");
        }
        // An odd number of digits gets a leading '0' so Base16 decoding yields whole bytes. For
        // example, "abcde" becomes "0abcde", which is 3 bytes.
        if (deviceId.length() % 2 == 1) {
            deviceId = '0' + deviceId;
        }
        return deviceId;
    }

    public static void processJoinDomainResponse(byte[] resp) {
        LibraryLoader.checkStatus();
        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            agent._processJoinDomainResponse(resp);
        } finally {
            if (agent != null) {
                returnInstance(agent);
            }
            unlock();
        }
    }

    public static void processLeaveDomainResponse(byte[] resp) {
        LibraryLoader.checkStatus();
        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            agent._processLeaveDomainResponse(resp);
        } finally {
            if (agent != null) {
                returnInstance(agent);
            }
            unlock();
        }
    }

    /**
     * Process a license response message.
     *
     * @param responseData the byte array data obtained from the license server.  The content
     * of the data is opaque to the application.
     */
    public static void processLicenseResponseMessage(byte[] responseData) {
        LibraryLoader.checkStatus();
        // Null is rejected before the lock is taken.
        if (responseData == null) {
            throw new NullPointerException("response is null");
        }

        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            agent._processLicenseAcqResponse(responseData);
        } finally {
            if (agent != null) {
                returnInstance(agent);
            }
            unlock();
        }
    }

    /**
     * Checks library status and releases the native side of the Agent. The Agent is not reused.
     */
    private static void returnInstance(Agent agent) {
        LibraryLoader.checkStatus();
        agent._native_release();
    }

    /**
     * Setups Agent bindings. it must be called before using any other agent methods.<br>
     * 
     * @param context
     */
    public static void setup(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        setupInternal(context, getDefaultDrmPath(context), null);
    }

    public static void setupInternal(Context context, String drmPath, SetupListener listener) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Runs before lock(), so it is not serialized with other agent calls.
        PlayerHelper.load(context);
        lock();
        Throwable error = null;
        try {
            // Repeat calls return here, but finally still calls the listener with a null result
            // and unlocks. After a caught IOException or IllegalArgumentException the flag is
            // still set in its catch block, so later calls also return here without retrying.
            if (mSetupCalled) {
                return;
            }
            // The store directory must exist before native setup is given its path.
            checkAndCreatePath(drmPath);
            // Native setup gets the 16 raw bytes, while sDeviceId keeps their Base16 form.
            byte[] deviceId = getRawDeviceId(context);
            sDeviceId = getDeviceId(context);
            Agent._setup(drmPath, deviceId);
            String species = getData("species");
            // A null value leaves sIsPenguin true. Only a non-null value other than "penguin"
            // clears it.
            if (species != null && !species.equals("penguin")) {
                sIsPenguin = false;
            }
            // Runs after native setup, with the same store path.
            DeviceRegistrator.getInstance().registerIfNecessary(context, drmPath);
            mSetupCalled = true;
        } catch (IOException | IllegalArgumentException ex) {
            error = ex;
            mSetupCalled = true;
        } catch (RuntimeException | Error ex) {
            error = ex;
            throw ex;
        } finally {
            if (listener != null)
                listener.onSetupDone(error);
            unlock();
        }
    }

    public static void unlock() {
        Agent._unlock();
    }

    @Deprecated
    public void acquireLicense(String serviceURL, String userAgent, String customData) throws IOException {
        LibraryLoader.checkStatus();
        // The steps run in order on this instance: build the request, send it over HTTP, process
        // the response, query the ack state, then clear the acquisition session.
        byte[] licRequest = _generateLicenseAcqRequest(customData).getMessage();
        byte[] licResponse = HttpClient.doTransaction(serviceURL, null, userAgent, licRequest);
        _processLicenseAcqResponse(licResponse);
        _needsLicenseAcqAck();
        _clearLicenseAcqSession();
    }

    @Deprecated
    public void bindLicense(Decoder decoder) {
        LibraryLoader.checkStatus();
        _bindLicense(decoder);
    }

    @Deprecated
    public void bindTest() {
        LibraryLoader.checkStatus();
        _bindTest();
    }

    @Deprecated
    public void cleanup() {
        LibraryLoader.checkStatus();
        try {
            lock();
            _cleanupExpiredLicenses();
        } finally {
            unlock();
        }
    }

    @Deprecated
    public void commit() {
        LibraryLoader.checkStatus();
        _commit();
    }

    @Deprecated
    public void deinit() {
        LibraryLoader.checkStatus();
        _deinit();
    }

    @Deprecated
    public void deleteLicense() {
        LibraryLoader.checkStatus();
        try {
            lock();
            _deleteLicense();
        } finally {
            unlock();
        }
    }

    @Deprecated
    public void deleteLicenses() {
        LibraryLoader.checkStatus();
        try {
            lock();
            _deleteLicense();
        } finally {
            unlock();
        }
    }

    @Deprecated
    public void init() {
        LibraryLoader.checkStatus();
        _init();
    }

    /**
     * Sets the content property from a Base64 encoded WRM header; file URIs are ignored.
     *
     * @param uri
     */
    @Deprecated
    public void setContentProperty(String uri) {
        LibraryLoader.checkStatus();
        // File URIs are ignored. Any other value must be Base64 text, because Base64.decode throws
        // IllegalArgumentException otherwise.
        if (uri.startsWith("file://")) {
            return;
        }
        setMediaProperty(Base64.decode(uri, Base64.DEFAULT));
    }

    /**
     * Use this method, the method is highly tied to the Decoder class.
     *
     * @param decoder
     */
    @Deprecated
    public void setMediaProperty(Decoder decoder) {
        LibraryLoader.checkStatus();
        _setContentProperty(decoder);
    }

    /**
     * Setups Agent bindings. it must be called before using any other agent methods.<br>
     * 
     * @param context
     * @param listener
     */
    @Deprecated
    public static void setup(Context context, SetupListener listener) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        setupInternal(context, getDefaultDrmPath(context), listener);
    }

    private Agent(boolean auto) {
        LibraryLoader.checkStatus();
        _native_setup();
    }

    /**
     * Sets PlayReady media property from the ProtectionData class.
     *
     * @param protectionData ProtectionData object for content.
     * @see #getProtectionData(String, String)
     */
    @Deprecated
    public void setMediaProperty(ProtectionData protectionData) {
        LibraryLoader.checkStatus();
        if (protectionData == null) {
            throw new NullPointerException("protectionData is null");
        }

        // A PlayReady header and a key id use different native setters. Any other ProtectionData
        // type is only logged, and no content property is set.
        if (protectionData instanceof PlayReadyProtectionData) {
            byte[] wrmHeader = protectionData.getData();
            _setContentPropertyWrmHeader(wrmHeader);
        } else if (protectionData instanceof PlayReadyKeyId) {
            byte[] keyId = protectionData.getData();
            _setContentPropertyKeyId(keyId);
        } else {
            Log.e(TAG, "unsupported protection data " + protectionData.toString());
        }
    }

    public static void setup(Context context, String drmPath) throws DrmException {
        setupInternal(context, drmPath, null);
    }

    /**
     * Setups agent bindings. it must be called before using any other agent methods.<br>
     * 
     * @param context
     * @param drmPath
     * @param listener
     */
    @Deprecated
    public static void setup(Context context, String drmPath, SetupListener listener) {
        setupInternal(context, drmPath, listener);
    }

    /**
     * Deletes the specified license or license header from memory and the persistent license store.
     *
     * @param license
     */
    @Deprecated
    public static void deleteLicense(MediaLicense license) {
        Objects.requireNonNull(license);
        deleteLicenses(license.getKeyId());
    }

    /**
     * Deletes the specified license or licence header from memory and the persistent license store.
     *
     * @param license
     */
    public static void deleteLicenses(MediaLicense license) {
        Objects.requireNonNull(license);
        deleteLicenses(license.getKeyId());
    }

    /**
     * Deletes the store file, depending on which flags are specified.
     *
     * @param flag indicates the type of store to be deleted.
     * @see #FLAG_DELETESTORE_HDS
     * @see #FLAG_DELETESTORE_PRCS
     * @see #deleteStoreFile()
     */
    public static void deleteStoreFile(int flag) {
        LibraryLoader.checkStatus();
        try {
            lock();
            _deleteStoreFile(flag);
        } finally {
            unlock();
        }
    }

    /**
     * Generates a license request message, setting the custom data first if given.
     *
     * @param protectionData the ProtectionData object for content.
     * @param customData the data to be sent to the license server
     * @return a byte array containing the license request message
     */
    public static byte[] generateLicenseRequestMessage(ProtectionData protectionData, String customData) {
        // Null or empty custom data leaves any custom data already on protectionData unchanged.
        // Non-empty data overwrites the caller's object.
        if (customData != null && customData.length() > 0)
            protectionData.setCustomData(customData);

        LicenseRequest licRequest = generateLicenseRequest(protectionData);

        return licRequest.getMessage();
    }

    /**
     * Gets all licenses that matched to the key ID.
     *
     * @param protectionData the ProtectionData object for content.
     * @return the list of MediaLicense objects
     */
    public static List<MediaLicense> getLicenses(ProtectionData protectionData) {
        LibraryLoader.checkStatus();
        // Null input gives an empty list rather than an exception.
        if (protectionData == null) {
            return new ArrayList<MediaLicense>();
        }

        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            agent.setMediaProperty(protectionData);
            // The audio player uses the legacy native listing with is_prefetch set to true.
            if (PlayerHelper.getPlayerType() == PlayerHelper.PlayerType.AudioPlayer) {
                return agent.getLicensesLegacy(true);
            }
            return agent.getLicenses();
        } finally {
            if (agent != null)
                returnInstance(agent);
            unlock();
        }
    }

    /**
     * Deletes the all licenses that matched to the key ID.
     *
     * @param keyId the Kid of MediaLicense object
     */
    public static void deleteLicenses(Guid keyId) {
        Objects.requireNonNull(keyId);
        deleteLicenses(keyId.toByteArray());
    }

    /**
     * Deletes the all licenses that matched to the key ID.
     *
     * @param keyId the Base64 encoded Kid of MediaLicense object
     */
    static void deleteLicenses(String keyId) {
        Objects.requireNonNull(keyId);
        // Decoded with Base64.DEFAULT, which throws IllegalArgumentException on malformed input.
        deleteLicenses(Base64.decode(keyId, Base64.DEFAULT));
    }

    /**
     * Sets the current content for reading with WRMHeader.
     *
     * @param wrmHeader
     */
    @Deprecated
    private void setMediaProperty(byte[] wrmHeader) {
        _setContentPropertyWrmHeader(wrmHeader);
    }

    /**
     * Deletes the specified license or licence header from memory and the persistent license store.
     *
     * @param keyId the Kid of MediaLicense object
     */
    private static void deleteLicenses(byte[] keyId) {
        LibraryLoader.checkStatus();
        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            agent._deleteLicense(keyId);
        } finally {
            if (agent != null) {
                returnInstance(agent);
            }
            unlock();
        }
    }

    /**
     * Gets all licenses that matched to content identifier.
     *
     * @param keyId the keyId of playready content.
     * @return the list of MediaLicense objects
     */
    public static List<MediaLicense> getLicenses(byte[] keyId) {
        LibraryLoader.checkStatus();
        if (keyId == null) {
            throw new NullPointerException("keyId is null");
        }
        // The key id is wrapped as PlayReady key-id protection data, so the lookup uses
        // _setContentPropertyKeyId.
        return getLicenses(ProtectionData.fromPlayReadyKeyId(keyId));
    }

    /**
     * Gets all previously purchased licenses associated with the content.
     *
     * @return the list of MediaLicense objects
     */
    private List<MediaLicense> getLicenses() {
        Object[] result = _getLicenseInfo();
        List<MediaLicense> licenses = new ArrayList<MediaLicense>();
        // A null native result gives an empty list. Each element must be a String that
        // MediaLicense can parse.
        if (result == null) {
            return licenses;
        }
        for (int i = 0; i < result.length; i++) {
            String info = (String) result[i];
            licenses.add(new MediaLicense(info));
        }
        return licenses;
    }

    private native void _bindLicense(Decoder decoder);

    private native void _bindTest();

    private native void _cleanupExpiredLicenses();

    private native void _clearLicenseAcqSession();

    private native void _commit();

    private native void _deinit();

    private native void _deleteLicense();

    private native void _deleteLicense(byte[] kid);

    private static native void _deleteStoreFile();

    private static native void _deleteStoreFile(int flag);

    private native byte[] _generateJoinDomainRequest(byte[] serviceId, byte[] accountId, String accountToken,
            String domainToken);

    private native byte[] _generateLeaveDomainRequest(byte[] serviceId, byte[] accountId, String accountToken);

    private native byte[] _generateLicenseAcqAckRequest();

    private native LicenseRequest _generateLicenseAcqRequest(String requestOption);

    private static native String _getData(String key);

    private native Object[] _getDomainInfo();

    private native Object[] _getLicenseInfo();

    private native Object[] _getLicenseInfoLegacy(boolean is_prefetch);

    private static native int _getSystemTime();

    private native void _init();

    private native boolean _isInitialized();

    private native static boolean _isSetup();

    private static native void _lock();

    private final static native void _native_init();

    private native boolean _needsLicenseAcqAck();

    private native void _processJoinDomainResponse(byte[] resp);

    private native void _processLicenseAcqAckResponse(byte[] resp);

    private native void _processLicenseAcqResponse(byte[] resp);

    private native void _processLeaveDomainResponse(byte[] resp);

    private static native void _release();

    private native void _setContentProperty(Decoder decoder);

    private native void _setContentPropertyKeyId(byte[] keyId);

    private native void _setContentPropertyWrmHeader(byte[] wrmHeader);

    private native void _native_setup();

    private native void _native_release();

    private native static boolean _isStorageInitialized();

    private native static void _setup(String drmAgentPath, byte[] deviceId);

    private native static void _unlock();

    /**
     * callback for setup job done<br>
     */
    @Deprecated
    public static interface SetupListener {
        /**
         * setup job done.
         * job result is null on success<br>
         * 
         * @param result
         */
        public void onSetupDone(Throwable result);
    }

    private long mNativeInstance = 0;
    private static String sDeviceId;
    /**
     * Set while the lock is held when setupInternal completes or fails with a reported error, and
     * checked while the lock is held.
     */
    static boolean mSetupCalled;

    private static boolean sIsPenguin = true;
}
