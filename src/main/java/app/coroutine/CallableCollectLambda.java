/*
 * Runs a Callable inside a restartable suspend body and hands the outcome to collector.b. On
 * success that is the returned value, and on any Throwable it is Js8Util.wrapException of it. e
 * builds a copy bound to the continuation through a, starts it with v1.i.c and returns v1.i.c
 * whatever f does.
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

public final class CallableCollectLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Callable callable;
    public final CancellableContinuation collector;

    public CallableCollectLambda(Callable callable, CancellableContinuation collector, Continuation continuation) {
        super(2, continuation);
        this.callable = callable;
        this.collector = collector;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CallableCollectLambda(this.callable, this.collector, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CallableCollectLambda lambda = (CallableCollectLambda) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CancellableContinuation collector = this.collector;
        // Sits outside the try, so a failed resume value propagates instead of reaching the
        // collector.
        ResultKt.throwOnFailure(obj);
        try {
            // collector.b sits inside the try, so if it throws on the result, it is called a
            // second time with that error wrapped.
            collector.resumeWith(this.callable.call());
        } catch (Throwable th) {
            collector.resumeWith(ResultKt.createFailure(th));
        }
        return Unit.INSTANCE;
    }
}
