package com.garnedor.example.service;

/**
 * The APRS-IS client's once-a-minute check (app.scheduler.TaskRunner, kind 8): reconnects only when
 * the client is not connected, then checks again 60 s later.
 */
public final class AprsReconnectTask implements Runnable {
    public final AprsIsClient client;

    public AprsReconnectTask(AprsIsClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (client.socket == null) {
            client.sendQueued(true);
        }
        client.handler.postDelayed(this, 60000L);
    }
}
