package com.garnedor.example.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.garnedor.core.JS8Engine;
import com.garnedor.example.R;

import java.util.concurrent.atomic.AtomicInteger;

import api.Js8Api;
import app.ui3.Js8Util;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Hands one message to the engine (the transmit request job of app.tasks.TaskDispatcher, kind 2):
 * the text, the directed call and the submode and offset from the intent or the settings, with the
 * callsign and 4-character grid from the settings.
 */
public final class TransmitRequestTask implements Runnable {
    public final JS8EngineService first;
    public final Intent second;

    public TransmitRequestTask(JS8EngineService service, Intent intent) {
        this.first = service;
        this.second = intent;
    }

    @Override
    public void run() {
                AtomicInteger counter = JS8EngineService.instanceCounter;
                JS8EngineService service = (JS8EngineService) this.first;
                Intent intent = (Intent) this.second;
                JS8Engine engine = service.engine;
                // With no running engine nothing is queued, and only an error is shown.
                if (engine == null) {
                    service.showError("Engine not running");
                    return;
                }

                String text = null;
                String rawText = intent.getStringExtra("tx_text");
                if (rawText != null) {
                    text = StringsKt.trim((CharSequence) rawText).toString();
                }
                // A missing extra becomes the empty string, so the check below rejects missing
                // text and empty text the same way.
                if (text == null) {
                    text = "";
                }
                if (text.length() == 0) {
                    service.showError("Empty TX message");
                    return;
                }

                // A blocked transmit returns here without showing any error from this branch.
                if (service.isTxBlocked()) {
                    return;
                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
                String callsign = service.getCallsign();
                if (callsign == null) {
                    // The warning is shown only once, guarded by callsignWarned; later attempts
                    // with no callsign return silently.
                    if (!service.callsignWarned) {
                        service.callsignWarned = true;
                        String warning = service.getString(R.string.empty_callsign);
                        Intrinsics.checkNotNullExpressionValue(warning, "getString(...)");
                        service.showError(warning);
                    }
                    return;
                }

                Js8Api js8Api = Js8Api.INSTANCE;
                String grid = Js8Api.getGrid(prefs);
                String directed;
                String rawDirected = intent.getStringExtra("tx_directed");
                if (rawDirected != null) {
                    directed = StringsKt.trim((CharSequence) rawDirected).toString();
                } else {
                    directed = null;
                }
                if (directed == null) {
                    directed = "";
                }
                // An explicit tx_submode extra wins over the stored preference, and both default
                // to 0; the frequency defaults to 1500.0 Hz when its extra is absent.
                int submode = intent.hasExtra("tx_submode") ? intent.getIntExtra("tx_submode", 0) : prefs.getInt("tx_submode", 0);
                double frequency = intent.getDoubleExtra("tx_freq_hz", 1500.0);
                // If q1.d_2.J or the heartbeat pattern accepts the text, the frequency is replaced
                // by the heartbeat frequency unless js8cfg_heartbeat_anywhere is true, and the
                // block check below then tests that replaced value.
                if ((Js8Util.Companion.isHeartbeat(text)
                        ? true
                        : JS8EngineService.heartbeatPattern.containsMatchIn(text)) && !prefs.getBoolean("js8cfg_heartbeat_anywhere", false)) {
                    frequency = service.getHeartbeatFrequency();
                }
                if (service.isFrequencyBlocked(frequency)) {
                    return;
                }

                // The delay comes from the intent extra, then the js8cfg_tx_delay preference, and
                // finally 0.2 seconds.
                double delay = intent.getDoubleExtra("tx_delay_s", service.getDoublePref("js8cfg_tx_delay", 0.2));
                boolean forceIdentify = intent.getBooleanExtra("tx_force_identify", false);
                boolean forceData = intent.getBooleanExtra("tx_force_data", false);
                boolean typingNotice = intent.getBooleanExtra("tx_typing_notice", false);

                boolean identify = false;
                // The preference is read through getAll and compared by its toString, so a value
                // stored as either the boolean true or the string "true" avoids identification; a
                // typing notice never identifies.
                if (forceIdentify || !StringsKt.isBlank(callsign)) {
                    Object avoidIdentify = PreferenceManager.getDefaultSharedPreferences(service).getAll()
                            .get("js8cfg_avoid_forced_identify");
                    if (!Intrinsics.areEqual(avoidIdentify != null ? avoidIdentify.toString() : null, "true") && !typingNotice) {
                        identify = true;
                    }
                }

                String message = StringsKt.trim((CharSequence) text).toString();
                boolean modeSet = service.applyTransmitMode();

                // A failure to set the mode is only logged, and the request still goes on to the
                // engine.
                if (!modeSet) {
                    Log.w("JS8EngineService",
                            "Failed to set transmit mode (rig control might not be connected)");
                }
                Log.i("JS8EngineService", "TX request: text='" + message + "', directed='" + directed + "', submode="
                        + submode + ", freq=" + frequency + ", delay=" + delay + ", identify=" + identify);

                service.prepareEngine(engine);
                service.typingNotice = typingNotice;

                boolean accepted = engine.transmitMessage(message, callsign, StringsKt.take(grid, 4), directed, submode,
                        service.toEngineFrequency(frequency), delay, identify, forceData);
                // A typing notice only remembers its submode and frequency, while a real message
                // is recorded as outgoing; both set the status to queued, and a rejection shows an
                // error and sets the status to failed.
                if (accepted) {
                    Log.i("JS8EngineService", "TX request accepted");
                    if (typingNotice) {
                        service.typingSubmode = submode;
                        service.typingFrequency = frequency;
                    } else {
                        service.recordOutgoing(message, directed, submode, frequency);
                    }
                    service.setTxStatus("queued");
                    service.refreshTxState();
                } else {
                    Log.e("JS8EngineService", "TX request rejected");
                    service.showError("Failed to start transmit");
                    service.setTxStatus("failed");
                }
                return;
    }
}
