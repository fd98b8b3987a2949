package reflect;

import lambda.NamedFunction;

public interface ReflectFunction extends ReflectCallable, NamedFunction {

    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
