package app.delegate;

/**
 * Something that provides the delegate of a property, like the saveable state holder of
 * androidx.lifecycle.viewmodel.compose.
 */
public interface DelegateProvider {
}
