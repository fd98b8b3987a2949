package app.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;

/**
 * Protobuf type {@code Quickmark.TimelineEntry}
 */
public final class Quickmark$TimelineEntry extends
        GeneratedMessageLite<
                Quickmark$TimelineEntry, Quickmark$TimelineEntry.Builder> implements
        // @@protoc_insertion_point(message_implements:Quickmark.TimelineEntry)
        ProtoOrBuilder {
    private Quickmark$TimelineEntry() {
        surfaceData_ = ByteString.EMPTY;
    }
    public static final int SURFACE_DATA_FIELD_NUMBER = 1;
    private ByteString surfaceData_;
    /**
     * <code>bytes surface_data = 1;</code>
     */
    public ByteString getSurfaceData() {
        return surfaceData_;
    }
    /**
     * <code>bytes surface_data = 1;</code>
     */
    private void setSurfaceData(ByteString value) {
        value.getClass();
        surfaceData_ = value;
    }
    /**
     * <code>bytes surface_data = 1;</code>
     */
    @SuppressWarnings("unused")
    private void clearSurfaceData() {

        surfaceData_ = getDefaultInstance().getSurfaceData();
    }

    public static final int DISPLAY_DURATION_FIELD_NUMBER = 2;
    private int displayDuration_;
    /**
     * <code>uint32 display_duration = 2;</code>
     */
    public int getDisplayDuration() {
        return displayDuration_;
    }
    /**
     * <code>uint32 display_duration = 2;</code>
     */
    private void setDisplayDuration(int value) {

        displayDuration_ = value;
    }
    /**
     * <code>uint32 display_duration = 2;</code>
     */
    @SuppressWarnings("unused")
    private void clearDisplayDuration() {

        displayDuration_ = 0;
    }

    public static Quickmark$TimelineEntry parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Quickmark$TimelineEntry parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Quickmark$TimelineEntry parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Quickmark$TimelineEntry parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Quickmark$TimelineEntry parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Quickmark$TimelineEntry parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Quickmark$TimelineEntry parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Quickmark$TimelineEntry parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Quickmark$TimelineEntry parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Quickmark$TimelineEntry parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Quickmark$TimelineEntry parseFrom(java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Quickmark$TimelineEntry parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Quickmark$TimelineEntry prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code Quickmark.TimelineEntry}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Quickmark$TimelineEntry, Builder> implements
            // @@protoc_insertion_point(builder_implements:Quickmark.TimelineEntry)
            ProtoOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

    }
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Quickmark$TimelineEntry();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "surfaceData_",
                        "displayDuration_",
                };
                // encoded field layout read by the lite runtime
                String info =
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\n\u0002\u000b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<Quickmark$TimelineEntry> parser = PARSER;
                if (parser == null) {
                    synchronized (Quickmark$TimelineEntry.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Quickmark$TimelineEntry>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:Quickmark.TimelineEntry)
    private static final Quickmark$TimelineEntry DEFAULT_INSTANCE;
    static {
        Quickmark$TimelineEntry defaultInstance = new Quickmark$TimelineEntry();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                Quickmark$TimelineEntry.class, defaultInstance);
    }

    public static Quickmark$TimelineEntry getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Quickmark$TimelineEntry> PARSER;

    public static com.google.protobuf.Parser<Quickmark$TimelineEntry> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
