package di;

import app.util2.Component;
import di.component.ActivityRetainedComponentManager;

/**
 * Joins entry-point interfaces and adds no members of its own.
 */
public abstract class HiltInjectedBase implements ApplicationInjector, ActivityRetainedComponentManager.ViewModelEntryPoint, Component {
}
