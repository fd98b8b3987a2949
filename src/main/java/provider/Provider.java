package provider;

import inject.InstanceSource;

/**
 * Adds nothing to InstanceSource. The wrappers in this package take and return only this type.
 */
public interface Provider extends InstanceSource {
}
