/*
 * Adds const and lateinit flags to callables, plus an Accessor marker type that extends
 * ReflectFunction.
 */
package reflect;

public interface PropertyBase extends ReflectCallable {


    boolean isConst();

    boolean isLateinit();

    interface Accessor extends ReflectFunction {
    }
}
