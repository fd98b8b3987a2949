/*
 * Combines Declaration and Annotated with a value predicate and two name-text accessors.
 */
package reflect;

public interface Descriptive extends Declaration, Annotated {

    boolean accepts(Object obj);

    String getNameText();

    String getDisplayName();
}
