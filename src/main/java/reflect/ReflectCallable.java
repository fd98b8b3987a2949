/*
 * Callable invoked with positional arguments or with a parameter map, which also describes its
 * name, parameters, return type, type parameters, visibility and modifier flags.
 */
package reflect;

import java.util.List;
import java.util.Map;

public interface ReflectCallable extends Annotated {

    Object call(Object... args);


    Object callBy(Map args);

    String getName();


    List getParameters();


    ReflectType getReturnType();


    List getTypeParameters();

    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
