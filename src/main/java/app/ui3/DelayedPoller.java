/*
 * Repeats a callback every 100 ms on the host's main handler, each time passing base times a step
 * that grows with the number of runs. The run count lives in field a of the shared state object,
 * so it keeps counting across runs.
 */
package app.ui3;

public final class DelayedPoller implements Runnable {
    public final int base;
    public final I1.l_2 consumer;
    public final J1.o_2 state;
    public final MonitorViewModel host;

    public DelayedPoller(J1.o_2 state, I1.l_2 consumer, int base, MonitorViewModel host) {
        this.state = state;
        this.consumer = consumer;
        this.base = base;
        this.host = host;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mult;
        J1.o_2 elapsed = this.state;
        int i = elapsed.a + 1;
        elapsed.a = i;
        // The step grows the longer the repeat runs
        if (i > 30) {
            mult = 100;
        } else if (i > 10) {
            mult = 10;
        } else {
            mult = 1;
        }
        int multiplied = Integer.valueOf(this.base * mult);
        this.consumer.i(multiplied);
        this.host.mainHandler.postDelayed(this, 100);
    }
}
