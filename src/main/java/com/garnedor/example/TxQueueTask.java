package com.garnedor.example;

import java.util.Collection;

import app.ui4.TransmitViewModel;
import kotlin.jvm.internal.Intrinsics;

/** Checks the transmit queue once a second (the activity's queue loop of app.scheduler.TaskRunner, kind 18). */
public final class TxQueueTask implements Runnable {
    public final MainActivity target;

    public TxQueueTask(MainActivity activity) {
        this.target = activity;
    }

    @Override
    public void run() {
         MainActivity activity = (MainActivity)this.target;
         TransmitViewModel transmitViewModel = activity.transmitViewModel;
         if (transmitViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("transmitViewModel");
            throw null;
         }

         Collection queue = (Collection)transmitViewModel.queue.getValue();
         // A null or empty queue skips processing, but the branch still re-posts, so the queue is
         // polled once a second.
         if (queue != null && !queue.isEmpty()) {
            MainActivity.processQueue(activity);
         }

         activity.queueHandler.postDelayed(this, 1000L);
    }
}
