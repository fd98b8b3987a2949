/*
 * Declares an empty abstract class with no members for subclasses.
 */
package app.proto;

public abstract class ProtoBaseC {

}
