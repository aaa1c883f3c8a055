/*
 * Calls the kotlinx undispatched start helpers from Java, with lambdas standing in for suspend
 * blocks that take a receiver and a continuation. Completion records whatever a coroutine resumes
 * it with, so the tests can see whether and how it was resumed.
 */
package kotlinx.coroutines.undispatched;

import static kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.internal.ScopeCoroutine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UndispatchedTest {
    /** Keeps what it is resumed with. */
    static final class Completion implements Continuation<Object> {
        Object result;
        @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
        @Override public void resumeWith(Object result) { this.result = result; }
    }

    private final Completion completion = new Completion();
    private final IllegalStateException failure = new IllegalStateException("boom");

    @Test
    public void startCoroutineUndispatchedRunsHereAndResumesWithResultOrException() {
        Thread caller = Thread.currentThread();
        // The block returns at once, so the completion is resumed with its value; "true" shows the
        // block ran on the calling thread.
        UndispatchedKt.startCoroutineUndispatched((String r, Continuation<Object> c) -> r + (Thread.currentThread() == caller), "here ", completion);
        assertEquals("here true", completion.result);
        UndispatchedKt.startCoroutineUndispatched((String r, Continuation<Object> c) -> { throw failure; }, "", completion);
        // A thrown exception reaches the completion wrapped in Kotlin's Result.Failure, which is
        // how a failed Result looks from Java.
        assertSame(failure, ((Result.Failure) completion.result).exception);
        // Cleared so the null check below passes only if a suspended block resumes nothing.
        completion.result = null;
        UndispatchedKt.startCoroutineUndispatched((String r, Continuation<Object> c) -> getCOROUTINE_SUSPENDED(), "", completion);
        assertNull(completion.result);
    }

    @Test
    public void startUndispatchedOrReturnReturnsOrThrows() {
        ScopeCoroutine<Object> scope = new ScopeCoroutine<>(EmptyCoroutineContext.INSTANCE, completion);
        // startUndispatchedOrReturn hands the block's value straight back to the caller instead of
        // resuming the completion.
        assertEquals("value!", UndispatchedKt.startUndispatchedOrReturn(scope, "value", (String r, Continuation<Object> c) -> r + "!"));
        scope = new ScopeCoroutine<>(EmptyCoroutineContext.INSTANCE, completion);
        assertSame(getCOROUTINE_SUSPENDED(), UndispatchedKt.startUndispatchedOrReturn(scope, "", (String r, Continuation<Object> c) -> getCOROUTINE_SUSPENDED()));
        ScopeCoroutine<Object> failing = new ScopeCoroutine<>(EmptyCoroutineContext.INSTANCE, completion);
        // A failing block's exception is rethrown to the caller as the same instance.
        assertSame(failure, assertThrows(IllegalStateException.class,
                () -> UndispatchedKt.startUndispatchedOrReturn(failing, "", (String r, Continuation<Object> c) -> { throw failure; })));
        // In all three cases the helper returned or threw, and the completion was never resumed.
        assertNull(completion.result);
    }
}
