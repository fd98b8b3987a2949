/*
 * Adds nothing to protobuf's MessageLiteOrBuilder except its own type name.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ProtoOrBuilder extends MessageLiteOrBuilder {

}
