/*
 * Extends a callable with function modifier flags and redeclares isSuspend from ReflectCallable.
 */
package reflect;

import kotlin.Function;

public interface ReflectFunction extends ReflectCallable, Function {

    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
