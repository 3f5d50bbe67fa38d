/*
 * Carries one deferred callback whose action depends on kind. Kind 0 changes the APRS-IS server
 * address. Kind 1 asks the engine to replace unsent typeahead text. Kind 2 connects a UvProSession
 * and posts the outcome to the service's main handler. Kind 3 passes a code and result to a sink's
 * b field. Kind 4 relays a log line through UIThreadCallbackAdapter. Any other kind reports a
 * failed write. The constructors place their arguments in different fields, so what target and
 * payload hold depends on the kind.
 */
package com.garnedor.example.service;

import kotlin.text.StringsKt;
import androidx.preference.PreferenceManager;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.activity.result.ActivityResultRegistry;

import com.garnedor.core.JS8Engine;
import com.garnedor.core.UIThreadCallbackAdapter;
import kotlin.jvm.internal.Intrinsics;
import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import api.Js8Api;
import app.text.FrameDecoder;

public final class CallbackRunnable2 implements Runnable {
    public final int kind;
    public final Object target;
    public final int code;
    public final Object payload;

    /**
     * The payload is a String here; callers must supply the target type that the chosen kind casts
     * to in run.
     */
    public CallbackRunnable2(Object target, String payload, int code, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.code = code;
    }

    public CallbackRunnable2(UIThreadCallbackAdapter adapter, int code, String message) {
        kind = 4;
        target = adapter;
        this.code = code;
        payload = message;
    }

    /**
     * This constructor reverses the usual roles: the sink goes into payload and the result into
     * target.
     */
    public CallbackRunnable2(ActivityResultRegistry resultSink, int requestCode, Serializable result) {
        kind = 3;
        payload = resultSink;
        code = requestCode;
        target = result;
    }

    public CallbackRunnable2(Object payload, Object target, int code, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 0: {
            String host = (String) payload;
            Intrinsics.checkNotNullParameter(host, "$newHost");
            AprsIsClient client = (AprsIsClient) target;
            Intrinsics.checkNotNullParameter(client, "this$0");
            // Only a real change closes the socket, and the next sendQueued then connects to the
            // new address. The same host and port leave an open connection alone.
            if (!host.equals(client.host) || code != client.port) {
                client.host = host;
                client.port = code;
                client.closeSocket();
            }
            break;
        }
        case 1: {
            JS8EngineService service = (JS8EngineService) target;
            String text = (String) payload;
            // code is passed as the last argument to replaceUnsentText and logged as the part
            // number.
            int batchLen = code;
            AtomicInteger atomicInteger = JS8EngineService.sequenceCounter;
            JS8Engine engine = service.engine;
            // Without an engine, nothing is replaced or logged.
            if (engine != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
                String lhsTrimmed = StringsKt.trimEnd((CharSequence) text).toString();
                Locale locale = Locale.ROOT;
                String lhsUpper = lhsTrimmed.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(lhsUpper, "toUpperCase(...)");
                String myCall = prefs.getString("callsign", "");
                // A missing callsign falls back to an empty string before upper-casing.
                String rhsTrimmed = StringsKt.trim((CharSequence) myCall != null ? myCall : "").toString();
                String rhsUpper = rhsTrimmed.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(rhsUpper, "toUpperCase(...)");
                Js8Api js8Api = Js8Api.INSTANCE;
                String grid = StringsKt.take(Js8Api.getGrid(prefs), 4);
                String lastCall = NavHelper.lastCall;
                String lastCallOrEmpty = lastCall == null ? "" : lastCall;
                String replacedText = engine.replaceUnsentText(lhsUpper, rhsUpper, grid, lastCallOrEmpty, service.typeaheadMode, batchLen);
                String message = "Typeahead: \"" + text + "\" after part " + batchLen + ": " + replacedText;
                Log.i("JS8EngineService", message);
            }
            break;
        }
        case 2: {
            AtomicInteger atomicInteger = JS8EngineService.sequenceCounter;
            JS8EngineService service = (JS8EngineService) target;
            Intrinsics.checkNotNullParameter(service, "this$0");

            // success stays false on a null session, on a false return from connect, or on any
            // Throwable, which is logged and not rethrown.
            boolean success = false;
            UvProSession session = (UvProSession) payload;
            if (session != null) {
                try {
                    if (session.connect()) {
                        success = true;
                    }
                } catch (Throwable t) {
                    Log.e("JS8EngineService", "UV-Pro start failed", t);
                }
            }

            // The outcome is posted in every case, so UvProStatusUpdate runs on the main handler
            // after both success and failure.
            UvProStatusUpdate task = new UvProStatusUpdate(service, code, success, session);
            service.mainHandler.post(task);
            break;
        }
        case 3: {
            ((ActivityResultRegistry) payload).dispatchResult(code, (Serializable) target);
            break;
        }
        case 4: {
            String message = (String) payload;
            UIThreadCallbackAdapter.dispatchLog((UIThreadCallbackAdapter) target, code, message);
            break;
        }
        default: {
            String n3Host = (String) payload;
            Intrinsics.checkNotNullParameter(n3Host, "$n3Host");
            FrameDecoder n3 = (FrameDecoder) target;
            // Host "h" with code 1100 gives the message Write failed for "h:1100".
            String message = "Write failed for \"" + n3Host + ":" + code + "\"";
            n3.reportError("Error sending log to N3FJP", message);
            break;
        }
        }
    }
}
