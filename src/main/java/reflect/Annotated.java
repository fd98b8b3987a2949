package reflect;

/**
 * Something that carries annotations; a base type of Descriptive and ReflectCallable.
 */
public interface Annotated {
}
