/*
 * Runs a suspend block directly on the calling thread until its first real suspension, then
 * completes a Continuation or a ScopeCoroutine with what it returned or threw. If the block
 * finishes before suspending, the outcome is delivered at once. Otherwise COROUTINE_SUSPENDED is
 * passed back and the target receives the result later. The file-level Suppress lets these helpers
 * reference declarations that kotlinx.coroutines marks internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

internal object CoroutineUtils {

    /**
     * 在呼叫端執行緒直接啟動 block，
     * 直到第一次真正遇到 suspension。
     */
    fun <T> startUndispatched(
        block: suspend Any?.() -> T,
        receiver: Any?,
        completion: Continuation<T>
    ) {
        // All outcomes below go to the continuation returned by probeCoroutineCreated, not to
        // completion itself.
        val wrapped = probeCoroutineCreated(completion)
        val result = try {
            val ctx = completion.context
            // Thread context elements are installed only for the synchronous part of the block and
            // restored in finally, even when it throws.
            val oldValue = updateThreadContext(ctx, null)
            try {
                block.startCoroutineUninterceptedOrReturn(receiver, wrapped)
            } finally {
                restoreThreadContext(ctx, oldValue)
            }
        } catch (t: Throwable) {
            // A throw before the first suspension is delivered as a failure, and the early return
            // keeps it from being resumed a second time.
            wrapped.resumeWith(Result.failure(t))
            return
        }
        // 立即成功才在這裡回
        if (result !== COROUTINE_SUSPENDED) {
            @Suppress("UNCHECKED_CAST")
            wrapped.resumeWith(Result.success(result as T))
        }
        // 若是 COROUTINE_SUSPENDED 就交給 wrapped 繼續往下走
    }

    /**
     * 直接執行 block 並以其結果完成 scope；
     * 回傳最終結果，或尚未完成時回傳 COROUTINE_SUSPENDED。
     */
    fun <T> undispatchedResult(
        scope: ScopeCoroutine<T>,
        receiver: Any?,
        block: suspend Any?.() -> T
    ): Any? {
        val result = try {
            block.startCoroutineUninterceptedOrReturn(receiver, scope)
        } catch (t: Throwable) {
            // The thrown exception becomes a CompletedExceptionally state so makeCompletingOnce
            // can finish the scope with it.
            CompletedExceptionally(t, false)
        }
        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        val state = scope.makeCompletingOnce(result)
        return when {
            // COMPLETING_WAITING_CHILDREN means children are still running, so the caller suspends
            // and the scope completes later.
            state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            state is CompletedExceptionally -> throw state.cause
            else -> state.unboxState()
        }
    }

    /**
     * 同 undispatchedResult，但 scope 本身的逾時不往外拋，
     * 改回傳 block 自己的結果。
     */
    fun <T> undispatchedResultOrTimeout(
        scope: ScopeCoroutine<T>,
        receiver: Any?,
        block: suspend Any?.() -> T
    ): Any? {
        val putResult = try {
            block.startCoroutineUninterceptedOrReturn(receiver, scope)
        } catch (t: Throwable) {
            CompletedExceptionally(t, false) as Any?
        }
        if (putResult === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        val state = scope.makeCompletingOnce(putResult)
        return when {
            state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            state is CompletedExceptionally -> {
                val cause = state.cause
                // Only a timeout raised for this very scope is absorbed: the block's own result is
                // returned, or its own exception rethrown. For example, if the block returned 42
                // but the scope ended with its own TimeoutCancellationException, the call returns
                // 42.
                if (cause is TimeoutCancellationException && cause.coroutine === scope) {
                    if (putResult is CompletedExceptionally) throw putResult.cause
                    putResult
                } else {
                    throw cause
                }
            }
            else -> state.unboxState()
        }
    }
}
