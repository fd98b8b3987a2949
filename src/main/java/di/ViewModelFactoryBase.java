package di;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import app.util2.Component;
import components.ViewModelScopedComponent;

/**
 * Joins component and factory interfaces and adds no members.
 */
public abstract class ViewModelFactoryBase implements ViewModelScopedComponent, HiltViewModelFactory.d_2, Component {
}
