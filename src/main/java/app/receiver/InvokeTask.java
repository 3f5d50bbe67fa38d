package app.receiver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Runs a Kotlin function on the handler it is posted to (the function branch of DispatchTask, 15). */
public final class InvokeTask implements Runnable {
    public final Object payload;

    public InvokeTask(Function0 function0) {
        this.payload = (Lambda) function0;
    }

    @Override
    public final void run() {
        ((Function0) (Lambda) payload).invoke();
    }
}
