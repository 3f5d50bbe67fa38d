/*
 * Wraps a Callable as a restartable suspend body. e builds a fresh copy bound to the given
 * continuation through a, then starts it with f. f checks the resumed value for failure, returns
 * callable.call() and passes any exception on unwrapped.
 */
package app.coroutine;

import app.ui3.Js8Util;

import java.util.concurrent.Callable;

public final class CallableSuspendLambda extends C1.j_2 implements I1.p_2 {
    public final Callable callable;

    public CallableSuspendLambda(Callable callable, A1.d_2 continuation) {
        super(continuation);
        this.callable = callable;
    }

    @Override
    public final A1.d_2 a(A1.d_2 continuation, Object obj) {
        return new CallableSuspendLambda(this.callable, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // Creates the bound copy and starts it at once with v1.i.c as the resumed value.
        return ((CallableSuspendLambda) a((A1.d_2) obj2, (S1.r_2) obj)).f(v1.i.c);
    }

    @Override
    public final Object f(Object obj) {
        try {
            // Runs before call(), so a failed resume value stops the callable from running at all.
            Js8Util.throwIfFailure(obj);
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
