package com.garnedor.example.service;

import android.util.Log;

/**
 * Posted to the main handler when opening the QMX CAT link threw (kind 1, the only kind posted):
 * a request that is still current fails with the error.
 */
public final class InboxViewHolder implements Runnable {
    public final JS8EngineService service;
    public final int requestId, kind;
    public final Throwable error;

    public InboxViewHolder(JS8EngineService service, int requestId, Throwable error, int kind) {
        this.service = service;
        this.requestId = requestId;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        Log.w("JS8EngineService", "QMX CAT open failed", error);
        if (service.isCurrentRequest(requestId)) {
            service.failRequest(requestId, "Failed to open QMX CAT control: " + error.getMessage());
        }
    }
}
