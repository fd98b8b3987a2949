package reflect;

/**
 * Something that declares members; a base type of Descriptive.
 */
public interface Declaration {
}
