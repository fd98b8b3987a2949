package reflect;

/**
 * The setter of a mutable property; an accessor like the getters.
 */
public interface PropertySetter extends PropertyBase.Accessor {
}
