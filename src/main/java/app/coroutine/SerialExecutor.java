/*
 * Queues submitted commands in order and hands them, one poll at a time, to the app container's
 * executor. execute wraps each command in a TaskDispatcher that carries this executor, and starts
 * a hand-off only when none is active; every change to the queue and to active happens under lock.
 */
package app.coroutine;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import androidx.arch.core.executor.ArchTaskExecutor;
import app.tasks.TaskDispatcher;

import kotlin.jvm.internal.Intrinsics;

public final class SerialExecutor implements Executor {
    public Runnable active;
    public final Object lock;
    public final ArrayDeque tasks;

    public SerialExecutor() {
        this.tasks = new ArrayDeque();
        this.lock = new Object();
    }

    public final void scheduleNext() {
        synchronized (this.lock) {
            Runnable next = (Runnable) this.tasks.poll();
            // When the queue is empty, active becomes null, so the next execute call starts a new
            // hand-off.
            this.active = next;
            if (next != null) {
                ArchTaskExecutor.getIOThreadExecutor().execute(next);
            }

        }
    }

    @Override
    public final void execute(Runnable command) {
        Intrinsics.checkNotNullParameter(command, "command");
        synchronized (this.lock) {
            this.tasks.offer(new TaskDispatcher((Runnable) command, (int) 10, (Object) this));
            if (this.active == null) {
                this.scheduleNext();
            }

        }
    }
}
