/*
 * Runnables that each carry out one service chore, chosen by an integer action code and posted to
 * the JS8EngineService handlers. Each branch reads or changes shared service state: the engine,
 * the GPS tracker, busy flags, the pending frequency or the TruSDX audio queue. Some branches pass
 * work on. One re-posts a transmit task to the transmit handler, and the rig query builds a
 * snapshot and posts it to the main handler. Codes outside the listed cases fall to a default that
 * shows a toast.
 */
package com.garnedor.example.service;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import androidx.preference.PreferenceManager;
import kotlin.jvm.internal.Lambda;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.garnedor.core.HamlibRigControl;
import com.garnedor.core.JS8Engine;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;
import app.ui3.MacroExpander;
import app.ui3.MainFragmentActionLambda;
import app.state.FragmentRegistry;

/** Work items run on the service's handlers, selected by {@link #action}. */
public final class EngineTask implements Runnable {
    /**
     * Codes 0 to 24 each pick a case in run, and several share the same behaviour. 0 and 14 stop
     * the transmission, 7 and 8 clean up, 9, 10 and 20 poll the rig, and 15 and 21 run the
     * transmit. Any other value, negative or above 24, shows the PSK Reporter toast.
     */
    public final int action;
    public final JS8EngineService service;

    public EngineTask(JS8EngineService service, int action) {
        this.action = action;
        this.service = service;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RigState rigState;
        switch (this.action) {
            case 0: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                JS8Engine engine = service.engine;
                // With no engine there is nothing to stop, so the task does nothing.
                if (engine != null) {
                    engine.stopTransmit();
                    break;
                }
                break;
            }
            case 1: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                service.setPtt(false);
                break;
            }
            case 2: {
                JS8EngineService service = this.service;
                AtomicInteger counter = JS8EngineService.requestCounter;
                Object lock = AprsBeaconController.sharedLock;
                // The tracker is first started or stopped to match the shared gpsActive flag. Only
                // then is a beacon scheduled, and only when beaconing is enabled on the service.
                if (!AprsBeaconController.gpsActive) {
                    service.getGpsTracker().stop();
                } else {
                    service.getGpsTracker().start();
                }
                if (service.aprsBeaconEnabled) {
                    service.scheduleAprsBeacon();
                    break;
                }
                break;
            }
            case 3: {
                JS8EngineService service = this.service;
                AtomicInteger counter = JS8EngineService.requestCounter;
                if (FragmentRegistry.cqTimerOn) {
                    // A missing blocker counts as no block; a present one blocks when its c()
                    // returns true.
                    MainFragmentActionLambda cqBlocker = FragmentRegistry.cqBlocker;
                    // Only call CQ when nothing blocks it and the service is not transmitting.
                    if ((cqBlocker != null ? !((Boolean) cqBlocker.invoke()).booleanValue() : true) && !service.isTransmitting()) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(service);
                        // The stored text falls back to the stock CQ text when the key is absent,
                        // when the value is null, or when R1.r_2.P0 holds for it. So the text
                        // handed on is never null.
                        String string = sharedPreferences.getString("js8cfg_cq_message", "CQ CQ CQ <MYGRID4>");
                        if (string == null) {
                            string = "";
                        }
                        if (StringsKt.isBlank(string)) {
                            string = "CQ CQ CQ <MYGRID4>";
                        }
                        // The text goes in with first argument 0, after MacroExpander.expand has
                        // worked on it with the same preferences.
                        service.enqueueMessage(0, MacroExpander.expand(sharedPreferences, string));
                    }
                }
                // The next CQ is scheduled on every run, even when CQ is disabled, blocked or the
                // service is transmitting. This way a later run can send once the conditions
                // allow.
                service.scheduleNextCq();
                break;
            }
            case 4: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                // Removes any queued pending-frequency callback from the debounce handler before
                // the value is taken.
                service.debounceHandler.removeCallbacks(service.pendingFrequencyRunnable);
                long frequency = JS8EngineService.pendingFrequency;
                // The static value is read and reset to 0 before use, so 0 means no pending
                // change. A second run with nothing new finds 0 and does nothing.
                JS8EngineService.pendingFrequency = 0L;
                if (frequency != 0) {
                    service.frequencyChangedByUser = true;
                    service.applyFrequency(frequency);
                    break;
                }
                break;
            }
            case 5: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                service.getGpsTracker().stop();
                break;
            }
            case 6: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                service.refreshStatus();
                break;
            }
            case 7: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                service.cleanup();
                break;
            }
            case 8: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                service.cleanup();
                break;
            }
            case 9: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                service.pollRig();
                break;
            }
            case 10: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                service.pollRig();
                break;
            }
            case 11: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                service.getGpsTracker().start();
                break;
            }
            case 12: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                service.getGpsTracker().stop();
                break;
            }
            case 13: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                Long frequency = null;
                // Hamlib is asked for the frequency only when the rig control type is not
                // "network". For a network rig, or with no hamlib instance, frequency stays null
                // and counts as 0 below.
                if (!Intrinsics.areEqual(service.rigControlType, "network")) {
                    HamlibRigControl hamlib = service.hamlib;
                    frequency = hamlib != null ? hamlib.getFrequency() : null;
                }
                long currentFrequency = frequency != null ? frequency.longValue() : 0L;
                // No state snapshot is built for a network rig or when the reported frequency is 0
                // or negative. A null state is still posted, together with the frequency.
                if (currentFrequency <= 0 || Intrinsics.areEqual(service.rigControlType, "network")) {
                    rigState = null;
                } else {
                    // The rig state is a '|'-separated line; empty fields count as missing.
                    HamlibRigControl rig = service.hamlib;
                    String state = rig != null ? rig.readState() : null;
                    List fields = StringsKt.split(state != null ? state : "", new char[]{'|'}, false, 0);
                    // Fields are read by position: 0 mode, 1 PTT, 2 width, 3 VFO, 4 split.
                    String mode = (String) CollectionsKt.getOrNull(fields, 0);
                    if (mode != null && mode.length() == 0) {
                        mode = null;
                    }
                    String pttField = (String) CollectionsKt.getOrNull(fields, 1);
                    Boolean ptt = null;
                    // PTT and split are true only for exactly "1". Any other non-empty text, such
                    // as "0" or "on", gives false, and an empty or absent field leaves null.
                    if (pttField != null && pttField.length() != 0) {
                        ptt = Boolean.valueOf(pttField.equals("1"));
                    }
                    String widthField = (String) CollectionsKt.getOrNull(fields, 2);
                    // Unlike the other fields, width is not checked for emptiness here; whatever
                    // R1.q_2.M0 returns for the text is stored.
                    Long width = widthField != null ? StringsKt.toLongOrNull(widthField) : null;
                    String vfo = (String) CollectionsKt.getOrNull(fields, 3);
                    if (vfo != null && vfo.length() == 0) {
                        vfo = null;
                    }
                    String splitField = (String) CollectionsKt.getOrNull(fields, 4);
                    Boolean split = null;
                    if (splitField != null && splitField.length() != 0) {
                        split = Boolean.valueOf(splitField.equals("1"));
                    }
                    rigState = new RigState(vfo, split, width, mode, ptt);
                }
                // The result is posted to mainHandler rather than applied here. The raw nullable
                // frequency is passed, not the 0-defaulted copy.
                service.mainHandler.post(new ServiceActionTask(rigState, frequency, service, 4));
                break;
            }
            case 14: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                JS8Engine engine = service.engine;
                if (engine != null) {
                    engine.stopTransmit();
                    break;
                }
                break;
            }
            case 15: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                service.runTransmit();
                break;
            }
            case 16: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                Handler handler = service.txHandler;
                // txHandler must be set before this task runs. When it is null, Intrinsics.h is
                // called and throw null then raises a NullPointerException.
                if (handler == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txHandler");
                    throw null;
                }
                // Rather than transmitting here, this hops to the transmit handler with action 21,
                // which calls runTransmit on that handler's thread.
                handler.post(new EngineTask(service, 21));
                break;
            }
            case 17: {
                JS8EngineService service = this.service;
                AtomicInteger counter = JS8EngineService.requestCounter;
                Intrinsics.checkNotNullParameter(service, "this$0");
                // Runs until truSdxAudioRunning is cleared. The 100 ms poll timeout bounds how
                // long an empty queue can delay noticing that. An interrupt is treated as an empty
                // poll rather than ending the loop.
                while (service.truSdxAudioRunning) {
                    byte[] chunk;
                    try {
                        chunk = (byte[]) service.truSdxAudioQueue.pollFirst(100L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException ignored) {
                        chunk = null;
                    }
                    // Chunks taken while the engine is null are dropped without being counted.
                    if (chunk != null) {
                        JS8Engine engine = service.engine;
                        if (engine != null) {
                            int length = chunk.length;
                            short[] samples = new short[length];
                            // Unsigned 8-bit samples to signed 16-bit PCM.
                            for (int i = 0; i < length; i++) {
                                // Each byte is read as 0..255, centred on 128 and shifted up by 8.
                                // Byte 128 gives 0 and 255 gives 32512. Byte 0 gives -32768, which
                                // masks to 32768 and casts back to -32768.
                                samples[i] = (short) ((((chunk[i] & 255) - 128) << 8) & 65535);
                            }
                            // A true result means the chunk was accepted and the loop polls again;
                            // false counts as a drop.
                            if (engine.submitAudioRaw(samples, length, 7812, System.nanoTime())) {
                                continue;
                            } else {
                                service.truSdxDropCount += 1;
                                // The drop counter keeps growing, but only the first 10 drops are
                                // logged here. With verbose logging on, every drop logs once more,
                                // so each of the first 10 logs twice.
                                if (service.truSdxDropCount <= 10) {
                                    Log.w("JS8EngineService", "TruSDX submit drop #" + service.truSdxDropCount + " chunk=" + length);
                                }
                                if (service.isVerboseLogging()) {
                                    Log.w("JS8EngineService", "TruSDX audio submit failed for chunk size=" + length);
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 18: {
                JS8EngineService service = this.service;
                AtomicInteger counter = JS8EngineService.requestCounter;
                Intrinsics.checkNotNullParameter(service, "this$0");
                try {
                    RigController rigController = service.rigController;
                    if (rigController != null) {
                        rigController.close();
                    }
                } finally {
                    // The busy flag is cleared in finally, so it is reset even if close throws;
                    // the exception still leaves run.
                    service.rigBusy = false;
                }
                break;
            }
            case 19: {
                JS8EngineService service = this.service;
                AtomicInteger counter = JS8EngineService.requestCounter;
                Intrinsics.checkNotNullParameter(service, "this$0");
                try {
                    QmxSerialControl qmxControl = service.qmxControl;
                    if (qmxControl != null) {
                        qmxControl.close();
                    }
                } finally {
                    // As with the rig close, qmxBusy is reset even if close throws.
                    service.qmxBusy = false;
                }
                break;
            }
            case 20: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                service.pollRig();
                break;
            }
            case 21: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                service.runTransmit();
                break;
            }
            case 22: {
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                AtomicInteger counter = JS8EngineService.requestCounter;
                service.notifyLinkLost("QMX CAT link lost");
                break;
            }
            case 23: {
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                AtomicInteger counter = JS8EngineService.requestCounter;
                service.notifyLinkLost("UV-Pro Bluetooth link lost");
                break;
            }
            case 24: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                service.refreshStatus();
                break;
            }
            default: {
                JS8EngineService service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                Toast.makeText(service, "Spotting to PSK Reporter unavailable", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
