/*
 * Runs one of two jobs on a UvProSession, chosen by $dur. Job 0 disconnects the session and always
 * decrements the service's engineTasks counter. The other job checks the session's timing. It pads
 * the receive stream with silence when no audio has arrived recently, and it forces the PTT off
 * after a long transmission. Receive and transmit state are read only under rxLock and txLock, and
 * the main-thread event is posted only after txLock is released.
 */
package com.garnedor.example.service;

import android.util.Log;

import com.garnedor.core.JS8Engine;

import java.util.concurrent.atomic.AtomicInteger;

public final class UvProTask implements Runnable {
    public final int $dur;
    public final UvProSession this$0;

    @Override  // java.lang.Runnable
    public final void run() {
        int i = this.$dur;
        UvProSession session = this.this$0;
        switch (i) {
            case 0:
                AtomicInteger engineTasks = JS8EngineService.engineTasks;
                UvProSession uvProSession = session;
                if (uvProSession != null) {
                    try {
                        uvProSession.disconnect();
                    } catch (Throwable th) {
                        engineTasks.decrementAndGet();
                        throw th;
                    }
                }
                engineTasks.decrementAndGet();
                return;
            default:
                UvProSession uvProSession2 = session;
                if (uvProSession2.audioConnected.get()) {
                    long jNanoTime = System.nanoTime();
                    synchronized (uvProSession2.rxLock) {
                        // The gap threshold is 100 ms in nanoseconds; shorter gaps are left alone.
                        if (jNanoTime - uvProSession2.lastRxNanos > 100000000L) {
                            uvProSession2.flushAudio();
                            // Feed silence for the gap so the engine keeps a continuous 32 kHz stream
                            long sampleRate = 32000;
                            // Sample count is elapsed nanoseconds times 32000 divided by 1e9.
                            // Example: a 250 ms gap gives 8000 samples, and lastTxNanos then
                            // advances by exactly 250 ms.
                            int i2 = (int) (((jNanoTime - uvProSession2.lastTxNanos) * sampleRate) / 1000000000L);
                            if (i2 > 0) {
                                UvProEngineSink engineSink = uvProSession2.engineSink;
                                short[] silence = new short[i2];
                                JS8EngineService sinkService = (JS8EngineService) engineSink.payload;
                                // Silence reaches the engine only when the sink's tag matches the
                                // service's activeSessionId and an engine exists; lastTxNanos
                                // advances either way.
                                if (engineSink.tag == sinkService.activeSessionId) {
                                    JS8Engine engine = sinkService.engine;
                                    if (engine != null) {
                                        engine.submitAudioRaw(silence, i2, 32000, System.nanoTime());
                                    }
                                }
                                // The time advances by the duration of whole samples, not to the
                                // current time, so the truncated fraction of a sample carries into
                                // the next run.
                                uvProSession2.lastTxNanos += (i2 * 1000000000L) / sampleRate;
                            }
                        }
                    }
                    boolean z;
                    synchronized (uvProSession2.txLock) {
                        z = false;
                        if (uvProSession2.transmitting) {
                            long j = jNanoTime - uvProSession2.txStartNanos;
                            // 45 s in nanoseconds is the transmit limit; past it the PTT-off frame
                            // is written and transmitting is cleared.
                            if (j > 45000000000L) {
                                Log.w("UvProSession", "TX timeout, releasing");
                                uvProSession2.transmitting = false;
                                uvProSession2.writeFrame(UvProSession.PTT_OFF_COMMAND);
                                z = true;
                            } else if (!uvProSession2.txAborted) {
                                // Within the limit, and unless aborted, silence is sent until 60
                                // ms past the current time.
                                uvProSession2.sendSilenceUntil(jNanoTime + 60000000L);
                            }
                        }
                    }
                    if (z) {
                        UvProEngineSink engineSink2 = uvProSession2.engineSink;
                        JS8EngineService service = (JS8EngineService) engineSink2.payload;
                        // The event is posted to the main handler with the sink's tag, so the
                        // service can match it to the session that timed out.
                        service.mainHandler.post(new DeferredServiceAction(engineSink2.tag, service, 1));
                    }
                }
                return;
        }
    }

    public UvProTask(UvProSession uvProSession, int i) {
        this.$dur = i;
        this.this$0 = uvProSession;
    }
}
