/*
 * Receives every JS8Engine callback for the owning JS8EngineService and turns it into service
 * state, broadcasts, log lines, spots and radio output. The engine-facing on* methods do only
 * short work inline: dropping repeated decodes, computing the current UTC slot, writing the text
 * log and streaming TX audio to the serial rig or UV-Pro session. They post everything else to
 * service.handler. The private handle* bodies then update drift smoothing, event counters and
 * pending multi-frame groups keyed by rounded audio frequency, as well as relay buffers and spot
 * queues, before broadcasting intents. onDecoded reads the lastFrame and currentSlot values that
 * onDecodedFrame and onDecodeStarted stored most recently.
 */
package com.garnedor.example.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;

import com.garnedor.core.AudioCodec;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.garnedor.core.JS8Engine;
import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.ui.WaterfallView;

import api.Js8Api;
import api.TransmitTask;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;
import app.receiver.MessageLogWriter;
import kotlin.ranges.RangesKt;
import app.ui3.DecodeStore;
import app.ui3.DirectedMessage;
import app.ui3.Js8Util;
import app.ui3.MainFragmentController;
import app.net.SpotClient;
import app.state.FragmentRegistry;
import app.ui4.WaterfallRenderer;
import kotlin.text.StringsKt;
import app.receiver.LogWriteTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds only the owning service. All mutable state it touches lives on JS8EngineService and on the
 * rig, logger, registry and renderer objects reached through it.
 */
public final class JS8EngineService$startEngine$callbackHandler$1 implements JS8Engine.CallbackHandler {
    final JS8EngineService service;

    public JS8EngineService$startEngine$callbackHandler$1(JS8EngineService service) {
        this.service = service;
    }

    /**
     * The public static post* methods are thin pass-throughs with identical arguments. They let
     * classes outside this one reach the private handle* bodies.
     */
    public static void postDecodeFinished(JS8EngineService service, int count) {
        handleDecodeFinished(service, count);
    }

    public static void postDecodeStarted(JS8EngineService service, int submodes) {
        handleDecodeStarted(service, submodes);
    }

    public static void postError(JS8EngineService service, String message) {
        handleError(service, message);
    }

    public static void postSpectrum(JS8EngineService service, float[] bins, float binHz, float powerDb, float peakDb) {
        handleSpectrum(service, bins, binHz, powerDb, peakDb);
    }

    public static void postDecoded(JS8EngineService service, int mode, int drift, int utc, int snr, float dt,
            float freq, String text, int type, float quality) {
        handleDecoded(service, mode, drift, utc, snr, dt, freq, text, type, quality);
    }

    public static void postFt8Decoded(JS8EngineService service, long utcMs, float freq, int snr, String text,
            String callDe) {
        handleFt8Decoded(service, utcMs, freq, snr, text, callDe);
    }

    /**
     * Clears the decoding flag before publishing status, so the published status already shows the
     * idle state. Then broadcasts ACTION_DECODE_FINISHED carrying the count of decodes in the
     * round.
     */
    private static final void handleDecodeFinished(JS8EngineService service, int count) {
        NavHelper.decoding = false;
        Js8Api api = Js8Api.INSTANCE;
        Js8Api.publishStatus();
        AtomicInteger decodeCounter = JS8EngineService.decodeCounter;
        Intent intent = new Intent("com.garnedor.example.ACTION_DECODE_FINISHED");
        intent.putExtra("count", count);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    /**
     * Marks decoding active and publishes that before broadcasting ACTION_DECODE_STARTED with the
     * submode bitmask. When sync display is on and the waterfall exists, draws a short marker on
     * the waterfall canvas so each decode pass is visible.
     */
    private static final void handleDecodeStarted(JS8EngineService service, int submodes) {
        NavHelper.decoding = true;
        Js8Api api = Js8Api.INSTANCE;
        Js8Api.publishStatus();
        AtomicInteger decodeCounter = JS8EngineService.decodeCounter;
        Intent intent = new Intent("com.garnedor.example.ACTION_DECODE_STARTED");
        intent.putExtra("submodes", submodes);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
        if (service.syncActive) {
            MainFragmentController controller = FragmentRegistry.controller;
            if (controller != null) {
                Js8MainFragment fragment = controller.fragment;
                // A null rootView means the fragment's view is not built, so nothing is drawn.
                if (fragment.rootView != null) {
                    WaterfallView waterfall = fragment.waterfall;
                    if (waterfall == null) {
                        // The waterfall property is late-initialised; reading it before assignment
                        // throws, as a Kotlin lateinit property does.
                        Intrinsics.throwUninitializedPropertyAccessException("waterfall");
                        throw null;
                    }
                    WaterfallRenderer renderer = waterfall.engine;
                    if (renderer != null) {
                        Canvas canvas = renderer.waterfallCanvas;
                        if (canvas != null) {
                            float scale = renderer.settings.density;
                            Paint paint = renderer.bitmapPaint;
                            paint.setColor(-256);
                            paint.setStrokeWidth(scale);
                            // Draws a line five scaled units long on the top row (y 0). The
                            // resetCallback that follows lets the renderer pick up the changed
                            // bitmap.
                            canvas.drawLine(0 * scale, 0.0F, 5 * scale, 0.0F, paint);
                            Lambda resetCallback = renderer.resetCallback;
                            if (resetCallback != null) {
                                ((Function0) resetCallback).invoke();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Main per-decode pipeline, run from the handler. In order, it updates the clock drift
     * estimate, may stop the CQ timer and records last-seen time and event counters. It then
     * broadcasts the decode, forwards it to the API, feeds spot and directed logging, assembles
     * multi-frame groups and relays, and finally queues a MimeFen spot. The early returns in
     * the last block only skip that block, since nothing follows it.
     */
    private static final void handleDecoded(JS8EngineService service, int mode, int drift, int utc, int snr,
            float dt, float freq, String text, int type, float quality) {
        // Drift is smoothed as a running mean whose sample count stops growing at 60, so
        // afterwards old values decay with weight 59/60. First decode: driftSamples becomes 1 and
        // the engine seed is multiplied by zero, so the mean equals drift. Next, with driftSamples
        // 2, a mean of 100 and a drift of 40 give (1*100+40)/2 = 70. All arithmetic is long and
        // truncates.
        if (service.timeSyncActive && (mode == 0 || mode == 4)) {
            if (service.driftSamples == 0) {
                service.driftSamples = 1;
                JS8Engine engine = service.engine;
                service.smoothedDriftMs = engine != null ? engine.timeDriftMs() : 0L;
            }
            int samples = service.driftSamples;
            long avgDrift = service.smoothedDriftMs = ((samples - 1) * service.smoothedDriftMs + drift) / samples;
            if (samples < 60) {
                samples++;
                service.driftSamples = samples;
            }
            service.applyDrift(avgDrift);
            // The countdown is only decremented when resyncEvery is positive, because of the
            // short-circuit. Reaching zero or below triggers a time correction instead of a plain
            // sync request.
            if (service.resyncEvery > 0 && --service.resyncCountdown <= 0) {
                service.applyTimeCorrection(0, false);
            } else {
                service.requestTimeSync();
            }
        } else if (PreferenceManager.getDefaultSharedPreferences(service).getBoolean("time_sync_auto", false) || service.forceResync) {
            if (service.forceResync) {
                service.forceResync = false;
                long avgDrift = service.smoothedDriftMs = drift;
                service.driftSamples = 1;
                service.applyDrift(avgDrift);
            } else {
                if (service.driftSamples == 0) {
                    service.driftSamples = 1;
                    JS8Engine engine = service.engine;
                    service.smoothedDriftMs = engine != null ? engine.timeDriftMs() : 0L;
                }
                int samples = service.driftSamples;
                long avgDrift = service.smoothedDriftMs = ((samples - 1) * service.smoothedDriftMs + drift) / samples;
                if (samples < 60) {
                    samples++;
                    service.driftSamples = samples;
                }
                service.applyDrift(avgDrift);
            }
        }
        // The CQ timer switches off as soon as a decode from another station is addressed to my
        // call or one of my aliases. The preference is cleared too so the off state persists, then
        // the service is notified.
        if (FragmentRegistry.cqTimerOn) {
            String myCall = service.getMyCallsign();
            if (myCall != null) {
                SpotRecord spot = JS8EngineService.parseSpot(text);
                if (spot != null
                        && (!JS8EngineService.callsMatch(myCall, spot.from) && (JS8EngineService.callsMatch(myCall, spot.to) || service.isMyAlias(spot.to)))) {
                    FragmentRegistry.cqTimerOn = false;
                    SharedPreferences prefs = FragmentRegistry.prefs;
                    if (prefs != null) {
                        SharedPreferences.Editor editor = prefs.edit();
                        if (editor != null) {
                            SharedPreferences.Editor updated = editor.putBoolean("js8cfg_cq_timer_on", false);
                            if (updated != null) {
                                updated.apply();
                            }
                        }
                    }
                    service.onCqTimerStopped();
                }
            }
        }
        // Stores the last-heard time per rounded audio offset, so 1499.6 Hz is stored under 1500.
        // The map is guarded by its own monitor because other code reads it.
        synchronized (service.lastSeenMap) {
            service.lastSeenMap.put(Math.round(freq), System.currentTimeMillis());
        }
        // Only text whose first space-separated word contains a colon carries a sender call here.
        // heardCalls.add is true only the first time a call is seen, so each call is counted once,
        // as old or new depending on the saved call history.
        String trimmed = StringsKt.trim(text).toString();
        if (StringsKt.contains(StringsKt.substringBefore(trimmed, ' ', trimmed), ":", false)) {
            String call = JS8EngineService.extractCallsign(text);
            if (call != null && service.heardCalls.add(call)) {
                service.recordEvent(CallHistory.INSTANCE.load(service).containsKey(call) ? "call_old" : "call_new");
            }
        }
        // Exactly one of cq, hb or directed is counted per decode, in that priority. An ack is
        // counted in addition to directed when the command, upper-cased with the root locale, is
        // ACK.
        if (service.cqDetector.matches(text)) {
            service.recordEvent("cq");
        } else if (service.parseHeartbeat(text) != null) {
            service.recordEvent("hb");
        } else {
            String myCall = service.getMyCallsign();
            if (myCall != null) {
                SpotRecord spot = JS8EngineService.parseSpot(text);
                if (spot != null) {
                    String to = spot.to;
                    if (JS8EngineService.callsMatch(myCall, to) || service.isMyAlias(to)) {
                        service.recordEvent("directed");
                        Locale locale = Locale.ROOT;
                        String command = spot.command.toUpperCase(locale);
                        if (command.equals("ACK")) {
                            service.recordEvent("ack");
                        }
                    }
                }
            }
        }
        // During active time sync in modes 0 and 4, the reported dt is replaced by the engine's
        // current drift in seconds, so 350 ms becomes 0.35. This dtSeconds value is what the
        // broadcast, the API event and the group records carry.
        float dtSeconds;
        if (service.timeSyncActive && (mode == 0 || mode == 4)) {
            JS8Engine engine = service.engine;
            dtSeconds = (engine != null ? engine.timeDriftMs() : 0L) / 1000.0F;
        } else {
            dtSeconds = dt;
        }
        Intent intent = new Intent("com.garnedor.example.ACTION_DECODE");
        intent.putExtra("utc", utc);
        intent.putExtra("snr", snr);
        intent.putExtra("dt", dtSeconds);
        intent.putExtra("freq", freq);
        intent.putExtra("text", text);
        intent.putExtra("type", type);
        intent.putExtra("quality", quality);
        intent.putExtra("mode", mode);
        intent.putExtra("drift_ms", drift);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
        long nowUtc = service.nowUtcMs();
        int freqInt = (int) freq;
        Js8Api api = Js8Api.INSTANCE;
        // A quality below 0.17 is passed to the transmit task as a boolean flag, not as the raw
        // value.
        boolean strong = quality < 0.17F;
        if (Js8Api.appContext != null && Js8Api.getApiState().enabled) {
            // utc is HHMMSS packed into an int, and hoursMs holds seconds at this point. For
            // 123430: hours give 43200, minutes give 2040, plus 30, so 45270 s, or 45,270,000 ms
            // after UTC midnight once multiplied by 1000.
            long hoursMs = utc / 10000 * 3600L;
            long totalMs = (utc / 100 % 100 * 60L + hoursMs + utc % 100) * 1000L;
            Js8Api.apiHandler.post(new TransmitTask(totalMs, snr, dt, freqInt, text, strong));
        }
        // The RX.ACTIVITY event reports FREQ as dial plus audio offset: a dial of 7,078,000 Hz and
        // an offset of 1500 give 7,079,500. It also carries the raw dial, offset, SNR, mode as
        // SPEED, dtSeconds, current UTC ms and the type bits.
        if (Js8Api.isApiActive()) {
            long dialHz = service.getDialHz();
            if (Js8Api.isApiActive()) {
                Pair[] pairs = new Pair[9];
                Integer idInit = -1;
                pairs[0] = new Pair("_ID", idInit);
                Long freqRf = freqInt + dialHz;
                Pair freqPair = new Pair("FREQ", freqRf);
                Long dialBox = dialHz;
                Pair dialPair = new Pair("DIAL", dialBox);
                Integer offsetBox = freqInt;
                Pair offsetPair = new Pair("OFFSET", offsetBox);
                Integer snrBox = snr;
                Pair snrPair = new Pair("SNR", snrBox);
                Integer speedBox = mode;
                Pair speedPair = new Pair("SPEED", speedBox);
                Float driftBox = dtSeconds;
                pairs[1] = freqPair;
                Pair driftPair = new Pair("TDRIFT", driftBox);
                Long utcBox = nowUtc;
                Pair utcPair = new Pair("UTC", utcBox);
                Integer bitsBox = type;
                Pair bitsPair = new Pair("BITS", bitsBox);
                pairs[2] = dialPair;
                pairs[3] = offsetPair;
                pairs[4] = snrPair;
                pairs[5] = speedPair;
                pairs[6] = driftPair;
                pairs[7] = utcPair;
                pairs[8] = bitsPair;
                Js8Api.publishEventWithFields("RX.ACTIVITY", text, MapsKt.mapOf(pairs));
            }
        }
        // Spot and directed logging needs both a logger and spots enabled; otherwise
        // pendingFt8Rounds is cleared. A known dial frequency is also required, but a zero dial
        // only skips the block and does not clear the rounds.
        SpotClient directedLogger = service.directedLogger;
        LinkedHashMap pendingRounds = service.pendingFt8Rounds;
        if (directedLogger != null && service.spotsEnabled) {
            long spotDialHz = service.dialHz;
            if (spotDialHz > 0L) {
                long currentTimeMillis = System.currentTimeMillis();
                service.touchSpotWindow(currentTimeMillis);
                String trimmed3 = StringsKt.trim(text).toString();
                String spotCall;
                if (StringsKt.contains(StringsKt.substringBefore(trimmed3, ' ', trimmed3), ":", false)) {
                    spotCall = JS8EngineService.extractCallsign(trimmed3);
                } else {
                    spotCall = null;
                }
                // A spot task is queued for the sender unless it is my own call or is on the spot
                // blacklist. A missing grid becomes an empty string.
                if (spotCall != null && !JS8EngineService.callsMatch(service.myCallsign, spotCall) && !service.isBlacklisted("js8cfg_spot_blacklist", spotCall)) {
                    long spotRxDial = service.getDialHz();
                    String spotGrid = service.getGridFor(trimmed3);
                    String gridValue = spotGrid == null ? "" : spotGrid;
                    SpotReportTask spotTask = new SpotReportTask(service, spotCall, gridValue, mode, spotRxDial, freqInt, snr);
                    service.pendingSpots.addLast(spotTask);
                }
                DirectedMessage directed;
                // Text with type bit 4 set is never parsed as a header here; it can only extend a
                // pending round.
                if ((type & 4) == 0) {
                    service.parser.getClass();
                    directed = DecodeStore.parseMessage(text);
                } else {
                    directed = null;
                }
                // A frame without a parsed header joins the round whose key lies within the
                // submode tolerance of freq. It appends its text and refreshes the timestamp. On a
                // final frame the round is removed and then flushed. With no round nearby, the
                // frame is ignored by this path.
                if (directed == null) {
                    Integer key = JS8EngineService.findKey(pendingRounds.keySet(), freq, JS8EngineService.toleranceForSubmode(mode));
                    if (key != null) {
                        int idx = JS8EngineService.indexFor(pendingRounds, key, freq);
                        PendingRound group = (PendingRound) MapsKt.getValue(pendingRounds, idx);
                        group.items.add(text);
                        group.lastUpdateMs = currentTimeMillis;
                        if (JS8EngineService.isFinalFrame(type)) {
                            pendingRounds.remove(Integer.valueOf(idx));
                            service.flushSerialGroup(group);
                        }
                    }
                } else {
                    String fromCall = directed.from;
                    // Only headers with a known sender and recipient, a recipient starting with @,
                    // and a command present in the upper-cased command table go further.
                    if (!Intrinsics.areEqual(fromCall, "<....>")) {
                        String toCall = directed.to;
                        if (!Intrinsics.areEqual(toCall, "<....>") && StringsKt.startsWith(toCall, "@", false)) {
                            Object commandMap = CommandTable.commandCodes;
                            Locale locale = Locale.ROOT;
                            String command = directed.cmd;
                            String commandUpper = command.toUpperCase(locale);
                            Integer commandCode = (Integer) ((Map) commandMap).get(commandUpper);
                            if (commandCode != null) {
                                int codeValue = commandCode;
                                String extra = directed.extra;
                                String joined = extra + " " + text;
                                // Splits extra followed by the whole text on whitespace, then
                                // scans backwards for a token. An empty string is used when no
                                // token qualifies.
                                List list = new Regex("\\s+").split(joined, 0);
                                ListIterator iterator = list.listIterator(list.size());
                                // Last token (from the end) that passes the check and has at least 4 characters
                                while (true) {
                                    // The loop ends at the first qualifying token or when the
                                    // iterator is exhausted. Every path after the search breaks,
                                    // so the code below runs at most once per decode.
                                    Object prev;
                                    if (iterator.hasPrevious()) {
                                        prev = iterator.previous();
                                        String token = (String) prev;
                                        Regex callPattern = DecodeStore.CALLSIGN_PATTERN;
                                        if (!Js8Util.isValidCommand(token) || token.length() < 4) {
                                            continue;
                                        }
                                    } else {
                                        prev = null;
                                    }
                                    String token = (String) prev;
                                    if (token == null) {
                                        token = "";
                                    }
                                    // Commands outside IGNORED_CODES are logged at once unless the
                                    // sender is blacklisted. cqFlag is set when the trimmed
                                    // command or the trimmed extra starts with CQ. Only then is
                                    // the full trimmed text passed as the fourth logDirected
                                    // argument.
                                    if (!JS8EngineService.IGNORED_CODES.contains(commandCode)) {
                                        if (service.isBlacklisted("js8cfg_spot_blacklist", fromCall)) {
                                            break;
                                        }
                                        int cqFlag = !StringsKt.startsWith(StringsKt.trim(command).toString(), "CQ", false)
                                                && !StringsKt.startsWith(StringsKt.trim(extra).toString(), "CQ", true) ? 0 : 1;
                                        String upperCq = command.toUpperCase(Locale.ROOT);
                                        String spotFrom = cqFlag != 0 ? trimmed3 : "";
                                        directedLogger.logDirected(upperCq, directed.from, directed.to, spotFrom, token, directed.extra, mode, spotDialHz, freqInt, snr);
                                        break;
                                    }
                                    // Commands in IGNORED_CODES start a new round instead. It is
                                    // flushed immediately if this frame is final; otherwise it is
                                    // parked under the integer audio offset, replacing any round
                                    // already there, to collect later frames.
                                    ArrayList extras = CollectionsKt.arrayListOf(new String[]{extra});
                                    PendingRound group = new PendingRound(directed, codeValue, token, snr, freqInt, mode, extras, currentTimeMillis);
                                    if (JS8EngineService.isFinalFrame(type)) {
                                        service.flushSerialGroup(group);
                                        break;
                                    }
                                    pendingRounds.put(freqInt, group);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            pendingRounds.clear();
        }
        // A second assembly pass that runs whatever the spot settings are. Type bit 2 marks the
        // final frame here. A frame with type bit 1 clear, at a frequency with a pending group, is
        // treated as a continuation.
        long currentTimeMillis = System.currentTimeMillis();
        boolean finalFrame;
        if ((type & 2) != 0) {
            finalFrame = true;
        } else {
            finalFrame = false;
        }
        service.touchActivity(currentTimeMillis);
        LinkedHashMap pendingGroups = service.pendingGroups;
        // findKey matches keys within toleranceForSubmode(mode) of freq, so a continuation decoded
        // a few hertz away still lands in the same group. indexFor then resolves which key to use.
        Integer groupKey = JS8EngineService.findKey(pendingGroups.keySet(), freq, JS8EngineService.toleranceForSubmode(mode));
        label2: {
            if (groupKey != null && (type & 1) == 0) {
                int idx = JS8EngineService.indexFor(pendingGroups, groupKey, freq);
                PendingMessage groupM = (PendingMessage) MapsKt.getValue(pendingGroups, idx);
                groupM.items.add(text);
                groupM.lastUpdateMs = currentTimeMillis;
                if (finalFrame) {
                    pendingGroups.remove(Integer.valueOf(idx));
                    service.flushGroup(groupM);
                }
            } else {
                // Anything else is treated as a possible header. A blank command is accepted only
                // while type bit 4 is clear. Any non-blank command, or any command when bit 4 is
                // set, must be in the command table, or the decode is not grouped.
                service.parser.getClass();
                DirectedMessage directed = DecodeStore.parseMessage(text);
                if (directed != null && (!Intrinsics.areEqual(directed.from, "<....>") && !Intrinsics.areEqual(directed.to, "<....>"))) {
                    Object commandMap = CommandTable.commandCodes;
                    String cmd = directed.cmd;
                    if (cmd.length() != 0 || (type & 4) != 0) {
                        Object commandMap2 = CommandTable.commandCodes;
                        String cmdUpper = cmd.toUpperCase(Locale.ROOT);
                        if (!((Map) commandMap2).containsKey(cmdUpper)) {
                            break label2;
                        }
                    }
                    // rest is the text after the command word. The search for the command wrapped
                    // in spaces ignores case, and the +2 skips both spaces. For 'AB1CD: @GRP MSG
                    // HELLO' with command MSG, rest is 'HELLO'. If the search fails, the parsed
                    // extra is used.
                    int cmdIndex = StringsKt.indexOf(text, " " + cmd + " ", 0, true);
                    String rest;
                    if (cmdIndex >= 0) {
                        rest = text.substring(cmd.length() + cmdIndex + 2);
                    } else {
                        rest = directed.extra;
                    }
                    Object commandMap3 = CommandTable.commandCodes;
                    Locale locale = Locale.ROOT;
                    String cmdUpper2 = cmd.toUpperCase(locale);
                    Number number = (Integer) ((Map) commandMap3).get(cmdUpper2);
                    label3: {
                        if (number != null) {
                            Integer codeBox = number.intValue();
                            // Codes in specialCodes keep rest unchanged. They flush at once on a
                            // final frame; otherwise the group waits under the rounded frequency,
                            // replacing any unfinished group at that key.
                            if (CommandTable.specialCodes.contains(codeBox)) {
                                ArrayList list = CollectionsKt.arrayListOf(new String[]{rest});
                                PendingMessage groupM = new PendingMessage(directed, list, freqInt, snr, mode, dtSeconds, currentTimeMillis);
                                if (finalFrame) {
                                    service.flushGroup(groupM);
                                    break label3;
                                }
                                pendingGroups.put(Math.round(freq), groupM);
                                break label3;
                            }
                        }
                        // Non-final frames other than '?' open a group whose first piece ends in a
                        // space, so later pieces join as words: 'HELLO' becomes 'HELLO '. A code
                        // of -1, and every final or '?' frame, goes to handleUnknownMessage with
                        // the trimmed text after the first colon.
                        if (!finalFrame && !cmd.equals("?")) {
                            String cmdUpper3 = cmd.toUpperCase(locale);
                            Integer codeBox2 = (Integer) ((Map) commandMap3).get(cmdUpper3);
                            if (codeBox2 == null || codeBox2.intValue() != -1) {
                                Integer roundKey = Math.round(freq);
                                ArrayList list = CollectionsKt.arrayListOf(new String[]{rest.length() == 0 ? "" : rest.concat(" ")});
                                pendingGroups.put(roundKey, new PendingMessage(directed, list, freqInt, snr, mode, dtSeconds, currentTimeMillis));
                            } else {
                                service.handleUnknownMessage(directed, StringsKt.trim(StringsKt.substringAfter(StringsKt.trim(text).toString(), ':', StringsKt.trim(text).toString())).toString(), text, finalFrame, freqInt,
                                        snr, mode, dtSeconds, currentTimeMillis);
                            }
                        } else {
                            service.handleUnknownMessage(directed, StringsKt.trim(StringsKt.substringAfter(StringsKt.trim(text).toString(), ':', StringsKt.trim(text).toString())).toString(), text, finalFrame, freqInt, snr,
                                    mode, dtSeconds, currentTimeMillis);
                        }
                    }
                }
            }
        }
        // Relay handling runs only when relay_enabled is set and my call is known. A > command
        // from another station to me or my alias opens a relay group. It is keyed by a nearby
        // existing relay key, else by the rounded frequency, and putting it under relayLock
        // replaces any group at that key.
        if (PreferenceManager.getDefaultSharedPreferences(service).getBoolean("relay_enabled", false)) {
            String myCall = service.getMyCallsign();
            if (myCall != null) {
                long relayMillis = System.currentTimeMillis();
                service.touchRelayWindow(relayMillis);
                SpotRecord spot = JS8EngineService.parseSpot(text);
                if (spot != null && Intrinsics.areEqual(spot.command, ">")) {
                    if (!service.isSelfCall(spot.from)) {
                        String toCall = StringsKt.trim(spot.to).toString();
                        Locale locale = Locale.ROOT;
                        String toUpper = toCall.toUpperCase(locale);
                        if (JS8EngineService.callsMatch(myCall, toUpper) || service.isMyAlias(toUpper)) {
                            Integer relayIdBox = service.findRelayKey(freq, mode);
                            int relayId = relayIdBox != null ? relayIdBox.intValue() : Math.round(freq);
                            String fromUpper = StringsKt.trim(spot.from).toString().toUpperCase(locale);
                            int nextId = service.nextRelayId();
                            PendingGroup relay = new PendingGroup(fromUpper, toUpper, snr, nextId, freq, relayMillis);
                            synchronized (service.relayLock) {
                                Integer relayKeyBox = relayId;
                                service.relayBuffer.put(relayKeyBox, relay);
                            }
                            Log.i("JS8EngineService",
                                    "Relay command buffered from=" + spot.from + " to=" + spot.to + " freq=" + freq);
                            // The first message text is added after trimming leading whitespace.
                            // If it contains U+2662, the marker and anything after it are removed
                            // and the relay counts as complete; a final frame also completes it. Completion
                            // removes the group from the buffer and sends it.
                            if (!StringsKt.isBlank(spot.text)) {
                                String relayText = StringsKt.trimStart(spot.text).toString();
                                boolean relayFlag = StringsKt.contains(relayText, "\u2662", false);
                                if (relayFlag) {
                                    relayText = StringsKt.trimEnd(StringsKt.substringBefore(relayText, "\u2662", relayText)).toString();
                                }
                                if (!StringsKt.isBlank(relayText)) {
                                    relay.items.add(relayText);
                                    relay.lastUpdateMs = relayMillis;
                                }
                                if (relayFlag || JS8EngineService.isFinalFrame(type)) {
                                    synchronized (service.relayLock) {
                                        PendingGroup removed = (PendingGroup) service.relayBuffer.remove(Integer.valueOf(relayId));
                                    }
                                    service.sendRelay(relay);
                                }
                            }
                        }
                    }
                } else if ((type & 4) != 0) {
                    PendingGroup relayGroup;
                    synchronized (service.relayLock) {
                        LinkedHashMap relayMap = service.relayBuffer;
                        Integer relayKey = service.findRelayKey(freq, mode);
                        if (relayKey != null) {
                            int idx = JS8EngineService.indexFor(relayMap, relayKey, freq);
                            relayGroup = (PendingGroup) service.relayBuffer.get(idx);
                            if (relayGroup != null) {
                                relayGroup.items.add(text);
                                relayGroup.lastUpdateMs = relayMillis;
                                if (JS8EngineService.isFinalFrame(type)) {
                                    service.relayBuffer.remove(Integer.valueOf(idx));
                                } else {
                                    relayGroup = null;
                                }
                            } else {
                                relayGroup = null;
                            }
                        } else {
                            relayGroup = null;
                        }
                    }
                    if (relayGroup != null) {
                        service.sendRelay(relayGroup);
                    }
                }
            }
        }
        // Every decode that reaches this point is recorded and may produce an SNR report,
        // whichever earlier branches ran.
        service.recordRx(text, snr, freq, type, mode);
        String psk = service.buildPskReport(text, freq, type, mode);
        if (psk != null) {
            service.sendSnrReport(snr, psk);
        }
        // Queues a MimeFen spot for the sender. It is skipped with a debug log when the dial
        // is unknown, no call is found, the call is mine, or the RF frequency is not positive.
        // Blacklisted calls are skipped without a log.
        if (service.spotsEnabled) {
            long rigDialHz = service.getDialHz();
            if (rigDialHz <= 0L) {
                Log.d("JS8EngineService", "MimeFen skip: dialHz=" + rigDialHz);
                return;
            }
            String spotCallsign = JS8EngineService.extractCallsign(text);
            if (spotCallsign == null) {
                Log.d("JS8EngineService", "MimeFen skip: no callsign in '" + text + "'");
                return;
            }
            if (!StringsKt.isBlank(service.myCallsign) && JS8EngineService.callsMatch(service.myCallsign, spotCallsign)) {
                Log.d("JS8EngineService", "MimeFen skip: self call=".concat(spotCallsign));
                return;
            }
            String spotGrid2 = service.getGridFor(text);
            if (spotGrid2 == null) {
                spotGrid2 = "";
            }
            if (!service.isBlacklisted("js8cfg_spot_blacklist", spotCallsign)) {
                long rfHz = freqInt + rigDialHz;
                if (rfHz <= 0L) {
                    Log.d("JS8EngineService", "MimeFen skip: rfHz=" + rfHz + " dialHz=" + rigDialHz + " freq=" + freq);
                    return;
                }
                // The decode carries only HHMMSS, so the date comes from the current UTC date.
                // Calendar fields 1, 2 and 5 are year, month and day; fields 11 to 14 are hour,
                // minute, second and millisecond.
                int hh = utc / 10000;
                int mm = utc / 100 % 100;
                int ss = utc % 100;
                long currentTimeMillis2 = System.currentTimeMillis();
                Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                now.setTimeInMillis(currentTimeMillis2);
                Calendar decodeTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                decodeTime.set(1, now.get(1));
                decodeTime.set(2, now.get(2));
                decodeTime.set(5, now.get(5));
                decodeTime.set(11, hh);
                decodeTime.set(12, mm);
                decodeTime.set(13, ss);
                decodeTime.set(14, 0);
                long timeInMillis = decodeTime.getTimeInMillis();
                // Move the decode time to the day that lies within 12 hours of now
                long delta = timeInMillis - currentTimeMillis2;
                if (delta > 43200000L) {
                    timeInMillis -= 86400000L;
                } else if (delta < -43200000L) {
                    timeInMillis += 86400000L;
                }
                // The spot carries whole epoch seconds; the milliseconds were zeroed above.
                long epochSeconds = timeInMillis / 1000L;
                SpotReportCoroutine spotCoroutine = new SpotReportCoroutine(spotCallsign, spotGrid2, snr, rfHz, epochSeconds, service, rigDialHz, freq);
                service.pendingSpots.addLast(spotCoroutine);
                return;
            }
        }
    }

    /**
     * Forwards the engine error text to the service's reportError; nothing else changes.
     */
    private static final void handleError(JS8EngineService service, String message) {
        AtomicInteger decodeCounter = JS8EngineService.decodeCounter;
        service.reportError(message);
    }

    /**
     * Repackages an FT8 decode as ACTION_FT8_DECODED with ft8_-prefixed extras; no service state
     * is touched.
     */
    private static final void handleFt8Decoded(JS8EngineService service, long utcMs, float freq, int snr, String text,
            String callDe) {
        LocalBroadcastManager sender = LocalBroadcastManager.getInstance(service);
        Intent intent = new Intent("com.garnedor.example.ACTION_FT8_DECODED");
        intent.putExtra("ft8_utc_ms", utcMs);
        intent.putExtra("ft8_freq", freq);
        intent.putExtra("ft8_snr", snr);
        intent.putExtra("ft8_text", text);
        intent.putExtra("ft8_call_de", callDe);
        sender.sendBroadcast(intent);
    }

    /**
     * Broadcasts one spectrum frame: the bin magnitudes, the bin width in Hz, and the overall and
     * peak dB levels.
     */
    private static final void handleSpectrum(JS8EngineService service, float[] bins, float binHz, float powerDb, float peakDb) {
        AtomicInteger decodeCounter = JS8EngineService.decodeCounter;
        Intent intent = new Intent("com.garnedor.example.ACTION_SPECTRUM");
        intent.putExtra("bins", bins);
        intent.putExtra("bin_hz", binHz);
        intent.putExtra("power_db", powerDb);
        intent.putExtra("peak_db", peakDb);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    @Override
    public void onDecodeFinished(int count) {
        Log.d("JS8EngineService", "Decode finished: count=" + count);
        MessageLogWriter logWriter = this.service.logWriter;
        if (logWriter != null && count > 0) {
            logWriter.newRound = false;
        }
        this.service.handler.post(new DeferredServiceAction(this.service, count, 3));
    }

    @Override
    public void onDecodeStarted(int submodes) {
        Log.d("JS8EngineService", "Decode started: submodes=" + submodes);
        AtomicInteger decodeCounter = JS8EngineService.decodeCounter;
        JS8EngineService.lastDialHz = this.service.dialHz;
        JS8EngineService service = this.service;
        service.getClass();
        Regex callPattern = DecodeStore.CALLSIGN_PATTERN;
        // The lowest set bit of submodes selects the period argument: bit 1 gives 1, bit 2 gives
        // 2, bit 3 gives 4 and bit 4 gives 8. Bit 0, a higher bit, or an empty mask (32 trailing
        // zeros) gives 0.
        int trailingZeros = Integer.numberOfTrailingZeros(submodes);
        int period;
        if (trailingZeros != 1) {
            if (trailingZeros != 2) {
                period = 4;
                if (trailingZeros != 3) {
                    period = trailingZeros != 4 ? 0 : 8;
                }
            } else {
                period = 2;
            }
        } else {
            period = 1;
        }
        int speedFactor = Js8Util.getSpeedFactor(period);
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The clock is shifted by (2 - speedFactor) seconds and the second is rounded down to a
        // multiple of speedFactor. With speedFactor 15 at 12:34:50 UTC: shifted to 12:34:37, then
        // 37 - 7 = 30, so the slot is 123430.
        instance.setTimeInMillis((2 - speedFactor) * 1000L + service.nowUtcMs());
        int second = instance.get(13);
        int hhBase = instance.get(11) * 10000;
        int hhmmss = instance.get(12) * 100 + hhBase;
        service.currentSlot = second - second % speedFactor + hhmmss;
        JS8EngineService owner = this.service;
        MessageLogWriter logWriter = owner.logWriter;
        if (logWriter != null) {
            int slot = owner.currentSlot;
            // Slot values only decrease when the UTC day wraps, as when 235945 is followed by
            // 000015. That marks a new round, so the next log line gets a date and dial header.
            if (slot < logWriter.lastSlot) {
                logWriter.newRound = true;
            }
            logWriter.lastSlot = slot;
        }
        this.service.handler.post(new DeferredServiceAction(this.service, submodes, 2));
    }

    @Override
    public void onDecoded(int utc, int snr, float dt, float freq, String text, int type, float quality, int mode, int drift) {
        Log.d("JS8EngineService", "Decoded: " + text + " (SNR: " + snr + " dB)");
        JS8EngineService service = this.service;
        synchronized (service.recentDecodes) {
            long currentTimeMillis = System.currentTimeMillis();
            // Drop a repeat of the same text and mode seen within half a period
            String key = mode + ":" + text;
            Long lastSeen = (Long) service.recentDecodes.get(key);
            if (lastSeen != null) {
                long elapsed = currentTimeMillis - lastSeen;
                Regex callPattern = DecodeStore.CALLSIGN_PATTERN;
                // The window is speedFactor times 500 ms, half the period, so a factor of 10 gives
                // 5000 ms. A repeat outside the window refreshes the timestamp and is processed
                // again.
                if (elapsed < Js8Util.getSpeedFactor(mode) * 500L) {
                    return;
                }
            }
            Long nowBox = currentTimeMillis;
            service.recentDecodes.put(key, nowBox);
            // Once more than 500 keys are held, entries are removed in place with a predicate
            // built from the current time. This keeps the map bounded without clearing it
            // outright.
            if (service.recentDecodes.size() > 500) {
                Collection collection = service.recentDecodes.entrySet();
                ExpiryPredicate expiry = new ExpiryPredicate(currentTimeMillis, 2);
                collection.removeIf(new FilterPredicate(expiry, 1));
            }
        }
        JS8EngineService owner = this.service;
        MessageLogWriter logWriter = owner.logWriter;
        if (logWriter != null) {
            long nowUtc = owner.nowUtcMs();
            int slot = owner.currentSlot;
            long dialHz = owner.dialHz;
            String frame = owner.lastFrame;
            int freqInt = (int) freq;
            Regex callPattern = DecodeStore.CALLSIGN_PATTERN;
            // Mode letter for the log: 1 is B, 2 is C, 4 is E, 8 is I, and any other value is A.
            String modeLetter = mode != 1 ? mode != 2 ? mode != 4 ? mode != 8 ? "A" : "I" : "E" : "C" : "B";
            if (logWriter.enabled) {
                Locale locale = Locale.US;
                Object[] args = new Object[11];
                String timeText = logWriter.utcFormat.format(new Date(nowUtc));
                // The time columns come from currentSlot, not from the decode's own utc, so slot
                // 123430 prints 12:34:30. The frame column is whatever onDecodedFrame stored last.
                Integer hh = slot / 10000;
                Integer mm = slot % 10000 / 100;
                Integer ss = slot % 100;
                Integer snrBox = snr;
                Float dtBox = dt;
                Integer freqBox = freqInt;
                Integer typeBox = type;
                args[0] = timeText;
                args[1] = hh;
                args[2] = mm;
                args[3] = ss;
                args[4] = snrBox;
                args[5] = dtBox;
                args[6] = freqBox;
                args[7] = modeLetter;
                args[8] = frame;
                args[9] = typeBox;
                args[10] = text;
                String line = String.format(locale, "%s %02d:%02d:%02d%3d %4.1f %4d %s  %s         %d    %s",
                        Arrays.copyOf(args, 11));
                // A header with the date and the dial in MHz precedes the line only on the first
                // decode after newRound was set. The flag is cleared either way, and the write
                // itself runs on the writer's executor.
                String mhzLine = logWriter.newRound ? logWriter.displayFormat.format(new Date(nowUtc)) + "  " + MessageLogWriter.formatMhz(dialHz) + " MHz  JS8" : null;
                logWriter.newRound = false;
                if (logWriter.enabled) {
                    logWriter.executor.execute(new LogWriteTask(mhzLine, logWriter, line, 6));
                }
            }
        }
        JS8EngineService poster = this.service;
        poster.handler.post(new CallbackDispatchTask(poster, mode, drift, utc, snr, dt, freq, text, type, quality));
    }

    @Override
    public void onDecodedFrame(String frame) {
        // Only the latest frame is kept. The next onDecoded reads it when it formats the log line.
        this.service.lastFrame = frame;
    }

    @Override
    public void onError(String message) {
        Log.e("JS8EngineService", "Engine error: ".concat(message));
        // The error is logged here immediately and reported to the service later from the handler.
        this.service.handler.post(new CallbackRunnable3(this.service, message, 1));
    }

    @Override
    public void onFt8Decoded(long utcMs, float freq, int snr, String text, String callDe) {
        Log.i("JS8EngineService", "FT8: " + text + " (" + (int) freq + " Hz, " + snr + " dB)");
        this.service.handler.post(new CallbackRunnable(this.service, utcMs, freq, snr, text, callDe, 0));
    }

    @Override
    public void onLog(int level, String message) {
        // Levels 0 to 4 map to TRACE, DEBUG, INFO, WARN and ERROR, and other values print as LOG.
        // Every message goes to the debug log, whatever its level.
        Log.d("JS8EngineService",
                "["
                + (level != 0 ? level != 1 ? level != 2 ? level != 3 ? level != 4 ? "LOG" : "ERROR" : "WARN" : "INFO" : "DEBUG" : "TRACE")
                + "] " + message);
    }

    @Override
    public void onSpectrum(float[] bins, float binHz, float powerDb, float peakDb) {
        // spectrumCount counts every frame. For the trusdx_serial rig, every 20th frame is
        // summarised in the info log.
        this.service.spectrumCount += 1L;
        if (Intrinsics.areEqual(this.service.rigType, "trusdx_serial") && this.service.spectrumCount % 20L == 0L) {
            Log.i("JS8EngineService",
                    "Spectrum events: count=" + this.service.spectrumCount + " bins=" + bins.length + " binHz=" + binHz + " power=" + powerDb
                    + " peak=" + peakDb);
        }
        this.service.handler.post(new FloatArrayCallbackTask(this.service, bins, binHz, powerDb, peakDb, 0));
    }

    @Override
    public void onSyncState(int state, int level, float freq, float dt, int snr) {
        JS8EngineService service = this.service;
        if (!service.syncActive) {
            return;
        }
        service.handler.post(() -> {
            MainFragmentController controller = FragmentRegistry.controller;
            if (controller != null) {
                Js8MainFragment fragment = controller.fragment;
                if (fragment.rootView != null) {
                    int color;
                    if (state == 1) {
                        color = -65536;
                    } else {
                        // dt is in seconds, so 2.5 s becomes 2500 ms and is not drawn.
                        if (Math.abs(dt * 1000) > 2000.0F) {
                            return;
                        }
                        if (snr < 10) {
                            color = Color.rgb(0, 128, 128);
                        } else if (snr <= 15) {
                            color = -16711681;
                        } else {
                            if (snr > 21) {
                                return;
                            }
                            color = -1;
                        }
                    }
                    WaterfallView waterfall = fragment.waterfall;
                    if (waterfall == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("waterfall");
                        throw null;
                    }
                    Regex callPattern = DecodeStore.CALLSIGN_PATTERN;
                    // The bar spans from freq to freq plus getPeriodSeconds(level), both converted
                    // to bins. Taking min and max keeps leftX at or before rightX whichever way
                    // the offset points.
                    float centerHz = Js8Util.getPeriodSeconds(level) + freq;
                    WaterfallRenderer renderer = waterfall.engine;
                    if (renderer != null) {
                        Canvas canvas = renderer.waterfallCanvas;
                        if (canvas != null) {
                            float scale = renderer.settings.density;
                            float leftX = Math.min(renderer.binForFrequency(freq), renderer.binForFrequency(centerHz)) * scale;
                            float rightX = Math.max(renderer.binForFrequency(freq), renderer.binForFrequency(centerHz)) * scale;
                            Paint paint = renderer.bitmapPaint;
                            paint.setColor(color);
                            paint.setStrokeWidth(scale);
                            float baselineY;
                            // A horizontal line at 4 scaled units and two vertical ticks from the
                            // top down to 9 units mark the span.
                            canvas.drawLine(leftX, baselineY = 4 * scale, rightX, baselineY, paint);
                            float tickBottom = 9 * scale;
                            canvas.drawLine(leftX, 0.0F, leftX, tickBottom, paint);
                            canvas.drawLine(rightX, 0.0F, rightX, tickBottom, paint);
                            Lambda resetCallback = renderer.resetCallback;
                            if (resetCallback != null) {
                                ((Function0) resetCallback).invoke();
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onTxAudio(short[] samples, int inRate) throws IOException {
        short[] converted = samples;
        JS8EngineService service = this.service;
        label1: {
            if (Intrinsics.areEqual(service.rigType, "trusdx_serial") && samples.length != 0) {
                RigController trusdx = service.trusdxRig;
                int txActive;
                // Transmit state is sampled before writing, so the frame counters below follow the
                // state at entry even if it changes during the write.
                if (trusdx != null && trusdx.transmitting) {
                    txActive = 1;
                } else {
                    txActive = 0;
                }
                // RMS of the input: samples {3, -4} give sqrt(25/2), about 3.54. An RMS below 1
                // marks the frame as silent.
                double sumSquares = 0.0;
                for (short s : samples) {
                    double sq = s;
                    sumSquares += sq * sq;
                }
                double rms = Math.sqrt(sumSquares / samples.length);
                short[] txSamples;
                if (inRate == 11520) {
                    txSamples = converted;
                } else {
                    txSamples = JS8EngineService.resample(samples, inRate, 11520);
                }
                if (txSamples.length != 0) {
                    RigController rig = service.trusdxRig;
                    if (rig != null && rig.connected) {
                        if (rig.transmitting && txSamples.length != 0) {
                            int length = txSamples.length;
                            byte[] bytes = new byte[length];
                            int sampleCount = txSamples.length;
                            int src = 0;
                            int dst = 0;
                            // 16-bit samples to unsigned 8-bit; the byte value 59 is replaced by 58 or 60
                            while (src < sampleCount) {
                                short s = txSamples[src];
                                // Adding 128 to the high byte maps signed 16-bit audio onto
                                // 0..255: -32768 gives 0, 0 gives 128 and 32767 gives 255. For a
                                // 59, a low byte of 128 or more moves the value to 60 and a
                                // smaller one to 58, keeping the nearer neighbour.
                                int n = RangesKt.coerceIn((s >> 8) + 128, 0, 255);
                                if (n == 59) {
                                    if ((s & 0xff) >= 128) {
                                        n = 60;
                                    } else {
                                        n = 58;
                                    }
                                }
                                int next = dst + 1;
                                bytes[dst] = (byte) n;
                                src++;
                                dst = next;
                            }
                            long startNanos = System.nanoTime();
                            int written;
                            // Writes happen under rig.lock in chunks of at most 256 bytes, with a
                            // timeout of 500 for each. The connected and transmitting flags are
                            // re-checked inside the lock, and -1 records that transmission had
                            // already stopped. A short write adds the bytes actually written,
                            // never a negative count, and stops.
                            synchronized (rig.lock) {
                                if (rig.connected && rig.transmitting) {
                                    int write;
                                    for (written = 0; written < length; written += write) {
                                        byte[] chunk = ArraysKt.copyOfRange(bytes, written, Math.min(256, length - written) + written);
                                        write = rig.port.write(chunk, chunk.length, 500);
                                        if (write != chunk.length) {
                                            written += Math.max(write, 0);
                                            break;
                                        }
                                    }
                                } else {
                                    written = -1;
                                }
                            }
                            // Any shortfall counts one drop and skips both the throughput stats
                            // and the frame counters for this buffer.
                            if (written != length) {
                                Log.w("TruSdxSerialSession",
                                        "TX audio write failed: bytes=" + written + " expected=" + length);
                                service.dropCount += 1L;
                                break label1;
                            }
                            long elapsed = System.nanoTime() - startNanos;
                            if (rig.transmitting) {
                                long nowNanos = System.nanoTime();
                                if (rig.startNanos == 0L) {
                                    rig.startNanos = nowNanos;
                                }
                                rig.totalSamples += (long) length;
                                rig.writeCount += 1L;
                                rig.maxWriteNanos = Math.max(rig.maxWriteNanos, elapsed);
                                long windowNanos = nowNanos - rig.startNanos;
                                // Throughput is reported once at least 2 s has accumulated, then
                                // the window resets. 23,040 bytes over 2.0 s gives 11,520
                                // samples/s, since each sample is one byte.
                                if (windowNanos >= 2000000000L) {
                                    Object[] args = new Object[1];
                                    double samplesPerSec = rig.totalSamples * 1E09 / windowNanos;
                                    Locale locale = Locale.US;
                                    args[0] = samplesPerSec;
                                    Log.i("TruSdxSerialSession",
                                            "TX stream: rate=" + String.format(locale, "%.0f", Arrays.copyOf(args, 1))
                                            + " samples/s writes=" + rig.writeCount + " maxWriteMs=" + String.format(locale,
                                            "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(rig.maxWriteNanos / 1E06)}, 1)));
                                    rig.startNanos = nowNanos;
                                    rig.totalSamples = 0L;
                                    rig.writeCount = 0L;
                                    rig.maxWriteNanos = 0L;
                                }
                            }
                        }
                        // Frame counters only advance when the rig was transmitting on entry. With
                        // verbose TX on, every 200th frame is logged.
                        if (txActive != 0) {
                            service.txFrameCount += 1L;
                            service.txSampleCount += (long) txSamples.length;
                            if (rms < 1.0) {
                                service.silentFrameCount += 1L;
                            }
                            if (service.isVerboseTx() && service.txFrameCount % 200L == 0L) {
                                Log.i("JS8EngineService",
                                        "TruSDX TX frame #" + service.txFrameCount + " inRate=" + inRate + " outSamples=" + txSamples.length
                                        + " inRms=" + String.format(Locale.US, "%.1f",
                                        Arrays.copyOf(new Object[]{Double.valueOf(rms)}, 1)) + " silentFrames="
                                        + service.silentFrameCount + " drops=" + service.dropCount);
                            }
                        }
                    } else {
                        // A missing or disconnected rig counts as a drop.
                        service.dropCount += 1L;
                    }
                }
            }
        }
        JS8EngineService owner = this.service;
        // The UV-Pro path runs after the serial path and reads the original samples, resampled to
        // 32000 unless already at that rate.
        if (Intrinsics.areEqual(owner.rigType, "btech_uvpro") && samples.length != 0) {
            if (inRate != 32000) {
                converted = JS8EngineService.resample(samples, inRate, 32000);
            }
            UvProSession uvPro = owner.uvPro;
            if (uvPro != null && uvPro.connected) {
                synchronized (uvPro.txLock) {
                    if (uvPro.transmitting) {
                        uvPro.txAborted = true;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        int len = converted.length;
                        int active = 1;
                        // Samples fill pcmBuffer across calls; pendingPcmCount persists, so a
                        // partial buffer waits for the next call. Each full buffer is encoded and
                        // appended to the stream. Once the stream holds 256 bytes or more, it is
                        // framed, written and reset.
                        for (int idx = 0; idx < len; idx++) {
                            short s = converted[idx];
                            short[] pcm = uvPro.pcmBuffer;
                            int pending = uvPro.pendingPcmCount;
                            int next = uvPro.pendingPcmCount = pending + 1;
                            pcm[pending] = s;
                            if (next == pcm.length) {
                                stream.write(AudioCodec.encode(uvPro.codec, pcm));
                                uvPro.pendingPcmCount = 0;
                                if (stream.size() >= 256) {
                                    UUID audioUuid = UvProSession.AUDIO_UUID;
                                    byte[] bytes = stream.toByteArray();
                                    active = uvPro.writeFrame(NavHelper.encodeFrame(bytes)) && active != 0 ? 1 : 0;
                                    stream.reset();
                                }
                            }
                        }
                        // Encoded bytes still below the 256 threshold are written at the end of
                        // each call. PCM samples that have not yet filled a buffer stay pending.
                        if (stream.size() > 0) {
                            UUID audioUuid = UvProSession.AUDIO_UUID;
                            byte[] bytes = stream.toByteArray();
                            uvPro.writeFrame(NavHelper.encodeFrame(bytes));
                        }
                    }
                }
                return;
            }
        }
    }
}
