/*
 * Wraps a Callable as a restartable suspend body. e builds a fresh copy bound to the given
 * continuation through a, then starts it with f. f checks the resumed value for failure, returns
 * callable.call() and passes any exception on unwrapped.
 */
package app.coroutine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineScope;

import java.util.concurrent.Callable;

public final class CallableSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Callable callable;

    public CallableSuspendLambda(Callable callable, Continuation continuation) {
        super(2, continuation);
        this.callable = callable;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CallableSuspendLambda(this.callable, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Creates the bound copy and starts it at once with Unit.INSTANCE as the resumed value.
        return ((CallableSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            // Runs before call(), so a failed resume value stops the callable from running at all.
            ResultKt.throwOnFailure(obj);
            return this.callable.call();
        } catch (Throwable thrown) {
            // The throw only satisfies the compiler, because rethrow always throws, so this line
            // never completes normally.
            throw rethrow(thrown);
        }
    }

    // Rethrows the checked exceptions of Callable.call() without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
