/*
 * Waits for the rig to connect. It re-posts itself on service.handler every 250 ms until
 * isRigConnected is true or the wall-clock deadline passes, then posts a cat status with the
 * result.
 */
package com.garnedor.example.service;

import java.util.concurrent.atomic.AtomicInteger;

public final class RigConnectPoller implements Runnable {
    public final JS8EngineService service;
    /**
     * An absolute time in System.currentTimeMillis units. With a deadline of now plus 5000, the
     * check runs about 20 times before giving up.
     */
    public final long deadline;
    public final boolean keepRunning;

    public RigConnectPoller(long deadline, JS8EngineService service, boolean keepRunning) {
        this.service = service;
        this.deadline = deadline;
        this.keepRunning = keepRunning;
    }

    @Override
    public final void run() {
        AtomicInteger idCounter = JS8EngineService.idCounter;
        JS8EngineService service = this.service;
        boolean connected = service.isRigConnected();
        // Poll until the rig connects or the deadline passes
        if (!connected && System.currentTimeMillis() < deadline) {
            service.handler.postDelayed(this, 250L);
            return;
        }
        service.postStatus("cat", connected, false, connected ? "Rig connected" : "Rig did not connect");
        // When keepRunning is false, the service frees its resources and stops itself after the
        // status, whether or not the rig connected.
        if (!keepRunning) {
            service.releaseResources();
            service.stopSelf();
        }
    }
}
