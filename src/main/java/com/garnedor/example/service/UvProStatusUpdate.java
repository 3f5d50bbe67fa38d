/*
 * Finishes one UV-Pro connect attempt. It always decrements the shared pendingConnectCount, then
 * checks the attempt's generation with isCurrentGeneration. A stale attempt only closes its
 * session, and only if it connected. A current attempt either marks the service connected and
 * calls onRigConnected, or calls onRigConnectFailed with the session's lastError or a default
 * text.
 */
package com.garnedor.example.service;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Applies the result of a UV-Pro connect attempt, unless the attempt is no longer the current one.
 */
public final class UvProStatusUpdate implements Runnable {
    public final JS8EngineService service;
    public final int generation;
    public final boolean ok;

    public final UvProSession session;

    @Override
    public void run() {
        JS8EngineService service = this.service;
        int generation = this.generation;
        boolean ok = this.ok;
        UvProSession uvProSession = this.session;
        AtomicInteger atomicInteger = JS8EngineService.pendingConnectCount;
        // The count is decremented before the generation check, so stale attempts also release
        // their pending slot.
        atomicInteger.decrementAndGet();
        if (!service.isCurrentGeneration(generation)) {
            // A stale attempt that still connected: close its session.
            if (ok && uvProSession != null) {
                uvProSession.close();
                return;
            }
            return;
        }
        if (ok) {
            service.uvProConnected = true;
            service.rigControlFailed = false;
            service.onRigConnected(generation);
            return;
        }
        // A null session or a null lastError both lead to the fixed fallback message.
        String str = uvProSession != null ? uvProSession.lastError : null;
        if (str == null) {
            str = "Failed to connect to the UV-Pro.";
        }
        service.onRigConnectFailed(generation, str);
    }

    public UvProStatusUpdate(JS8EngineService service, int generation, boolean ok, UvProSession uvProSession) {
        this.service = service;
        this.generation = generation;
        this.ok = ok;
        this.session = uvProSession;
    }
}
