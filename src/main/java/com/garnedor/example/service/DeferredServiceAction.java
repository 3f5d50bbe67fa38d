/*
 * Carries one of four deferred actions for JS8EngineService, picked by an action code, as a
 * Runnable that the watchdog case re-posts to service.handler. Each instance holds a generation
 * captured when it was created. Actions 0 and 1 compare it with the service's current counter and
 * do nothing once that counter has moved on, so leftover timers from an earlier engine run or
 * transmission are ignored. Action 0 is a repeating audio watchdog and action 1 releases PTT after
 * a transmit timeout. Code 2 forwards the generation to the decode-started handler, and any other
 * code forwards it to the decode-finished handler.
 */
package com.garnedor.example.service;

import android.util.Log;

import com.garnedor.core.JS8AudioHelper;
import com.garnedor.core.JS8Engine;

import java.util.concurrent.atomic.AtomicInteger;

public final class DeferredServiceAction implements Runnable {
    public final int action;
    public final int generation;
    public final JS8EngineService service;

    public DeferredServiceAction(int generation, JS8EngineService service, int action) {
        this.action = action;
        this.generation = generation;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                {
                    // Watchdog: restart capture when the SCO input stays silent
                    AtomicInteger idCounter = JS8EngineService.idCounter;
                    JS8EngineService service = this.service;
                    int engineGeneration = service.engineGeneration;
                    int generation = this.generation;
                    // Only a watchdog scheduled for the current engine run acts. An older one
                    // returns without re-posting, which ends its chain.
                    if (generation == engineGeneration) {
                        JS8AudioHelper audioHelper = service.audioHelper;
                        // With no helper there is no capture to watch, so the chain also ends here
                        // with no re-post.
                        if (audioHelper != null) {
                            int lastAbsMax = audioHelper.getLastAbsMax();
                            // A peak absolute sample below 5 counts as silence. Any louder reading
                            // skips to the re-post below and leaves the retry count alone.
                            if (lastAbsMax < 5) {
                                int retries = service.scoSilenceRetries;
                                // At most three restarts. Once scoSilenceRetries reaches 3, a
                                // silent input is still polled every 2000 ms but never restarted.
                                if (retries < 3) {
                                    retries++;
                                    service.scoSilenceRetries = retries;
                                    // Moves to the next SCO source and wraps around. With three
                                    // sources, index 2 becomes 0.
                                    service.scoSourceIndex = (service.scoSourceIndex + 1) % service.scoSources.length;
                                    Log.w("JS8EngineService",
                                            "SCO input appears silent (max=" + lastAbsMax
                                            + "); restarting capture (attempt " + retries + "/3)");
                                    int deviceId = service.captureDeviceId;
                                    JS8Engine engine = service.engine;
                                    // With no engine there is nothing to restart. The retry count
                                    // and source index have already advanced, and no further check
                                    // is posted.
                                    if (engine == null) {
                                        return;
                                    }
                                    // The capture generation is bumped before the old helper is
                                    // stopped and closed. That new value is what startCapture
                                    // receives, so the restarted capture carries a generation
                                    // different from the one torn down.
                                    service.captureGeneration++;
                                    JS8AudioHelper oldHelper = service.audioHelper;
                                    if (oldHelper != null) {
                                        oldHelper.stopCapture();
                                    }
                                    JS8AudioHelper closingHelper = service.audioHelper;
                                    if (closingHelper != null) {
                                        closingHelper.close();
                                    }
                                    service.audioHelper = null;
                                    int captureGeneration = service.captureGeneration;
                                    service.prepareCapture(deviceId);
                                    service.startCapture(engine, deviceId, captureGeneration, 0);
                                    // No re-post here, so this watchdog chain ends after a
                                    // restart.
                                    return;
                                }
                            }
                            service.handler.postDelayed(new DeferredServiceAction(generation, service, 0), 2000L);
                        }
                    }
                    return;
                }
            case 1:
                {
                    int generation = this.generation;
                    JS8EngineService service = this.service;
                    // txTimeoutToken must still equal the token captured at scheduling. If it has
                    // changed, this timeout belongs to an earlier transmission and is dropped.
                    if (generation == service.txTimeoutToken) {
                        service.releasePtt(service.pttMode, "UV-Pro transmit timed out; PTT released");
                    }
                    return;
                }
            case 2:
                JS8EngineService$startEngine$callbackHandler$1.postDecodeStarted(this.service, this.generation);
                return;
            default:
                JS8EngineService$startEngine$callbackHandler$1.postDecodeFinished(this.service, this.generation);
                return;
        }
    }

    /**
     * Sets the same fields as the other constructor. The two overloads differ only in parameter
     * order: (int, service, int) against (service, int, int).
     */
    public DeferredServiceAction(JS8EngineService service, int generation, int action) {
        this.action = action;
        this.service = service;
        this.generation = generation;
    }
}
