package reflect;

/**
 * The type of a value, as ReflectCallable.getReturnType gives it.
 */
public interface ReflectType {
}
