/*
 * Suspends until a Play services Task finishes, then returns its result, throws its exception or
 * cancels. A task that is already complete is handled without suspending. Otherwise a completion
 * listener resumes the suspended continuation.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> await(task: Task<T>): T =
    awaitImpl(task, cancellationTokenSource = null)

private suspend fun <T> awaitImpl(
    task: Task<T>,
    cancellationTokenSource: CancellationTokenSource?
): T {
    if (task.isComplete) {
        val e = task.exception
        return if (e == null) {
            // A task cancelled without an exception becomes a CancellationException, so its result
            // is never read.
            @Suppress("UNCHECKED_CAST", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
            if (task.isCanceled) throw CancellationException("Task $task was cancelled normally.")
            else task.result as T
        } else {
            throw e
        }
    }

    return suspendCancellableCoroutine { cont ->
        task.addOnCompleteListener(DirectExecutor, OnCompleteListener {
            val e = it.exception
            if (e == null) {
                // Cancelling the continuation makes the suspended caller receive a
                // CancellationException.
                if (it.isCanceled) cont.cancel()
                else {
                    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "UNCHECKED_CAST")
                    cont.resume(it.result as T)
                }
            } else {
                cont.resumeWithException(e)
            }
        })

        // Cancelling the coroutine cancels the task only when a source is supplied. await passes
        // null, so cancelling its caller does not cancel the task.
        cancellationTokenSource?.let { source -> cont.invokeOnCancellation { source.cancel() } }
    }
}
