/*
 * Starts suspending blocks directly in the caller's thread instead of dispatching them.
 * startCoroutineUndispatched runs a block under the completion's thread context and hands any
 * immediate result or exception straight to the completion. startUndispatchedOrReturn runs a block
 * as a scope coroutine's body and returns its value to the caller. It returns COROUTINE_SUSPENDED
 * when the block suspends or children are still running.
 */
@file:JvmName("UndispatchedKt")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE")

package kotlinx.coroutines.undispatched

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverFromStackFrame
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.RECOVER_STACK_TRACES
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.unboxState

fun <R, T> Function2<R, Continuation<T>, Any?>.startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    // Debug probes may hand back a continuation that tracks this coroutine: it is the one resumed.
    val probedCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The previous thread context values are restored in the finally block, even when the
        // block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            invoke(receiver, probedCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        probedCompletion.resumeWith(Result.failure(e))
        return
    }
    // COROUTINE_SUSPENDED means the block will resume the completion itself later.
    if (result !== COROUTINE_SUSPENDED) {
        probedCompletion.resumeWith(Result.success(result as T))
    }
}

fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: Function2<R, Continuation<T>, Any?>): Any? {
    val result: Any? = try {
        block.invoke(receiver, this)
    } catch (e: Throwable) {
        // The exception is wrapped so the job settles its state the same way as for a normal
        // result.
        CompletedExceptionally(e)
    }
    return if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
    else makeCompletingOnce(result).let {
        // Children are still running, so the caller suspends, and the scope coroutine resumes
        // uCont once they finish.
        if (it === COMPLETING_WAITING_CHILDREN) COROUTINE_SUSPENDED
        else {
            // When stack trace recovery is enabled and uCont is a stack frame, the cause is
            // rebuilt against uCont's frame before it is thrown.
            if (it is CompletedExceptionally) throw if (RECOVER_STACK_TRACES && uCont is CoroutineStackFrame) recoverFromStackFrame(it.cause, uCont as CoroutineStackFrame) else it.cause
            else it.unboxState()
        }
    }
}
