/*
 * Runs a Callable inside a restartable suspend body and hands the outcome to collector.b. On
 * success that is the returned value, and on any Throwable it is Js8Util.wrapException of it. e
 * builds a copy bound to the continuation through a, starts it with v1.i.c and returns v1.i.c
 * whatever f does.
 */
package app.coroutine;

import app.ui3.Js8Util;

import java.util.concurrent.Callable;

public final class CallableCollectLambda extends C1.j_2 implements I1.p_2 {
    public final Callable callable;
    public final S1.d_2 collector;

    public CallableCollectLambda(Callable callable, S1.d_2 collector, A1.d_2 continuation) {
        super(continuation);
        this.callable = callable;
        this.collector = collector;
    }

    @Override
    public final A1.d_2 a(A1.d_2 continuation, Object obj) {
        return new CallableCollectLambda(this.callable, this.collector, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        CallableCollectLambda lambda = (CallableCollectLambda) a((A1.d_2) obj2, (S1.r_2) obj);
        v1.i unit = v1.i.c;
        lambda.f(unit);
        return unit;
    }

    @Override
    public final Object f(Object obj) {
        S1.d_2 collector = this.collector;
        // Sits outside the try, so a failed resume value propagates instead of reaching the
        // collector.
        Js8Util.throwIfFailure(obj);
        try {
            // collector.b sits inside the try, so if it throws on the result, it is called a
            // second time with that error wrapped.
            collector.b(this.callable.call());
        } catch (Throwable th) {
            collector.b(Js8Util.wrapException(th));
        }
        return v1.i.c;
    }
}
