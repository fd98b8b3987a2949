package app.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.InputStream;

/**
 * Protobuf type {@code Quickmark.Blob}
 */
public final class Quickmark$Blob extends
        GeneratedMessageLite<Quickmark$Blob, Quickmark$Blob.Builder> implements
        // @@protoc_insertion_point(message_implements:Quickmark.Blob)
        MessageLiteOrBuilder {
    private Quickmark$Blob() {
        tlSignature_ = ByteString.EMPTY;
        version_ = "";
    }
    private int bitField0_;
    public static final int TL_DATA_FIELD_NUMBER = 1;
    private Quickmark$Timeline tlData_;
    /**
     * <code>.Quickmark.Timeline tl_data = 1;</code>
     */
    public boolean hasTlData() {
        return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>.Quickmark.Timeline tl_data = 1;</code>
     */
    public Quickmark$Timeline getTlData() {
        return tlData_ == null ? Quickmark$Timeline.getDefaultInstance() : tlData_;
    }
    /**
     * <code>.Quickmark.Timeline tl_data = 1;</code>
     */
    private void setTlData(Quickmark$Timeline value) {
        value.getClass();
        tlData_ = value;
        bitField0_ |= 0x00000001;
    }
    /**
     * <code>.Quickmark.Timeline tl_data = 1;</code>
     */
    @SuppressWarnings("unused")
    private void mergeTlData(Quickmark$Timeline value) {
        value.getClass();
        if (tlData_ != null &&
                tlData_ != Quickmark$Timeline.getDefaultInstance()) {
            tlData_ =
                    Quickmark$Timeline.newBuilder(tlData_).mergeFrom(value).buildPartial();
        } else {
            tlData_ = value;
        }
        bitField0_ |= 0x00000001;
    }
    /**
     * <code>.Quickmark.Timeline tl_data = 1;</code>
     */
    @SuppressWarnings("unused")
    private void clearTlData() {  tlData_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static final int TL_SIGNATURE_FIELD_NUMBER = 2;
    private ByteString tlSignature_;
    /**
     * <code>bytes tl_signature = 2;</code>
     */
    public ByteString getTlSignature() {
        return tlSignature_;
    }
    /**
     * <code>bytes tl_signature = 2;</code>
     */
    private void setTlSignature(ByteString value) {
        value.getClass();
        tlSignature_ = value;
    }
    /**
     * <code>bytes tl_signature = 2;</code>
     */
    @SuppressWarnings("unused")
    private void clearTlSignature() {

        tlSignature_ = getDefaultInstance().getTlSignature();
    }

    public static final int VERSION_FIELD_NUMBER = 3;
    private String version_;
    /**
     * <code>string version = 3;</code>
     */
    public String getVersion() {
        return version_;
    }
    /**
     * <code>string version = 3;</code>
     */
    public ByteString
    getVersionBytes() {
        return ByteString.copyFromUtf8(version_);
    }
    /**
     * <code>string version = 3;</code>
     */
    private void setVersion(
            String value) {
        value.getClass();
        version_ = value;
    }
    /**
     * <code>string version = 3;</code>
     */
    @SuppressWarnings("unused")
    private void clearVersion() {

        version_ = getDefaultInstance().getVersion();
    }
    /**
     * <code>string version = 3;</code>
     */
    private void setVersionBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        version_ = value.toStringUtf8();
    }

    public static Quickmark$Blob parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Quickmark$Blob parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Quickmark$Blob parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Quickmark$Blob parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Quickmark$Blob parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Quickmark$Blob parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Quickmark$Blob parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Quickmark$Blob parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Quickmark$Blob parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Quickmark$Blob parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Quickmark$Blob parseFrom(java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Quickmark$Blob parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Quickmark$Blob prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code Quickmark.Blob}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Quickmark$Blob, Builder> implements
            // @@protoc_insertion_point(builder_implements:Quickmark.Blob)
            MessageLiteOrBuilder {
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
                return new Quickmark$Blob();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "tlData_",
                        "tlSignature_",
                        "version_",
                };
                // encoded field layout read by the lite runtime
                String info =
                        "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u1009\u0000\u0002"
                                + "\n\u0003\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<Quickmark$Blob> parser = PARSER;
                if (parser == null) {
                    synchronized (Quickmark$Blob.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Quickmark$Blob>(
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


    // @@protoc_insertion_point(class_scope:Quickmark.Blob)
    private static final Quickmark$Blob DEFAULT_INSTANCE;
    static {
        Quickmark$Blob defaultInstance = new Quickmark$Blob();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                Quickmark$Blob.class, defaultInstance);
    }

    public static Quickmark$Blob getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Quickmark$Blob> PARSER;

    public static com.google.protobuf.Parser<Quickmark$Blob> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
