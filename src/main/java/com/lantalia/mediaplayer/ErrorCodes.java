/*
 * Defines the integer result codes shared across the player, with zero for success and negative
 * values for failures, grouped into numeric ranges by subsystem. The class holds constants only,
 * with no state or behaviour. MediaDrmHelper returns these values from bind and create. Its
 * translateErrorCode maps caught exceptions onto the DRM, HTTP, I/O and timeout codes defined
 * here.
 */
package com.lantalia.mediaplayer;

/**
 * Package-private, so only classes in com.lantalia.mediaplayer can use these names; a public
 * method such as MediaDrmHelper.bind hands its callers the bare int values.
 */
class ErrorCodes {
    /**
     * The OMX_Error codes run consecutively from 0x80001000 to 0x80001024. Because the high bit is
     * set, each one is a negative int in Java, for example 0x80001000 is -2147479552, so they sort
     * far below every decimal code in this class.
     */
    public static final int OMX_ErrorInsufficientResources = 0x80001000;
    public static final int OMX_ErrorUndefined = 0x80001001;
    public static final int OMX_ErrorInvalidComponentName = 0x80001002;
    public static final int OMX_ErrorComponentNotFound = 0x80001003;
    public static final int OMX_ErrorInvalidComponent = 0x80001004;
    public static final int OMX_ErrorBadParameter = 0x80001005;
    public static final int OMX_ErrorNotImplemented = 0x80001006;
    public static final int OMX_ErrorUnderflow = 0x80001007;
    public static final int OMX_ErrorOverflow = 0x80001008;
    public static final int OMX_ErrorHardware = 0x80001009;
    public static final int OMX_ErrorInvalidState = 0x8000100A;
    public static final int OMX_ErrorStreamCorrupt = 0x8000100B;
    public static final int OMX_ErrorPortsNotCompatible = 0x8000100C;
    public static final int OMX_ErrorResourcesLost = 0x8000100D;
    public static final int OMX_ErrorNoMore = 0x8000100E;
    public static final int OMX_ErrorVersionMismatch = 0x8000100F;
    public static final int OMX_ErrorNotReady = 0x80001010;
    public static final int OMX_ErrorTimeout = 0x80001011;
    public static final int OMX_ErrorSameState = 0x80001012;
    public static final int OMX_ErrorResourcesPreempted = 0x80001013;
    public static final int OMX_ErrorPortUnresponsiveDuringAllocation = 0x80001014;
    public static final int OMX_ErrorPortUnresponsiveDuringDeallocation = 0x80001015;
    public static final int OMX_ErrorPortUnresponsiveDuringStop = 0x80001016;
    public static final int OMX_ErrorIncorrectStateTransition = 0x80001017;
    public static final int OMX_ErrorIncorrectStateOperation = 0x80001018;
    public static final int OMX_ErrorUnsupportedSetting = 0x80001019;
    public static final int OMX_ErrorUnsupportedIndex = 0x8000101A;
    public static final int OMX_ErrorBadPortIndex = 0x8000101B;
    public static final int OMX_ErrorPortUnpopulated = 0x8000101C;
    public static final int OMX_ErrorComponentSuspended = 0x8000101D;
    public static final int OMX_ErrorDynamicResourcesUnavailable = 0x8000101E;
    public static final int OMX_ErrorMbErrorsInFrame = 0x8000101F;
    public static final int OMX_ErrorFormatNotDetected = 0x80001020;
    public static final int OMX_ErrorContentPipeOpenFailed = 0x80001021;
    public static final int OMX_ErrorContentPipeCreationFailed = 0x80001022;
    public static final int OMX_ErrorSeperateTablesUsed = 0x80001023;
    public static final int OMX_ErrorTunnelingUnsupported = 0x80001024;

    /**
     * The only zero value here; MediaDrmHelper.bind and create return it on success.
     */
    public static final int OK = 0;
    /**
     * A small negative value, kept well apart from the six-digit ranges that start at -100101.
     */
    public static final int NO_MEMORY = -12;
    /**
     * Player-level codes use -1001xx for API misuse and -1002xx for player state and feature
     * errors.
     */
    public static final int ERR_API_INVALID_OPERATION = -100101;
    public static final int ERR_PLAYER_INTERNAL_STATE_ERROR = -100201;
    public static final int ERR_PLAYER_PREPARE_CANCELED = -100202;
    public static final int ERR_PLAYER_UNSUPPORTED_FEATURE = -100203;
    public static final int ERR_PLAYER_BUFFERING_CONTROL_UNSUPPORTED = -100204;
    public static final int ERR_PLAYER_LICENSE_NOT_SET = -100205;
    public static final int ERR_PLAYER_NO_SECONDARY_DISPLAY_PERMISSION = -100206;

    /**
     * I/O codes use -1003xx; -100304 is not assigned here.
     */
    public static final int ERR_IO_UNSUPPORTED_PROTOCOL = -100301;
    public static final int ERR_IO_CANNOT_CONFIG_DATA_SOURCE = -100302;
    public static final int ERR_IO_CONNECT_CANCELED_BY_USER = -100303;
    public static final int ERR_IO_CONTENT_LENGTH_NOT_SUPPORTED = -100305;

    /**
     * Codec codes use -1007xx, with -100704 unassigned; codec framework errors follow in the
     * -10072x block.
     */
    public static final int ERR_CODEC_UNKNOWN = -100700;
    public static final int ERR_CODEC_NOT_LOADED = -100701;
    public static final int ERR_CODEC_DEVICE_OPEN_FAIL = -100702;
    public static final int ERR_CODEC_BUFFER_IS_SMALLER_THAN_SAMPLE = -100703;
    public static final int ERR_CODEC_ILLEGAL_STATE = -100705;
    public static final int ERR_CODEC_INVALID_SAMPLE_METADATA = -100706;
    public static final int ERR_CODEC_CANNOT_CREATE_SECURE_CODEC = -100707;

    public static final int ERR_CODEC_FRAMEWORK_UNKNOWN = -100720;
    public static final int ERR_CODEC_FRAMEWORK_MALFORMED = -100721;
    public static final int ERR_CODEC_FRAMEWORK_UNSUPPORTED = -100722;
    public static final int ERR_CODEC_FRAMEWORK_INVALID_OBJECT = -100723;
    public static final int ERR_CODEC_FRAMEWORK_INVALID_PARAMETER = -100724;

    /**
     * A single audio driver code sits at -100800, between the codec and DRM ranges.
     */
    public static final int ERR_AUDIO_DRIVER_INVALID_STATE = -100800;

    /**
     * translateErrorCode returns ERR_DRM_BASE for any exception that matches none of its specific
     * catch clauses. The specific DRM failures follow at -100851 to -100854.
     */
    public static final int ERR_DRM_BASE = -100850;
    public static final int ERR_DRM_NOT_INITIALIZED = -100851;
    public static final int ERR_DRM_NO_LICENSE = -100852;
    public static final int ERR_DRM_UNSUPPORTED_SYSTEM = -100853;
    public static final int ERR_DRM_LICENSE_EXPIRED = -100854;

    /**
     * translateErrorCode returns ERR_DRM_FRAMEWORK_ERROR_BASE for MediaDrm.MediaDrmStateException.
     * The specific framework codes follow from -100871.
     */
    public static final int ERR_DRM_FRAMEWORK_ERROR_BASE = -100870;
    /**
     * translateErrorCode maps NotProvisionedException to this code, ResourceBusyException to
     * RESOURCE_BUSY and DeniedByServerException to DEVICE_REVOKED. bind also yields this code when
     * a second openSession still throws NotProvisionedException after provisioning.
     */
    public static final int ERR_DRM_FRAMEWORK_NOT_PROVISIONED = -100871;
    public static final int ERR_DRM_FRAMEWORK_RESOURCE_BUSY = -100872;
    public static final int ERR_DRM_FRAMEWORK_DEVICE_REVOKED = -100873;
    public static final int ERR_DRM_FRAMEWORK_SHORT_BUFFER = -100874;
    public static final int ERR_DRM_FRAMEWORK_SESSION_NOT_OPENED = -100875;
    public static final int ERR_DRM_FRAMEWORK_TAMPER_DETECTED = -100876;
    public static final int ERR_DRM_FRAMEWORK_VERIFY_FAILED = -100877;
    public static final int ERR_DRM_FRAMEWORK_NEED_KEY = -100878;
    public static final int ERR_DRM_FRAMEWORK_LICENSE_EXPIRED = -100879;

    /**
     * A base rather than a code on its own: translateErrorCode subtracts the HTTP status from it,
     * so status 404 gives -101000 - 404 = -101404. Statuses outside 100 to 999 become ERROR_IO
     * instead, so HTTP-derived codes stay within -101100 to -101999.
     */
    public static final int ERR_HTTP_BASE = -101000;

    /**
     * Media format and parsing codes use -1005xx, with -100504 unassigned.
     */
    public static final int ERR_MEDIA_FORMAT_UNSUPPORTED = -100500;
    public static final int ERR_MEDIA_NO_MEDIA_TRACK = -100501;
    public static final int ERR_MEDIA_NO_MIME_TYPE = -100502;
    public static final int ERR_MEDIA_UNSUPPORTED_BOX_VERSION = -100503;
    public static final int ERR_MEDIA_MISSING_TIMESTAMP_IN_MEDIA_SEGMENT = -100505;
    public static final int ERR_MEDIA_MPD_DYNAMIC_BUT_NO_MANDATORY_ATTR = -100520;

    /**
     * These two are private, so only code inside ErrorCodes can name them. The streaming codes
     * around them fill -100550 to -100554, with -100553 unassigned.
     */
    private static final int ERR_MEDIA_STREAMING_MISSING_SEGMENT = -100551;
    private static final int ERR_MEDIA_SEGMENT_NOT_READY_YET = -100552;
    public static final int ERR_MEDIA_STREAMING_PLAYLIST_NOT_UPDATED = -100550;
    public static final int ERR_IO_MEDIA_FETCH_TIMEOUT = -100554;

    /**
     * 0x80000000 is Integer.MIN_VALUE, the most negative int, which places it below every OMX code
     * above.
     */
    public static final int UNKNOWN_ERROR = 0x80000000;

    /**
     * ANSI: Operation not permitted
     */
    public static final int PERMISSION_DENIED = -1;

    /**
     * ANSI: Connection timed out
     */
    public static final int TIMED_OUT = -110;
    /**
     * ANSI: Invalid argument
     */
    public static final int BAD_VALUE = -22;
    /**
     * ANSI: Function not implemented
     */
    public static final int INVALID_OPERATION = -38;
    /**
     * ANSI: Connection refused
     */
    public static final int CONNECTION_REFUSED = -111;

    /**
     * ANSI: Host is down
     */
    public static final int HOST_SHUTDOWN = -112;

    /**
     * ANSI: No route to host
     */
    public static final int HOST_UNREACHED = -113;

    /**
     * android specific
     */
    public static final int NO_INIT = -19;

    /**
     * Media player was reached when the download of another media player
     * instance was in progress.
     */
    public static final int ERROR_ALREADY_CONNECTED = -1000;

    /**
     * Media player was not reached
     */
    public static final int ERROR_NOT_CONNECT = -1001;

    /**
     * Media player was not reached because of unknown host
     */
    public static final int ERROR_UNKNOWN_HOST = -1002;

    /**
     * Media player was not reached because of I/O error
     */
    public static final int ERROR_CANNOT_CONNECT = -1003;

    /**
     * media player was not reached because of I/O error
     */
    public static final int ERROR_IO = -1004;

    /**
     * Media connection was refused or time out during playing
     */
    public static final int ERROR_CONNECTION_LOST = -1005;

    /**
     * data format is invalid
     */
    public static final int ERROR_MALFORMED = -1007;

    /**
     * data fetch position is out of content length
     */
    public static final int ERROR_OUT_OF_RANGE = -1008;

    /**
     * data buffer is too small
     */
    public static final int ERROR_BUFFER_TOO_SMALL = -1009;

    /**
     * some operations are not supported yet
     */
    public static final int ERROR_UNSUPPORTED = -1010;

    /**
     * debugger is detected
     */
    public static final int ERROR_DEBUGGER_DETECTED = -1300;
}
