/*
 * When started, calls run on the FragmentActionTask given at construction, on this new thread.
 */
package workers;

import app.ui3.FragmentActionTask;

public final class WorkerThread extends Thread {
    public final FragmentActionTask task;

    public WorkerThread(FragmentActionTask fragmentActionTask) {
        super();

        task = fragmentActionTask;
    }

    @Override
    public final void run() {
        task.run();
    }
}
