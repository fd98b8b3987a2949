/*
 * Groups instance factories in a map keyed by an index string built from type, qualifier and scope
 * qualifier, so one factory can sit under its primary-type key and under each secondary-type key.
 * Two modules are equal only when they are the same object or share the generated id.
 */
package di.module

import app.clock.NameResolver
import org.koin.core.definition.indexKey
import org.koin.core.instance.InstanceFactory
import org.koin.core.qualifier.Qualifier

class Module(val isCreatedAtStart: Boolean) {
    /**
     * Only this id drives equals and hashCode, so a module's factories and scopes never affect
     * equality.
     */
    private val moduleId = NameResolver.generateId()

    var scopes = HashSet<Qualifier>()
        private set

    val factories = HashMap<String, InstanceFactory<*>>()

    val scopeSet = hashSetOf<String>()

    val includedModules: List<Module> = ArrayList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other != null && Module::class.java == other.javaClass) {
            val module = other as Module
            return moduleId == module.moduleId
        }
        return false
    }

    /**
     * Registers the factory under the key of its primary type.
     */
    fun registerFactory(instanceFactory: InstanceFactory<*>) {
        val bd = instanceFactory.beanDefinition
        val mapping = indexKey(bd.primaryType, bd.qualifier, bd.scopeQualifier)
        putFactory(
            mapping,
            instanceFactory
        )
    }

    /**
     * Registers the factory under the key of each of its secondary types.
     */
    fun registerFactoryKeys(instanceFactory: InstanceFactory<*>) {
        val bd = instanceFactory.beanDefinition
        bd.secondaryTypes.forEach { secondary ->
            val mapping = indexKey(secondary, bd.qualifier, bd.scopeQualifier)
            putFactory(
                mapping,
                instanceFactory
            )
        }
    }

    fun addScope(scope: Qualifier) {
        scopes.add(scope)
    }

    override fun hashCode(): Int {
        return moduleId.hashCode()
    }

    /**
     * A later put under an existing key silently replaces the earlier factory; no override check
     * happens here.
     */
    fun putFactory(mapping: String, factory: InstanceFactory<*>) {
        factories[mapping] = factory
    }
}
