package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.context.GlobalContext

/**
 * Java-side access to the view models declared in the Koin modules: the owner keeps one instance
 * per class in its ViewModelStore, created through Koin on first use.
 */
object ViewModelHelper {

    @JvmStatic
    fun <T : ViewModel> get(owner: ViewModelStoreOwner, clazz: Class<T>): T =
        ViewModelProvider(owner, object : ViewModelProvider.Factory {
            override fun <VM : ViewModel> create(modelClass: Class<VM>): VM =
                GlobalContext.get().get(modelClass.kotlin)
        })[clazz]
}
