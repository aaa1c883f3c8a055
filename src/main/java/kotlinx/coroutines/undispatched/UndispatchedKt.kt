@file:JvmName("b")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.undispatched

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.t_2
import kotlinx.coroutines.internal.u_2
import kotlinx.coroutines.internal.z
import kotlinx.coroutines.j0
import kotlinx.coroutines.l1

/**
 * Runs the block directly on the calling thread; a synchronous throw reaches completion as a
 * failure rather than propagating to the caller.
 */
fun <R, T> Function2<R, Continuation<T>, Any?>.startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    probeCoroutineCreated(completion)
    val C = completion
    val result = try {
        val context = completion.context
        val oldValue = z.c(context, null)
        try {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver,
                    C
            )
        } finally {
            // Called in finally so oldValue is passed back whether the block returns or throws.
            z.a(context, oldValue)
        }
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
        return
    }
    // A suspended block resumes completion on its own later, so resuming here as well would resume
    // it twice.
    if (result !== kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) {
        completion.resumeWith(Result.success(result as T))
    }
}

fun <T, R> t_2<T>.startUndispatchedOrReturn(receiver: R, block: Function2<R, Continuation<T>, Any?>): Any? {
    val undispatchedResult = this
    val startUndispatchedOrReturnResult: Any? = try {
        block.invoke(receiver, this)
    } catch (e: Throwable) {
        kotlinx.coroutines.t_2(e)
    }
    return if (startUndispatchedOrReturnResult === kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
    else undispatchedResult.N(startUndispatchedOrReturnResult).let {
        if (it === l1.b) kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        else {
            if (it is kotlinx.coroutines.t_2) throw if (j0.d() && undispatchedResult.f is CoroutineStackFrame) u_2.a(it.a, undispatchedResult.f as CoroutineStackFrame) else it.a
            else l1.h(it)
        }
    }
}
