package app.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.InputStream;
import java.util.List;

/**
 * Protobuf type {@code Quickmark.Timeline}
 */
public  final class Quickmark$Timeline extends
        GeneratedMessageLite<
                Quickmark$Timeline, Quickmark$Timeline.Builder> implements
        // @@protoc_insertion_point(message_implements:Quickmark.Timeline)
        MessageLiteOrBuilder {
    private Quickmark$Timeline() {
        entryList_ = emptyProtobufList();
        serverVersion_ = "";
        timelineHash_ = "";
    }
    public static final int ENTRY_LIST_FIELD_NUMBER = 1;
    private Internal.ProtobufList<Quickmark$TimelineEntry> entryList_;
    /**
     * <code>repeated .Quickmark.TimelineEntry entry_list = 1;</code>
     */
    public List<Quickmark$TimelineEntry> getEntryListList() {
        return entryList_;
    }
    /**
     * <code>repeated .Quickmark.TimelineEntry entry_list = 1;</code>
     */
    public List<? extends ProtoOrBuilder>
    getEntryListOrBuilderList() {
        return entryList_;
    }
    /**
     * <code>repeated .Quickmark.TimelineEntry entry_list = 1;</code>
     */
    public int getEntryListCount() {
        return entryList_.size();
    }
    /**
     * <code>repeated .Quickmark.TimelineEntry entry_list = 1;</code>
     */
    public Quickmark$TimelineEntry getEntryList(int index) {
        return entryList_.get(index);
    }
    /**
     * <code>repeated .Quickmark.TimelineEntry entry_list = 1;</code>
     */
    public ProtoOrBuilder getEntryListOrBuilder(
            int index) {
        return entryList_.get(index);
    }
    private void ensureEntryListIsMutable() {
        Internal.ProtobufList<Quickmark$TimelineEntry> tmp = entryList_;
        if (!tmp.isModifiable()) {
            entryList_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated .Quickmark.TimelineEntry entry_list = 1;</code>
     */
    private void setEntryList(
            int index,
            Quickmark$TimelineEntry value) {
        value.getClass();
        ensureEntryListIsMutable();
        entryList_.set(index, value);
    }
    /**
     * <code>repeated .Quickmark.TimelineEntry entry_list = 1;</code>
     */
    private void addEntryList(Quickmark$TimelineEntry value) {
        value.getClass();
        ensureEntryListIsMutable();
        entryList_.add(value);
    }
    /**
     * <code>repeated .Quickmark.TimelineEntry entry_list = 1;</code>
     */
    private void addEntryList(
            int index, Quickmark$TimelineEntry value) {
        value.getClass();
        ensureEntryListIsMutable();
        entryList_.add(index, value);
    }
    /**
     * <code>repeated .Quickmark.TimelineEntry entry_list = 1;</code>
     */
    private void addAllEntryList(
            Iterable<? extends Quickmark$TimelineEntry> values) {
        ensureEntryListIsMutable();
        AbstractMessageLite.addAll(
                values, entryList_);
    }
    /**
     * <code>repeated .Quickmark.TimelineEntry entry_list = 1;</code>
     */
    @SuppressWarnings("unused")
    private void clearEntryList() {
        entryList_ = emptyProtobufList();
    }
    /**
     * <code>repeated .Quickmark.TimelineEntry entry_list = 1;</code>
     */
    private void removeEntryList(int index) {
        ensureEntryListIsMutable();
        entryList_.remove(index);
    }

    public static final int EXPIRATION_DATE_FIELD_NUMBER = 3;
    private int expirationDate_;
    /**
     * <code>uint32 expiration_date = 3;</code>
     */
    public int getExpirationDate() {
        return expirationDate_;
    }
    /**
     * <code>uint32 expiration_date = 3;</code>
     */
    private void setExpirationDate(int value) {

        expirationDate_ = value;
    }
    /**
     * <code>uint32 expiration_date = 3;</code>
     */
    @SuppressWarnings("unused")
    private void clearExpirationDate() {

        expirationDate_ = 0;
    }

    public static final int ISSUED_AT_FIELD_NUMBER = 4;
    private int issuedAt_;
    /**
     * <code>uint32 issued_at = 4;</code>
     */
    public int getIssuedAt() {
        return issuedAt_;
    }
    /**
     * <code>uint32 issued_at = 4;</code>
     */
    private void setIssuedAt(int value) {

        issuedAt_ = value;
    }
    /**
     * <code>uint32 issued_at = 4;</code>
     */
    @SuppressWarnings("unused")
    private void clearIssuedAt() {

        issuedAt_ = 0;
    }

    public static final int SERVER_VERSION_FIELD_NUMBER = 5;
    private String serverVersion_;
    /**
     * <code>string server_version = 5;</code>
     */
    public String getServerVersion() {
        return serverVersion_;
    }
    /**
     * <code>string server_version = 5;</code>
     */
    public ByteString
    getServerVersionBytes() {
        return ByteString.copyFromUtf8(serverVersion_);
    }
    /**
     * <code>string server_version = 5;</code>
     */
    private void setServerVersion(
            String value) {
        value.getClass();
        serverVersion_ = value;
    }
    /**
     * <code>string server_version = 5;</code>
     */
    @SuppressWarnings("unused")
    private void clearServerVersion() {

        serverVersion_ = getDefaultInstance().getServerVersion();
    }
    /**
     * <code>string server_version = 5;</code>
     */
    private void setServerVersionBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        serverVersion_ = value.toStringUtf8();
    }

    public static final int TIMELINE_HASH_FIELD_NUMBER = 6;
    private String timelineHash_;
    /**
     * <code>string timeline_hash = 6;</code>
     */
    public String getTimelineHash() {
        return timelineHash_;
    }
    /**
     * <code>string timeline_hash = 6;</code>
     */
    public ByteString
    getTimelineHashBytes() {
        return ByteString.copyFromUtf8(timelineHash_);
    }
    /**
     * <code>string timeline_hash = 6;</code>
     */
    private void setTimelineHash(
            String value) {
        value.getClass();
        timelineHash_ = value;
    }
    /**
     * <code>string timeline_hash = 6;</code>
     */
    @SuppressWarnings("unused")
    private void clearTimelineHash() {

        timelineHash_ = getDefaultInstance().getTimelineHash();
    }
    /**
     * <code>string timeline_hash = 6;</code>
     */
    private void setTimelineHashBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        timelineHash_ = value.toStringUtf8();
    }

    public static final int TIMELINE_FETCH_INTERVAL_FIELD_NUMBER = 7;
    private int timelineFetchInterval_;
    /**
     * <code>uint32 timeline_fetch_interval = 7;</code>
     */
    public int getTimelineFetchInterval() {
        return timelineFetchInterval_;
    }
    /**
     * <code>uint32 timeline_fetch_interval = 7;</code>
     */
    private void setTimelineFetchInterval(int value) {

        timelineFetchInterval_ = value;
    }
    /**
     * <code>uint32 timeline_fetch_interval = 7;</code>
     */
    @SuppressWarnings("unused")
    private void clearTimelineFetchInterval() {

        timelineFetchInterval_ = 0;
    }

    public static final int REUSE_PREVIOUS_TIMELINE_FIELD_NUMBER = 8;
    private boolean reusePreviousTimeline_;
    /**
     * <code>bool reuse_previous_timeline = 8;</code>
     */
    public boolean getReusePreviousTimeline() {
        return reusePreviousTimeline_;
    }
    /**
     * <code>bool reuse_previous_timeline = 8;</code>
     */
    private void setReusePreviousTimeline(boolean value) {

        reusePreviousTimeline_ = value;
    }
    /**
     * <code>bool reuse_previous_timeline = 8;</code>
     */
    @SuppressWarnings("unused")
    private void clearReusePreviousTimeline() {

        reusePreviousTimeline_ = false;
    }

    public static Quickmark$Timeline parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Quickmark$Timeline parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Quickmark$Timeline parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Quickmark$Timeline parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Quickmark$Timeline parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Quickmark$Timeline parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Quickmark$Timeline parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Quickmark$Timeline parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Quickmark$Timeline parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Quickmark$Timeline parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Quickmark$Timeline parseFrom(java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Quickmark$Timeline parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Quickmark$Timeline prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code Quickmark.Timeline}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Quickmark$Timeline, Builder> implements
            // @@protoc_insertion_point(builder_implements:Quickmark.Timeline)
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
                return new Quickmark$Timeline();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "entryList_",
                        Quickmark$TimelineEntry.class,
                        "expirationDate_",
                        "issuedAt_",
                        "serverVersion_",
                        "timelineHash_",
                        "timelineFetchInterval_",
                        "reusePreviousTimeline_",
                };
                // encoded field layout read by the lite runtime
                String info =
                        "\u0000\u0007\u0000\u0000\u0001\b\u0007\u0000\u0001\u0000\u0001\u001b\u0003\u000b" +
                                "\u0004\u000b\u0005\u0208\u0006\u0208\u0007\u000b\b\u0007";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<Quickmark$Timeline> parser = PARSER;
                if (parser == null) {
                    synchronized (Quickmark$Timeline.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Quickmark$Timeline>(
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


    // @@protoc_insertion_point(class_scope:Quickmark.Timeline)
    private static final Quickmark$Timeline DEFAULT_INSTANCE;
    static {
        Quickmark$Timeline defaultInstance = new Quickmark$Timeline();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                Quickmark$Timeline.class, defaultInstance);
    }

    public static Quickmark$Timeline getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Quickmark$Timeline> PARSER;

    public static com.google.protobuf.Parser<Quickmark$Timeline> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
