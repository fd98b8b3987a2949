package resource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * State of a request seen by a view model: loading, its data, or the error that ended it.
 */
sealed interface Resource<out T> {
    data object Loading : Resource<Nothing>

    data class Success<out T>(val data: T) : Resource<T>

    data class Error(val exception: Throwable) : Resource<Nothing>
}

/**
 * Emits Loading first, then Success for each value; an exception upstream ends the flow with Error
 * instead of reaching the collector.
 */
fun <T> Flow<T>.asResource(): Flow<Resource<T>> =
    map<T, Resource<T>> { Resource.Success(it) }
        .onStart { emit(Resource.Loading) }
        .catch { emit(Resource.Error(it)) }
