/*
 * Repeats a callback every 100 ms on the host's main handler, each time passing base times a step
 * that grows with the number of runs. The run count lives in field a of the shared state object,
 * so it keeps counting across runs.
 */
package app.ui3;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class DelayedPoller implements Runnable {
    public final int base;
    public final Function1 consumer;
    public final Ref.IntRef state;
    public final MonitorViewModel host;

    public DelayedPoller(Ref.IntRef state, Function1 consumer, int base, MonitorViewModel host) {
        this.state = state;
        this.consumer = consumer;
        this.base = base;
        this.host = host;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mult;
        Ref.IntRef elapsed = this.state;
        int i = elapsed.element + 1;
        elapsed.element = i;
        // The step grows the longer the repeat runs
        if (i > 30) {
            mult = 100;
        } else if (i > 10) {
            mult = 10;
        } else {
            mult = 1;
        }
        int multiplied = Integer.valueOf(this.base * mult);
        this.consumer.invoke(multiplied);
        this.host.mainHandler.postDelayed(this, 100);
    }
}
