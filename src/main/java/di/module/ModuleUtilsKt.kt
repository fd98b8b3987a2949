/*
 * Flattens module trees into one ordered set and raises override errors for clashing definition
 * keys.
 */
package di.module

import org.koin.core.instance.InstanceFactory
import org.koin.core.error.DefinitionOverrideException

fun flatten(modules: List<Module>): Set<Module> {
    val set = LinkedHashSet<Module>()
    collectModules(modules, set)
    return set
}

/**
 * Depth-first, so each module comes before its included modules; the linked set keeps first-seen
 * order and drops repeats by module id.
 */
private fun collectModules(modules: List<Module>, relative: MutableSet<Module>) {
    val all = modules.iterator()
    while (all.hasNext()) {
        val module = all.next()
        relative.add(module)
        collectModules(module.includedModules, relative)
    }
}

fun throwDefinitionOverride(
    factory: InstanceFactory<*>,
    mapping: String
) {
    throw DefinitionOverrideException("Already existing definition for ${factory.beanDefinition} at $mapping")
}
