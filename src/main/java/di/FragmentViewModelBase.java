package di;

import app.util2.Component;
import components.ViewModelComponent;
import di.component.ActivityComponentManager;
import di.component.ActivityRetainedComponentManager;

/**
 * Joins component and entry-point interfaces and adds no members.
 */
public abstract class FragmentViewModelBase implements ViewModelComponent, ActivityComponentManager.ActivityEntryPoint, ActivityRetainedComponentManager.ActivityRetainedEntryPoint, Component {
}
