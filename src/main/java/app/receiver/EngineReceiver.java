/*
 * Turns broadcasts from the JS8 engine service into updates on the MainActivity's view models, so
 * the screens follow the engine, the rig, the audio, the transmit queue and the decoded traffic.
 * Each instance is built with a mode, and onReceive routes on it. Mode 0 and mode 2 hand straight
 * back to the activity. Mode 1 runs handleAction, which covers transmit queueing, transmitted
 * frames, transmit state, decodes and notices. Mode 3 clears the transmit queue, and any other
 * mode handles engine state, errors, rig and audio status, frequency and spectrum frames that feed
 * the waterfall. The receiver keeps no state of its own and writes straight into fields shared
 * with the activity, so the order of those writes within a branch matters.
 */
package app.receiver;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;



import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;


import app.ui3.ActivityDetail;
import app.ui3.ActivityViewModel;
import app.ui3.CallDetail;
import app.ui3.DecodeStore;
import app.ui3.DirectedMessage;
import app.ui3.Js8Util;
import app.ui3.ParsedLine;
import app.ui3.StationSettings;
import app.ui3.TypedTransmission;
import app.ui3.WaterfallRow;
import app.model.DecodeGroup;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import model.CallItem;
import model.DecodeRecord;
import model.MonitorState;
import model.EngineState;
import model.SpectrumData;
import model.TxState;
import app.ui4.DecodeViewModel;
import app.ui4.MonitorViewModel;
import app.ui4.TransmitViewModel;
import app.ui4.WaterfallRenderer;

import com.garnedor.example.MainActivity;
import com.garnedor.example.R;
import com.garnedor.example.service.ExpiryPredicate;
import com.garnedor.example.service.FilterPredicate;
import com.garnedor.example.service.JS8EngineService;
import com.garnedor.example.service.ServiceFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One class serves several receiver registrations. Each instance only acts on the group its mode
 * selects, so one activity can register separate instances for separate sets of actions without
 * the groups mixing.
 */
public final class EngineReceiver extends BroadcastReceiver {
    /** Selects which group of broadcasts this receiver handles. */
    public final int mode;
    /**
     * The activity owns every view model touched here. Each branch reads the view model fields
     * fresh on every broadcast, so a view model assigned after this receiver was built is still
     * seen; one that is still null makes the branch end in a throw.
     */
    public final MainActivity activity;

    public EngineReceiver(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Switches on the action's hash and then confirms each case with equals, so a string that only
     * shares a hash breaks out with no effect. A null or unknown action does nothing. Each handled
     * branch returns on its own after changing state, and most of them end by calling refresh on
     * the activity view model so the UI picks up the changes.
     */
    private final void handleAction(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            actions: switch (action.hashCode()) {
                case -48008402: {
                    if (!action.equals("com.garnedor.example.ACTION_QUEUE_TX")) {
                        break;
                    }
                    // The text extra is required: without it nothing is queued and the broadcast
                    // is ignored. The directed target may be null, and the priority defaults to 0.
                    String text = intent.getStringExtra("queue_tx_text");
                    if (text == null) {
                        break;
                    }
                    String directed = intent.getStringExtra("queue_tx_directed");
                    int priority = intent.getIntExtra("queue_tx_priority", 0);
                    TransmitViewModel transmitViewModel = activity.transmitViewModel;
                    if (transmitViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("transmitViewModel");
                        throw null;
                    }
                    // The message is queued first and processTxQueue runs right after it, so an
                    // idle transmitter can start on it from this single broadcast without waiting
                    // for another event.
                    transmitViewModel.queueMessage(text, directed, priority, false);
                    MainActivity.processTxQueue(activity);
                    return;
                }
                case -16137618: {
                    // Starting from an empty string means that a missing full-text extra fails the
                    // length checks below, so viewModel.fullText keeps its previous value and no
                    // typed transmission is created.
                    String fullText = "";
                    if (!action.equals("com.garnedor.example.ACTION_TX_FRAME")) {
                        break;
                    }
                    ActivityViewModel viewModel = activity.js8ActivityViewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("js8ActivityViewModel");
                        throw null;
                    }
                    String frameText = intent.getStringExtra("tx_frame_text");
                    if (frameText == null) {
                        frameText = "";
                    }
                    int frameIndex = intent.getIntExtra("tx_frame_index", 0);
                    // frameCount defaults to 1 and frameIndex to 0. A frame with no counts is
                    // therefore treated as both the first frame and the last one.
                    int frameCount = intent.getIntExtra("tx_frame_count", 1);
                    int charsSent = intent.getIntExtra("tx_frame_chars_sent", 0);
                    int offsetHz = (int) intent.getDoubleExtra("tx_offset_hz", 0.0);
                    String fullTextExtra = intent.getStringExtra("tx_frame_full_text");
                    if (fullTextExtra != null) {
                        fullText = fullTextExtra;
                    }
                    boolean isData = intent.getBooleanExtra("tx_frame_is_data", false);
                    // If the typed-character count is absent, the plain chars-sent extra is used
                    // in its place, so both counts agree for senders that only supply one.
                    int typedCharsSent = intent.getIntExtra("tx_frame_typed_chars_sent",
                            intent.getIntExtra("tx_frame_chars_sent", 0));
                    // The outgoing lastFile is kept in previousFile before being replaced, so the
                    // UI can still reach the frame text from before this one.
                    String lastFile = viewModel.lastFile;
                    if (lastFile != null) {
                        viewModel.previousFile = lastFile;
                    }
                    viewModel.lastFile = frameText;
                    // selectedRow counts down from the end. With three frames, frame index 0 gives
                    // row 2 and frame index 2 gives row 0.
                    viewModel.selectedRow = frameCount - frameIndex - 1;
                    if (fullText.length() > 0) {
                        viewModel.fullText = fullText;
                    }
                    boolean isFirst = frameIndex == 0;
                    boolean isLast = frameIndex == frameCount - 1;
                    StationSettings settings = viewModel.stationSettings();
                    DecodeStore store = viewModel.activityStore;
                    // The frame goes into the activity store with the fourth argument true, where
                    // the decode paths below pass false. The first and last flags come from the
                    // frame position.
                    store.appendLine(frameText, offsetHz, System.currentTimeMillis(), true, isFirst, isLast, settings,
                            isData);
                    MutableLiveData statusLive = viewModel.statusLive;
                    // A new typed-transmission status is created only when none exists yet, typing
                    // is tracked and the full text is known. Otherwise an existing on-air status
                    // is advanced.
                    if (statusLive.getValue() == null && viewModel.trackTyping && fullText.length() > 0) {
                        statusLive.setValue(new TypedTransmission(charsSent, 48, fullText));
                    } else {
                        TypedTransmission transmission = (TypedTransmission) statusLive.getValue();
                        if (transmission != null && transmission.onAir) {
                            // The sent count comes from the raw character counter only when the
                            // status counts raw characters. Otherwise it comes from the typed
                            // counter.
                            int sent = !transmission.countsRawChars ? typedCharsSent : charsSent;
                            // frameIndex is turned into a count of frames done. For example, index
                            // 2 of 3 becomes 3, which reaches frameCount, so the copy is marked
                            // done.
                            boolean done = ++frameIndex >= frameCount;
                            statusLive.setValue(TypedTransmission.copy$default(transmission, sent, frameIndex, done, 11));
                        }
                    }
                    // Runs on both paths, so the appended line shows even when no typing status
                    // changed.
                    viewModel.refresh();
                    return;
                }
                case -4072046: {
                    if (!action.equals("com.garnedor.example.ACTION_TX_STATE")) {
                        break;
                    }
                    // A missing tx_state extra leaves every view model untouched.
                    String state = intent.getStringExtra("tx_state");
                    if (state != null) {
                        int hashCode = state.hashCode();
                        // QUEUED is held in a local because both the queued branch and the
                        // end-of-transmission branches below may set it.
                        TxState queued = TxState.QUEUED;
                        switch (hashCode) {
                            case -1897185151: {
                                if (!state.equals("started")) {
                                    break actions;
                                }
                                TransmitViewModel transmitViewModel = activity.transmitViewModel;
                                if (transmitViewModel == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("transmitViewModel");
                                    throw null;
                                }
                                CallItem current = transmitViewModel.currentMessage;
                                // The start time is stamped only for a current message that tracks
                                // its duration. active and TRANSMITTING are set in every case.
                                if (current != null && current.tracksDuration) {
                                    transmitViewModel.txStartedAt = System.currentTimeMillis();
                                }
                                transmitViewModel.active = true;
                                transmitViewModel.stateData.setValue(TxState.TRANSMITTING);
                                return;
                            }
                            // A failed state breaks out of the inner switch only, into the shared
                            // end-of-transmission handling below. Any other string with the same
                            // hash leaves the outer switch.
                            case -1281977283:
                                if (state.equals("failed")) {
                                    break;
                                }
                                break actions;
                            case -948696717: {
                                if (!state.equals("queued")) {
                                    break actions;
                                }
                                ActivityViewModel viewModel = activity.js8ActivityViewModel;
                                if (viewModel == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("js8ActivityViewModel");
                                    throw null;
                                }
                                int frameCount = intent.getIntExtra("tx_frame_count", 0);
                                // Only a positive frame count replaces retryCount, so a queued
                                // broadcast without counts keeps the earlier value.
                                if (frameCount > 0) {
                                    viewModel.retryCount = frameCount;
                                }
                                viewModel.refresh();
                                TransmitViewModel transmitViewModel = activity.transmitViewModel;
                                if (transmitViewModel == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("transmitViewModel");
                                    throw null;
                                }
                                transmitViewModel.active = true;
                                transmitViewModel.stateData.setValue(queued);
                                return;
                            }
                            // Like failed, finished falls through to the shared handling below.
                            // Everything after the inner switch runs only for these two states.
                            case -673660814:
                                if (!state.equals("finished")) {
                                    break actions;
                                }
                                break;
                            default:
                                break actions;
                        }
                        // "failed" and "finished" both end the current transmission
                        ActivityViewModel viewModel = activity.js8ActivityViewModel;
                        if (viewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("js8ActivityViewModel");
                            throw null;
                        }
                        // Ending a transmission moves lastFile into previousFile, then clears the
                        // selection and the retry count, so no transmit row stays highlighted.
                        String lastFile = viewModel.lastFile;
                        if (lastFile != null) {
                            viewModel.previousFile = lastFile;
                        }
                        viewModel.lastFile = null;
                        viewModel.selectedRow = -1;
                        viewModel.retryCount = 0;
                        // An on-air typing status is cleared and resetPending is raised so the
                        // view model knows a reset happened, and so is a typed one not on air,
                        // so that the typing box takes text and sends again.
                        TypedTransmission transmission = (TypedTransmission) viewModel.statusLive.getValue();
                        if (transmission != null) {
                            viewModel.resetPending = true;
                            viewModel.statusLive.setValue(null);
                        }
                        viewModel.refresh();
                        // Only a finished transmission touches queueList. A failed one clears the
                        // current message but leaves the queue as it is.
                        boolean finished = state.equals("finished");
                        TxState idle = TxState.IDLE;
                        if (finished) {
                            TransmitViewModel transmitViewModel = activity.transmitViewModel;
                            if (transmitViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("transmitViewModel");
                                throw null;
                            }
                            CallItem current = transmitViewModel.currentMessage;
                            ArrayList queue = transmitViewModel.queueList;
                            // queueData is republished only when a current message exists and
                            // w1.o_2.D0 returns true for the queue with a ServiceFunction built
                            // around that message. In that case it gets the list made by w1.i.X0
                            // from the queue.
                            if (current != null && CollectionsKt.removeAll(queue, new ServiceFunction(9, current))) {
                                List list = CollectionsKt.toList(queue);
                                transmitViewModel.queueData.setValue(list);
                            }
                            transmitViewModel.currentMessage = null;
                            transmitViewModel.active = false;
                            // After the current message is cleared, the state shows QUEUED while
                            // anything remains in queueList and IDLE otherwise.
                            TxState next = queue.isEmpty() ? idle : queued;
                            transmitViewModel.stateData.setValue(next);
                        } else {
                            TransmitViewModel transmitViewModel = activity.transmitViewModel;
                            if (transmitViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("transmitViewModel");
                                throw null;
                            }
                            // The failed path clears the same fields as the finished path. Because
                            // the queue is not changed, a non-empty queue still reports QUEUED.
                            transmitViewModel.currentMessage = null;
                            transmitViewModel.active = false;
                            TxState next = transmitViewModel.queueList.isEmpty() ? idle : queued;
                            transmitViewModel.stateData.setValue(next);
                        }
                        // Both end states call processTxQueue, so the next queued message can
                        // start as soon as the transmitter is free.
                        MainActivity.processTxQueue(activity);
                        return;
                    }
                    // Reached only when tx_state is null. It leaves the outer switch with no
                    // change.
                    break;
                }
                case -883508763: {
                    if (!action.equals("com.garnedor.example.ACTION_FT8_DECODED")) {
                        break;
                    }
                    ActivityViewModel viewModel = activity.js8ActivityViewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("js8ActivityViewModel");
                        throw null;
                    }
                    // A missing timestamp falls back to the current time. That value also becomes
                    // part of the duplicate check below.
                    long utcMs = intent.getLongExtra("ft8_utc_ms", System.currentTimeMillis());
                    int freq = (int) intent.getFloatExtra("ft8_freq", 0.0F);
                    String text = intent.getStringExtra("ft8_text");
                    if (text == null) {
                        text = "";
                    }
                    String callDe = intent.getStringExtra("ft8_call_de");
                    if (callDe == null) {
                        callDe = "";
                    }
                    DecodeStore store = viewModel.activityStore;
                    String line = "FT8: ".concat(text);
                    ArrayList rows = store.rows;
                    // A row is a duplicate only when its time matches exactly and its text equals
                    // the prefixed line. A repeated broadcast then triggers a refresh without
                    // adding a second row.
                    if (!rows.isEmpty()) {
                        int size = rows.size();
                        for (int index = 0; index < size; index++) {
                            WaterfallRow existing = (WaterfallRow) rows.get(index);
                            if (existing.timeMs == utcMs && Intrinsics.areEqual(existing.text.toString(), line)) {
                                viewModel.refresh();
                                return;
                            }
                        }
                    }
                    StringBuilder builder = new StringBuilder(line);
                    WaterfallRow row = new WaterfallRow(utcMs, freq, false, builder, true);
                    // A highlight is attempted only when a caller sign was supplied. The search
                    // uses the text after its first space, and when no space is found, or the
                    // lookup returns a negative index, the row gets no highlight.
                    if (callDe.length() > 0) {
                        int space = StringsKt.indexOf(text, ' ', 0, false);
                        int start;
                        if (space < 0) {
                            start = -1;
                        } else {
                            space++;
                            start = StringsKt.indexOf(text, callDe, space, false);
                        }
                        if (start >= 0) {
                            // skip the "FT8: " prefix of the row text
                            start += 5;
                            row.palette = RangesKt.until(start, callDe.length() + start);
                        }
                    }
                    rows.add(row);
                    // The row list is capped at 500 entries by dropping the oldest rows from the
                    // front. This bound is shared with the notice branch below.
                    while (rows.size() > 500) {
                        rows.remove(0);
                    }
                    store.forgetDroppedRows();
                    viewModel.refresh();
                    return;
                }
                case -429001941: {
                    if (!action.equals("com.garnedor.example.ACTION_APRS_NOTICE")) {
                        break;
                    }
                    ActivityViewModel viewModel = activity.js8ActivityViewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("js8ActivityViewModel");
                        throw null;
                    }
                    String textExtra = intent.getStringExtra("text");
                    String text = textExtra == null ? "" : textExtra;
                    DecodeStore store = viewModel.activityStore;
                    long currentTimeMillis = System.currentTimeMillis();
                    StringBuilder builder = new StringBuilder(text);
                    // Notices go into the same row list as decodes, with frequency -1 and the
                    // current time, and under the same 500-row cap.
                    WaterfallRow row = new WaterfallRow(currentTimeMillis, -1, false, builder, true);
                    ArrayList rows = store.rows;
                    rows.add(row);
                    while (rows.size() > 500) {
                        rows.remove(0);
                    }
                    store.forgetDroppedRows();
                    viewModel.refresh();
                    return;
                }
                case -1254521342: {
                    if (!action.equals("com.garnedor.example.ACTION_PROCESS_TX_QUEUE")) {
                        break;
                    }
                    Log.d("MainActivity", "Received ACTION_PROCESS_TX_QUEUE");
                    // Lets other components ask the activity to try sending its next queued
                    // message without going through a queue change.
                    MainActivity.processTxQueue(activity);
                    return;
                }
                case -699919478: {
                    if (!action.equals("com.garnedor.example.ACTION_DECODE")) {
                        break;
                    }
                    // Missing extras default to zero or to an empty text. The record built from
                    // them is stamped with the local time it was received, which later sets a
                    // group's start time.
                    int utc = intent.getIntExtra("utc", 0);
                    int snr = intent.getIntExtra("snr", 0);
                    float dt = intent.getFloatExtra("dt", 0.0F);
                    float freq = intent.getFloatExtra("freq", 0.0F);
                    String textExtra = intent.getStringExtra("text");
                    String text = textExtra == null ? "" : textExtra;
                    int type = intent.getIntExtra("type", 0);
                    float quality = intent.getFloatExtra("quality", 0.0F);
                    int decodeMode = intent.getIntExtra("mode", 0);
                    int driftMs = intent.getIntExtra("drift_ms", 0);
                    DecodeViewModel decodeViewModel = activity.decodeViewModel;
                    if (decodeViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("decodeViewModel");
                        throw null;
                    }
                    long receivedAt = System.currentTimeMillis();
                    DecodeRecord record = new DecodeRecord(utc, snr, dt, freq, text, type, quality, decodeMode, driftMs,
                            receivedAt);
                    long now = System.currentTimeMillis();
                    // flush groups that timed out before handling the new frame
                    ArrayList expired = new ArrayList<>();
                    LinkedHashMap groups = decodeViewModel.groups;
                    for (Map.Entry entry : (Set<Map.Entry>) groups.entrySet()) {
                        int key = ((Number) entry.getKey()).intValue();
                        DecodeGroup group = (DecodeGroup) entry.getValue();
                        if (now - group.startedAt > decodeViewModel.groupTimeoutMs) {
                            decodeViewModel.publish(DecodeViewModel.merge(group));
                            expired.add(Integer.valueOf(key));
                        }
                    }
                    // Expired keys are gathered first and removed after the loop, because removing
                    // entries from a LinkedHashMap while iterating its entry set throws
                    // ConcurrentModificationException.
                    int expiredCount = expired.size();
                    for (int index = 0; index < expiredCount; index++) {
                        Object item = expired.get(index);
                        groups.remove(Integer.valueOf(((Number) item).intValue()));
                    }
                    // match is the first remaining group key, in insertion order, that lies within
                    // freqToleranceHz of the decode frequency. It is null when no group is close
                    // enough.
                    Iterator iterator = groups.entrySet().iterator();
                    Integer match;
                    while (true) {
                        if (!iterator.hasNext()) {
                            match = null;
                            break;
                        }
                        int key = ((Number) ((Map.Entry) iterator.next()).getKey()).intValue();
                        if (Math.abs(freq - key) <= decodeViewModel.freqToleranceHz) {
                            match = key;
                            break;
                        }
                    }
                    // A record with bit 1 of its type that is also final stands alone. Any nearby
                    // group is dropped without being published, and the record is published
                    // directly.
                    if ((record.type & 1) != 0 && record.isFinal()) {
                        if (match != null) {
                            groups.remove(match);
                        }
                        decodeViewModel.publish(record);
                    } else {
                        int recordType = record.type;
                        // A record with bit 1 that is not final starts a fresh group keyed on the
                        // frequency rounded by A0.b_2.i0. It replaces any group that was close
                        // enough to match.
                        boolean startsGroup = (recordType & 1) != 0;
                        long recordReceivedAt = record.receivedAt;
                        if (startsGroup) {
                            if (match != null) {
                                groups.remove(match);
                            }
                            int key = MathKt.roundToInt(freq);
                            ArrayList records = CollectionsKt.arrayListOf(new DecodeRecord[]{record});
                            groups.put(Integer.valueOf(key), new DecodeGroup(key, recordReceivedAt, records));
                        } else if (match != null) {
                            Object existing = groups.get(match);
                            Intrinsics.checkNotNull(existing);
                            DecodeGroup group = (DecodeGroup) existing;
                            group.records.add(record);
                            if (record.isFinal()) {
                                decodeViewModel.publish(DecodeViewModel.merge(group));
                                groups.remove(match);
                            }
                        } else if ((recordType & 1) != 0 && record.isFinal()) {
                            decodeViewModel.publish(record);
                        } else {
                            int key = MathKt.roundToInt(freq);
                            ArrayList records = CollectionsKt.arrayListOf(new DecodeRecord[]{record});
                            groups.put(Integer.valueOf(key), new DecodeGroup(key, recordReceivedAt, records));
                            if (record.isFinal()) {
                                Object created = groups.get(key);
                                Intrinsics.checkNotNull(created);
                                decodeViewModel.publish(DecodeViewModel.merge((DecodeGroup) created));
                                groups.remove(Integer.valueOf(key));
                            }
                        }
                    }
                    ActivityViewModel viewModel = activity.js8ActivityViewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("js8ActivityViewModel");
                        throw null;
                    }
                    MonitorViewModel monitorViewModel = activity.monitorViewModel;
                    if (monitorViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("monitorViewModel");
                        throw null;
                    }
                    // pollDelayMs is loaded from the monitor's offsetHz() and then read back below
                    // as offsetHz. Frequencies near this value are followed even when the traffic
                    // is not addressed to the station.
                    viewModel.pollDelayMs = (int) monitorViewModel.offsetHz();
                    ActivityViewModel activityViewModel = activity.js8ActivityViewModel;
                    if (activityViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("js8ActivityViewModel");
                        throw null;
                    }
                    long decodedAt = System.currentTimeMillis();
                    DecodeStore store = activityViewModel.activityStore;
                    int offsetHz = activityViewModel.pollDelayMs;
                    StationSettings settings = activityViewModel.stationSettings();
                    // The whole activity-store update runs only when r_2.P0 rejects the text.
                    // Otherwise only the monitor SNR update at the end happens.
                    if (!StringsKt.isBlank(text)) {
                        // Keying on mode and text keeps the same text in different modes apart.
                        // The window is half a period: if periodSeconds returns 15, a repeat
                        // within 7500 ms is ignored.
                        String dedupeKey = decodeMode + ":" + text;
                        Number lastSeen = (Long) store.recentTexts.get(dedupeKey);
                        // ignore repeats of the same text within half a period
                        if (lastSeen == null
                                || decodedAt - lastSeen.longValue() >= Js8Util.periodSeconds(decodeMode) * 500L) {
                            store.recentTexts.put(dedupeKey, Long.valueOf(decodedAt));
                            // Once more than 500 texts are remembered, entries matching the
                            // FilterPredicate built around an ExpiryPredicate for decodedAt are
                            // removed in one pass.
                            if (store.recentTexts.size() > 500) {
                                Collection entries = store.recentTexts.entrySet();
                                ExpiryPredicate expiry = new ExpiryPredicate(decodedAt, 5);
                                entries.removeIf(new FilterPredicate(expiry, 7));
                            }
                            int freqKey = MathKt.roundToInt(freq);
                            // The tolerance for matching a frequency depends on the mode: 16 Hz
                            // for mode 1, 32 for mode 2, 50 for mode 8 and 10 for any other mode.
                            // It is used for every frequency comparison that follows.
                            int tolerance = decodeMode != 1 ? decodeMode != 2 ? decodeMode != 8 ? 10 : 50 : 32 : 16;
                            DirectedMessage directed = DecodeStore.parseDirected(text);
                            // Type bit 1 marks the first frame, bit 2 the last frame and bit 4
                            // data. A frame can carry both bit 1 and bit 2.
                            boolean isFirst = (type & 1) != 0;
                            boolean isLast = (type & 2) != 0;
                            // When no history exists at the exact frequency, the first key within
                            // tolerance is moved to the new key, so a drifting signal keeps one
                            // list. In mode 1, history at 1500 moves to 1510.
                            if (!store.detailsByFreq.containsKey(freqKey)) {
                                Iterator keys = store.detailsByFreq.keySet().iterator();
                                Object nearby;
                                do {
                                    if (!keys.hasNext()) {
                                        nearby = null;
                                        break;
                                    }
                                    nearby = keys.next();
                                } while (Math.abs(((Integer) nearby).intValue() - freqKey) > tolerance);
                                Integer nearbyKey = (Integer) nearby;
                                if (nearbyKey != null) {
                                    List moved = (List) store.detailsByFreq.remove(nearbyKey);
                                    if (moved != null) {
                                        store.detailsByFreq.put(Integer.valueOf(freqKey), moved);
                                    }
                                }
                            }
                            LinkedHashMap detailsByFreq = store.detailsByFreq;
                            Integer boxedKey = freqKey;
                            Object details = detailsByFreq.get(boxedKey);
                            if (details == null) {
                                details = new ArrayList<>();
                                detailsByFreq.put(boxedKey, details);
                            }
                            // The list is created on first use, so after this step every accepted
                            // decode has a detail list at freqKey.
                            List detailList = (List) details;
                            boolean isDirected = directed != null;
                            int dataFlag = type & 4;
                            boolean isData = dataFlag != 0;
                            // A quality below 0.17 marks the detail as low quality. The detail
                            // also records whether the text parsed as directed and whether the
                            // data bit was set.
                            boolean lowQuality = quality < 0.17F;
                            long referenceTimeMs = JS8EngineService.referenceTimeMs;
                            detailList.add(new ActivityDetail(freqKey, text, snr, decodedAt, dt, decodeMode, type,
                                    isDirected, isData, lowQuality, referenceTimeMs));
                            // Each frequency keeps at most 50 details, and the oldest are dropped
                            // from the front.
                            while (detailList.size() > 50) {
                                detailList.remove(0);
                            }
                            Locale locale = Locale.ROOT;
                            String upperText = text.toUpperCase(locale);
                            // isHeartbeat is true when any of three R1.j_2.V0 checks against the
                            // upper-cased text succeeds. Heartbeats are then kept out of the
                            // follow logic and out of the group-call display below.
                            boolean isHeartbeat = StringsKt.contains(upperText, "@HB HEARTBEAT", false)
                                    || StringsKt.contains(upperText, ": HB ", false)
                                    || StringsKt.contains(upperText, "@ALLCALL HB", false);
                            boolean isCq;
                            // CQ is recognised only in text directed to @ALLCALL, either through
                            // r_2.T0 on the body with "CQ" or through a command equal to CQ after
                            // R1.j_2.z1.
                            cq: {
                                if (directed != null && Intrinsics.areEqual(directed.to, "@ALLCALL")) {
                                    String upperBody = directed.text.toUpperCase(locale);
                                    if (StringsKt.startsWith(upperBody, "CQ", false)) {
                                        isCq = true;
                                        break cq;
                                    }
                                }
                                if (directed != null && Intrinsics.areEqual(directed.to, "@ALLCALL")) {
                                    String upperCommand = StringsKt.trim((CharSequence) directed.command).toString().toUpperCase(locale);
                                    isCq = upperCommand.equals("CQ");
                                } else {
                                    isCq = false;
                                }
                            }
                            String callsign = settings.callsign;
                            // A pending multi-frame command is looked up within tolerance rather
                            // than at the exact key, so a continuation that drifted a few hertz
                            // still joins it. This runs before the directed parsing below, so a
                            // frame finishes the old command before it can register a new one.
                            LinkedHashMap pendingCommands = store.pendingCommands;
                            Iterator commandKeys = pendingCommands.keySet().iterator();
                            Object nearCommand;
                            do {
                                if (!commandKeys.hasNext()) {
                                    nearCommand = null;
                                    break;
                                }
                                nearCommand = commandKeys.next();
                            } while (Math.abs(((Number) nearCommand).intValue() - freqKey) > tolerance);
                            Integer commandKey = (Integer) nearCommand;
                            if (commandKey != null) {
                                ParsedLine pending = (ParsedLine) pendingCommands.get(commandKey);
                                if (pending != null) {
                                    // multi-frame command: collect frames until the last one arrives
                                    StringBuilder buffer = pending.buffer;
                                    buffer.append(text);
                                    // A command completes only on a frame with the last-frame bit.
                                    // Until then each frame is added to the buffer, and the entry
                                    // stays pending with no limit on its age.
                                    if (isLast) {
                                        pendingCommands.remove(commandKey);
                                        String command = pending.command;
                                        int hashCode = command.hashCode();
                                        // Switches on the command's hash, and each match is then
                                        // confirmed with equals. HEARING updates the hearing list
                                        // from the gathered text; GRID and > are handled below.
                                        if (hashCode != 62) {
                                            String from = pending.from;
                                            if (hashCode != 2196294) {
                                                if (hashCode == 1513711380 && command.equals("HEARING")) {
                                                    String collected = buffer.toString();
                                                    store.updateHearing(from, collected, callsign);
                                                }
                                            } else if (command.equals("GRID")) {
                                                String collected = buffer.toString();
                                                // The words that p_2 yields for the collected text
                                                // are walked from the end. The last one that
                                                // Js8Util.isGrid accepts becomes the grid of an
                                                // already known station, and an unknown station is
                                                // not created.
                                                List words = new Regex("\\s+").split(collected, 0);
                                                ListIterator reverse = words.listIterator(words.size());
                                                Object lastGrid;
                                                do {
                                                    if (!reverse.hasPrevious()) {
                                                        lastGrid = null;
                                                        break;
                                                    }
                                                    lastGrid = reverse.previous();
                                                } while (!Js8Util.isGrid((String) lastGrid));
                                                String grid = (String) lastGrid;
                                                if (grid != null) {
                                                    CallDetail station = (CallDetail) store.stations.get(from);
                                                    if (station != null) {
                                                        station.grid = grid;
                                                    }
                                                }
                                            }
                                        } else if (command.equals(">")) {
                                            // relays named after *DE* or VIA
                                            Regex relayPattern = new Regex("\\s(?:\\*DE\\*|VIA)\\s([A-Z0-9/]+)");
                                            String collected = buffer.toString();
                                            String upperCollected = collected.toUpperCase(Locale.ROOT);
                                            // Every match in the upper-cased text adds or
                                            // refreshes a station named by the match's first
                                            // group. It gets SNR -64, this decode's frequency,
                                            // time offset and mode, and the relaying sender as its
                                            // from value.
                                            Sequence matches = relayPattern.findAll(upperCollected, 0);
                                            Iterator matchIterator = matches.iterator();
                                            while (matchIterator.hasNext()) {
                                                String relay = (String) ((MatchResult) matchIterator.next()).getGroupValues()
                                                        .get(1);
                                                long seenAt = System.currentTimeMillis();
                                                String from = pending.from;
                                                store.updateStation(new CallDetail(relay, null, -64, freqKey, seenAt, dt,
                                                        decodeMode, 0L, 0L, from, 386));
                                            }
                                        }
                                    }
                                }
                            }
                            // Lines with "<....>" as sender or target are not treated as directed;
                            // they can still fall through to the follow logic at the end.
                            directedBlock: {
                                if (directed != null && !Intrinsics.areEqual(directed.from, "<....>")
                                        && !Intrinsics.areEqual(directed.to, "<....>")) {
                                    // The grid search covers the directed body and the whole text.
                                    // The loop stops at the last word that passes Js8Util.isGrid
                                    // and is at least four characters long.
                                    String combined = directed.text + " " + text;
                                    List words = new Regex("\\s+").split(combined, 0);
                                    ListIterator reverse = words.listIterator(words.size());
                                    Object candidate;
                                    String word;
                                    do {
                                        if (!reverse.hasPrevious()) {
                                            candidate = null;
                                            break;
                                        }
                                        candidate = reverse.previous();
                                        word = (String) candidate;
                                    } while (!Js8Util.isGrid(word) || word.length() < 4);
                                    String grid = (String) candidate;
                                    // Without a grid in the text, a grid waiting in the static
                                    // pendingGrids map under the upper-cased sender is used.
                                    // Removing it means it is applied once; with none, the grid is
                                    // an empty string.
                                    if (grid == null) {
                                        ConcurrentHashMap pendingGrids = DecodeStore.pendingGrids;
                                        String upperFrom = directed.from.toUpperCase(Locale.ROOT);
                                        grid = (String) pendingGrids.remove(upperFrom);
                                        if (grid == null) {
                                            grid = "";
                                        }
                                    }
                                    boolean toMe = settings.isAddressedToMe(directed.to);
                                    String from = directed.from;
                                    // cqAt and ackAt are zero unless the event happened now. An
                                    // ACK counts when the line is addressed to this station, when
                                    // R1.j_2.V0 matches ": ACK", or when the command is ACK.
                                    long cqAt = isCq ? decodedAt : 0L;
                                    long ackAt;
                                    if (!toMe && !StringsKt.contains(upperText, ": ACK", false)
                                            && !Intrinsics.areEqual(StringsKt.trim((CharSequence) directed.command).toString(), "ACK")) {
                                        ackAt = 0L;
                                    } else {
                                        ackAt = decodedAt;
                                    }
                                    // The sender is updated before recordDirected and before the
                                    // GRID handling, so the station entry exists when its grid is
                                    // set just below.
                                    store.updateStation(new CallDetail(from, grid, snr, freqKey, decodedAt, dt, decodeMode,
                                            cqAt, ackAt, null, 512));
                                    store.recordDirected(directed.from, directed.to, settings.callsign);
                                    String command = StringsKt.trim((CharSequence) directed.command).toString().toUpperCase(Locale.ROOT);
                                    // Every word in the body that passes isGrid is written in turn
                                    // to the sender's station, so the last grid wins. A station
                                    // missing from the map is skipped.
                                    if (command.equals("GRID")) {
                                        Iterable parts = new Regex("\\s+").split(directed.text, 0);
                                        ArrayList grids = new ArrayList<>();
                                        for (Object part : parts) {
                                            if (Js8Util.isGrid((String) part)) {
                                                grids.add(part);
                                            }
                                        }
                                        int gridCount = grids.size();
                                        int index = 0;
                                        while (index < gridCount) {
                                            Object item = grids.get(index);
                                            index++;
                                            String gridValue = (String) item;
                                            CallDetail station = (CallDetail) store.stations.get(directed.from);
                                            if (station == null) {
                                                continue;
                                            }
                                            station.grid = gridValue;
                                        }
                                    }
                                    if (command.equals("HEARING")) {
                                        store.updateHearing(directed.from, directed.text, settings.callsign);
                                    }
                                    // A GRID or HEARING command that is not complete in this frame
                                    // waits in pendingCommands at this frequency. A > command
                                    // waits only when it is addressed to this station.
                                    if (!isLast && (command.equals("GRID") || command.equals("HEARING")
                                            || command.equals(">") && settings.isAddressedToMe(directed.to))) {
                                        StringBuilder builder = new StringBuilder(directed.text);
                                        store.pendingCommands.put(Integer.valueOf(freqKey),
                                                new ParsedLine(directed.from, command, builder));
                                    }
                                    // @ALLCALL and @HB count as group calls. They are shown only
                                    // when allcall is not ignored, r_2.P0 accepts the command, and
                                    // the line is neither a heartbeat nor a CQ.
                                    boolean toGroupCall = Intrinsics.areEqual(directed.to, "@ALLCALL")
                                            || Intrinsics.areEqual(directed.to, "@HB");
                                    boolean toGroup = settings.groups.contains(directed.to);
                                    // Traffic to this station or one of its groups stamps
                                    // directedTimes, which keeps this frequency followed for a
                                    // time by the logic below.
                                    if (toMe || toGroup) {
                                        store.directedTimes.put(Integer.valueOf(freqKey), Long.valueOf(decodedAt));
                                    }
                                    boolean showAllcall = toGroupCall && !settings.ignoreAllcall
                                            && StringsKt.isBlank(directed.command) && !isHeartbeat && !isCq;
                                    // Lines from a tracked call are never appended here. At most
                                    // their frequency is added to trackedFreqs, and that step is
                                    // skipped when the line is not for this station, not a shown
                                    // group call, and is a heartbeat, carries "<....>" or lies
                                    // beyond tolerance from offsetHz.
                                    if (DecodeStore.isTrackedCall(directed.from, settings)) {
                                        if (!toMe && !toGroup && !showAllcall && (isHeartbeat
                                                || StringsKt.contains(text, "<....>", false)
                                                || Math.abs(freqKey - offsetHz) > tolerance)) {
                                            break directedBlock;
                                        }
                                        store.trackedFreqs.add(Integer.valueOf(freqKey));
                                        break directedBlock;
                                    }
                                    // Directed lines for this station, its groups or a shown group
                                    // call are appended as first frames, and the follow logic is
                                    // skipped.
                                    if (toMe || toGroup || showAllcall) {
                                        store.appendLine(text, freqKey, decodedAt, false, true, isLast, settings, false);
                                        break directedBlock;
                                    }
                                } else if (isFirst && dataFlag == 0) {
                                    String sender = StringsKt.trim((CharSequence) StringsKt.substringBefore(text, ':', "")).toString();
                                    if (sender.length() > 0 && Js8Util.isCallsign(sender)) {
                                        store.updateStation(new CallDetail(sender, null, snr, freqKey, decodedAt, dt,
                                                decodeMode, 0L, 0L, null, 898));
                                    }
                                }
                                // Heartbeats and lines with "<....>" are never followed. The loop
                                // looks for the first directedTimes key within tolerance whose
                                // stamp is under 90 seconds old and moves past stale ones.
                                if (!isHeartbeat && !StringsKt.contains(text, "<....>", false)) {
                                    Iterator directedKeys = store.directedTimes.keySet().iterator();
                                    Object recent;
                                    while (true) {
                                        if (!directedKeys.hasNext()) {
                                            recent = null;
                                            break;
                                        }
                                        recent = directedKeys.next();
                                        int recentFreq = ((Number) recent).intValue();
                                        if (Math.abs(recentFreq - freqKey) > tolerance) {
                                            continue;
                                        }
                                        Long seenAt = (Long) store.directedTimes.get(recentFreq);
                                        // directed traffic keeps its frequency followed for 90 seconds
                                        if (decodedAt - (seenAt != null ? seenAt.longValue() : 0L) < 90000L) {
                                            break;
                                        }
                                    }
                                    Integer recentKey = (Integer) recent;
                                    followBlock: {
                                        // A frame is followed when it lies within tolerance of
                                        // offsetHz or near recent directed traffic. Frames meeting
                                        // neither condition change nothing here.
                                        if (Math.abs(freqKey - offsetHz) <= tolerance || recentKey != null) {
                                            String sender = StringsKt.trim((CharSequence) StringsKt.substringBefore(text, ':', "")).toString();
                                            // A frame whose sender is tracked marks its frequency
                                            // in trackedFreqs instead of being shown, so that
                                            // station's continuation frames are suppressed.
                                            if (sender.length() > 0 && DecodeStore.isTrackedCall(sender, settings)) {
                                                store.trackedFreqs.add(Integer.valueOf(freqKey));
                                            } else {
                                                // On a marked frequency, middle frames are dropped.
                                                // A last frame clears the mark and is dropped unless
                                                // it is also a first frame. A first frame clears the
                                                // mark and is shown.
                                                if (store.trackedFreqs.contains(freqKey)) {
                                                    if (!isLast && !isFirst) {
                                                        break followBlock;
                                                    }
                                                    store.trackedFreqs.remove(Integer.valueOf(freqKey));
                                                    if (!isFirst) {
                                                        break followBlock;
                                                    }
                                                }
                                                store.appendLine(text, freqKey, decodedAt, false, isFirst, isLast,
                                                        settings, dataFlag != 0);
                                                // When a followed transmission ends, its
                                                // directedTimes entry is removed, so following stops
                                                // before the 90-second window runs out.
                                                if (isLast && recentKey != null) {
                                                    store.directedTimes.remove(recentKey);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The activity view is refreshed only when the decode passed the
                            // checks above. A rejected or repeated text changes only the monitor
                            // status below.
                            activityViewModel.refresh();
                        }
                    }
                    // Every decode, even a repeated or rejected one, writes its SNR into the
                    // monitor status. When no status exists yet, the value stays null.
                    MonitorViewModel monitor = activity.monitorViewModel;
                    if (monitor == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("monitorViewModel");
                        throw null;
                    }
                    MutableLiveData status = monitor.status;
                    MonitorState current = (MonitorState) status.getValue();
                    status.setValue(current != null
                            ? MonitorState.copy$default(current, null, snr, 0.0F, 0.0F, 0L, null, 0.0F, 0L, false, null,
                            1021)
                            : null);
                    return;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Mode 0 and mode 2 ignore the intent and let the activity re-read the rig and audio
        // device itself. Mode 1 handles the transmit and decode actions.
        switch (mode) {
            case 0:
                activity.onRigStatus();
                return;
            case 1:
                handleAction(context, intent);
                return;
            case 2:
                activity.onAudioDevice();
                return;
            // Mode 3 acts on any intent. It empties queueList, sets queueData to w1.q_2.a and sets
            // the state to IDLE, leaving currentMessage as it was.
            case 3: {
                TransmitViewModel transmitViewModel = activity.transmitViewModel;
                if (transmitViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("transmitViewModel");
                    throw null;
                }
                transmitViewModel.queueList.clear();
                transmitViewModel.queueData.setValue(CollectionsKt.emptyList());
                transmitViewModel.stateData.setValue(TxState.IDLE);
                // onQueueCleared runs only while activity.d.d compares at or above STARTED, so a
                // stopped activity is not asked to update its UI.
                if (activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                    activity.onQueueCleared();
                }
                return;
            }
            default: {
                String action = intent.getAction();
                if (action != null) {
                    int hashCode = action.hashCode();
                    EngineState error = EngineState.ERROR;
                    switch (hashCode) {
                        case -340669232: {
                            if (!action.equals("com.garnedor.example.ACTION_ENGINE_STATE")) {
                                break;
                            }
                            // Any value other than stopped, starting or running, including a
                            // missing extra, is mapped to ERROR.
                            String state = intent.getStringExtra("state");
                            EngineState stopped = EngineState.STOPPED;
                            EngineState running = EngineState.RUNNING;
                            EngineState engineState;
                            if (state != null) {
                                switch (state.hashCode()) {
                                    case -1884319283:
                                        if (!state.equals("stopped")) {
                                            engineState = error;
                                            break;
                                        }
                                        engineState = stopped;
                                        break;
                                    case 96784904:
                                        engineState = error;
                                        break;
                                    case 1316806720:
                                        if (!state.equals("starting")) {
                                            engineState = error;
                                            break;
                                        }
                                        engineState = EngineState.STARTING;
                                        break;
                                    case 1550783935:
                                        if (!state.equals("running")) {
                                            engineState = error;
                                            break;
                                        }
                                        engineState = running;
                                        break;
                                    default:
                                        engineState = error;
                                        break;
                                }
                            } else {
                                engineState = error;
                            }
                            MonitorViewModel monitorViewModel = activity.monitorViewModel;
                            if (monitorViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("monitorViewModel");
                                throw null;
                            }
                            MonitorViewModel.applyState(monitorViewModel, engineState);
                            // When the engine stops or fails, the current message is dropped and
                            // active is cleared, so a later start does not believe a transmission
                            // is still running.
                            if (engineState == stopped || engineState == error) {
                                TransmitViewModel transmitViewModel = activity.transmitViewModel;
                                if (transmitViewModel == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("transmitViewModel");
                                    throw null;
                                }
                                transmitViewModel.currentMessage = null;
                                transmitViewModel.active = false;
                            }
                            // Reaching RUNNING triggers processTxQueue, so messages queued while
                            // the engine was down start once it is ready.
                            if (engineState == running) {
                                MainActivity.processTxQueue(activity);
                            }
                            break;
                        }
                        case 948578508: {
                            if (!action.equals("com.garnedor.example.ACTION_ERROR")) {
                                break;
                            }
                            String messageExtra = intent.getStringExtra("error_message");
                            // A missing message becomes "Unknown error". Like every status update
                            // in this branch, it changes nothing when no monitor status exists
                            // yet.
                            String message = messageExtra == null ? "Unknown error" : messageExtra;
                            MonitorViewModel monitorViewModel = activity.monitorViewModel;
                            if (monitorViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("monitorViewModel");
                                throw null;
                            }
                            MutableLiveData status = monitorViewModel.status;
                            MonitorState current = (MonitorState) status.getValue();
                            status.setValue(current != null
                                    ? MonitorState.copy$default(current, null, 0, 0.0F, 0.0F, 0L, null, 0.0F, 0L, false,
                                    message, 511)
                                    : null);
                            break;
                        }
                        case 19462293: {
                            if (!action.equals("com.garnedor.example.ACTION_AUTO_DRIFT")) {
                                break;
                            }
                            MonitorViewModel monitorViewModel = activity.monitorViewModel;
                            if (monitorViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("monitorViewModel");
                                throw null;
                            }
                            // The drift flag defaults to off, so a broadcast without the extra
                            // turns auto drift off in the status.
                            boolean autoDriftOn = intent.getBooleanExtra("auto_drift_on", false);
                            MutableLiveData status = monitorViewModel.status;
                            MonitorState current = (MonitorState) status.getValue();
                            status.setValue(current != null
                                    ? MonitorState.copy$default(current, null, 0, 0.0F, 0.0F, 0L, null, 0.0F, 0L,
                                    autoDriftOn, null, 767)
                                    : null);
                            break;
                        }
                        case 992507325: {
                            if (!action.equals("com.garnedor.example.ACTION_RIG_STATUS")) {
                                break;
                            }
                            boolean connected = intent.getBooleanExtra("rig_connected", false);
                            MonitorViewModel monitorViewModel = activity.monitorViewModel;
                            if (monitorViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("monitorViewModel");
                                throw null;
                            }
                            // transmitting is taken from the rig_opening extra, and connected
                            // defaults to false when its extra is absent.
                            monitorViewModel.transmitting = intent.getBooleanExtra("rig_opening", false);
                            monitorViewModel.rigConnected.setValue(Boolean.valueOf(connected));
                            break;
                        }
                        case -1521310392: {
                            if (!action.equals("com.garnedor.example.ACTION_AUDIO_DEVICE_LOST")) {
                                break;
                            }
                            String deviceExtra = intent.getStringExtra("audio_device");
                            // A missing device name is shown as "Audio device" in the formatted
                            // message, which then serves as the status error text and the toast.
                            String message = activity.getString(R.string.audio_device_lost,
                                    deviceExtra == null ? "Audio device" : deviceExtra);
                            MonitorViewModel monitorViewModel = activity.monitorViewModel;
                            if (monitorViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("monitorViewModel");
                                throw null;
                            }
                            MutableLiveData status = monitorViewModel.status;
                            MonitorState current = (MonitorState) status.getValue();
                            // Losing the device sets the status to ERROR with the message, marks
                            // audio inactive and resets the waterfall so no stale spectrum is
                            // drawn.
                            status.setValue(current != null
                                    ? MonitorState.copy$default(current, error, 0, 0.0F, 0.0F, 0L, null, 0.0F, 0L, false,
                                    message, 510)
                                    : null);
                            monitorViewModel.audioActive.setValue(Boolean.FALSE);
                            monitorViewModel.waterfall.reset();
                            if (!activity.suppressToasts) {
                                // Duration 1 is Toast.LENGTH_LONG. Nothing is shown while
                                // suppressToasts is set.
                                Toast.makeText(activity, message, 1).show();
                            }
                            break;
                        }
                        case 1195417395: {
                            if (!action.equals("com.garnedor.example.ACTION_TIME_DRIFT")) {
                                break;
                            }
                            // The drift defaults to 0 ms when the extra is missing and is copied
                            // into the monitor status as it arrives.
                            long driftMs = intent.getLongExtra("time_drift_ms", 0L);
                            MonitorViewModel monitorViewModel = activity.monitorViewModel;
                            if (monitorViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("monitorViewModel");
                                throw null;
                            }
                            MutableLiveData status = monitorViewModel.status;
                            MonitorState current = (MonitorState) status.getValue();
                            status.setValue(current != null
                                    ? MonitorState.copy$default(current, null, 0, 0.0F, 0.0F, 0L, null, 0.0F, driftMs,
                                    false, null, 895)
                                    : null);
                            break;
                        }
                        case -1698964581: {
                            if (!action.equals("com.garnedor.example.ACTION_AUDIO_DEVICE")) {
                                break;
                            }
                            String deviceExtra = intent.getStringExtra("audio_device");
                            // A missing device name is stored as "Unknown" in the monitor status.
                            String device = deviceExtra == null ? "Unknown" : deviceExtra;
                            MonitorViewModel monitorViewModel = activity.monitorViewModel;
                            if (monitorViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("monitorViewModel");
                                throw null;
                            }
                            MutableLiveData status = monitorViewModel.status;
                            MonitorState current = (MonitorState) status.getValue();
                            status.setValue(current != null
                                    ? MonitorState.copy$default(current, null, 0, 0.0F, 0.0F, 0L, device, 0.0F, 0L,
                                    false, null, 991)
                                    : null);
                            break;
                        }
                        case -674572356: {
                            if (!action.equals("com.garnedor.example.ACTION_RADIO_FREQUENCY")) {
                                break;
                            }
                            long frequencyHz = intent.getLongExtra("radio_frequency_hz", 0L);
                            // Only a positive frequency is applied, so a zero or missing extra
                            // leaves both the status and the frequency value unchanged.
                            if (frequencyHz > 0L) {
                                MonitorViewModel monitorViewModel = activity.monitorViewModel;
                                if (monitorViewModel == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("monitorViewModel");
                                    throw null;
                                }
                                MutableLiveData status = monitorViewModel.status;
                                MonitorState current = (MonitorState) status.getValue();
                                status.setValue(current != null
                                        ? MonitorState.copy$default(current, null, 0, 0.0F, 0.0F, frequencyHz, null, 0.0F,
                                        0L, false, null, 1007)
                                        : null);
                                monitorViewModel.frequency.setValue(Long.valueOf(frequencyHz));
                            }
                            break;
                        }
                        case -1016095123: {
                            if (!action.equals("com.garnedor.example.ACTION_SPECTRUM")) {
                                break;
                            }
                            float[] bins = intent.getFloatArrayExtra("bins");
                            float binHz = intent.getFloatExtra("bin_hz", 0.0F);
                            float powerDb = intent.getFloatExtra("power_db", 0.0F);
                            float peakDb = intent.getFloatExtra("peak_db", 0.0F);
                            // A spectrum broadcast without bins is ignored completely, including
                            // the counter and the status update.
                            if (bins != null) {
                                // Every spectrum frame increments the counter, and every 20th one
                                // is logged with its size and power values.
                                long count = activity.spectrumCount + 1L;
                                activity.spectrumCount = count;
                                if (count % 20L == 0L) {
                                    Log.i("JS8MainActivity",
                                            "Spectrum broadcasts: count=" + count + " bins=" + bins.length + " binHz="
                                            + binHz + " power=" + powerDb + " peak=" + peakDb);
                                }
                                MonitorViewModel monitorViewModel = activity.monitorViewModel;
                                if (monitorViewModel == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("monitorViewModel");
                                    throw null;
                                }
                                WaterfallRenderer waterfall = monitorViewModel.waterfall;
                                // The waterfall is fed only when bins are present and binHz is
                                // positive. spectrum and status still update when this block is
                                // skipped.
                                if (bins.length != 0 && !(binHz <= 0.0F)) {
                                    // resample the incoming bins onto the waterfall's fixed bin spacing
                                    float step = 0.7324219F / binHz;
                                    int bin = 0;
                                    int binCount;
                                    float[] resampled;
                                    while (true) {
                                        binCount = WaterfallRenderer.BIN_COUNT;
                                        resampled = waterfall.bins;
                                        if (bin >= binCount) {
                                            break;
                                        }
                                        // Each output bin reads the input by linear interpolation
                                        // and is then multiplied by 10. If the incoming spacing is
                                        // half the waterfall's, step is 2, and output bin 3 reads
                                        // input index 6.
                                        float position = bin * step;
                                        int lower = (int) position;
                                        int upper = lower + 1;
                                        float value;
                                        // Output bins that fall past the end of the input are set
                                        // to 0 instead of reading outside the array.
                                        if (upper < bins.length) {
                                            float lowerValue = bins[lower];
                                            value = ((bins[upper] - lowerValue) * (position - lower) + lowerValue) * 10.0F;
                                        } else {
                                            value = 0.0F;
                                        }
                                        resampled[bin] = value;
                                        bin++;
                                    }
                                    long nowMs = System.currentTimeMillis();
                                    // sample position within the current minute at 12 kHz
                                    int sample = (int) (12 * (nowMs % 60000L));
                                    // lastSample starts at Integer.MAX_VALUE. The first frame
                                    // therefore seeds cycleFrames from how far into the minute it
                                    // arrives, then stores its position.
                                    if (waterfall.lastSample == Integer.MAX_VALUE) {
                                        waterfall.cycleFrames = sample / 6192 * 2;
                                        waterfall.lastSample = sample;
                                    }
                                    // cycle counts whole cycleSeconds periods since the epoch.
                                    // When it changes, the running sums are cleared so each period
                                    // starts its own average.
                                    long cycle = nowMs / 1000 / waterfall.cycleSeconds;
                                    long cycleIndex = waterfall.cycleIndex;
                                    float[] cycleSum = waterfall.cycleSum;
                                    if (cycle != cycleIndex) {
                                        Arrays.fill(cycleSum, 0, cycleSum.length, 0.0F);
                                        waterfall.cycleIndex = cycle;
                                    }
                                    // cycleFrames wraps at the number of frames one period can
                                    // hold, with both factors computed from cycleSeconds.
                                    waterfall.cycleFrames %= waterfall.cycleSeconds * 12000 / 6192 * 2;
                                    // Frames in the first 2048 samples of a minute reset
                                    // cycleFrames and update no averages. A position lower than
                                    // the last one means the minute rolled over, which also clears
                                    // the sums.
                                    if (sample >= 2048) {
                                        if (sample < waterfall.lastSample) {
                                            Arrays.fill(cycleSum, 0, cycleSum.length, 0.0F);
                                            waterfall.cycleFrames = 0;
                                        }
                                        // cycleMean is each bin's running sum, scaled down by
                                        // 1000, divided by the frame count. cycleFrames is raised
                                        // before the division, so it is never zero here.
                                        waterfall.cycleFrames++;
                                        int meanIndex = 0;
                                        float[] mean;
                                        while (true) {
                                            mean = waterfall.cycleMean;
                                            if (meanIndex >= binCount) {
                                                break;
                                            }
                                            float previous = cycleSum[meanIndex];
                                            mean[meanIndex] = (cycleSum[meanIndex] = resampled[meanIndex] / 1000.0F + previous)
                                                    / waterfall.cycleFrames;
                                            meanIndex++;
                                        }
                                        // The normalised picture is rebuilt only on every tenth
                                        // frame of a cycle. The median work below is expensive, so
                                        // it runs at that slower rate.
                                        if (waterfall.cycleFrames % 10 == 0) {
                                            // The smoothing setting minus one, passed through
                                            // A0.b_2.n with the bounds of SMOOTH_WIDTHS, picks the
                                            // smoothing width.
                                            int smoothing = waterfall.settings.smoothing - 1;
                                            int[] widths = WaterfallRenderer.SMOOTH_WIDTHS;
                                            int width = widths[RangesKt.coerceIn(smoothing, 0, widths.length - 1)];
                                            // The median window is ten times the width, capped at
                                            // 150, then multiplied by four. A width of 3 gives a
                                            // window of 120, half 60, and centres from 61.
                                            int windowSize = Math.min(width * 10, 150) * 4;
                                            int half = windowSize / 2;
                                            int first = half + 1;
                                            int tail = binCount - half;
                                            int last = tail - 1;
                                            float[] baseline = new float[8192];
                                            int medianIndex = RangesKt.coerceIn(MathKt.roundToInt(windowSize * 0.5F), 0, windowSize - 1);
                                            float[] window = new float[windowSize];
                                            // running median baseline, sampled every 20 bins
                                            for (int center = first; center <= last; center += 20) {
                                                int start = center - half;
                                                System.arraycopy(mean, start, window, 0, windowSize);
                                                if (windowSize > 1) {
                                                    Arrays.sort(window);
                                                }
                                                baseline[center] = window[medianIndex];
                                                int end = center + 10;
                                                for (int fillIndex = center - 10; fillIndex < end; fillIndex++) {
                                                    baseline[fillIndex] = baseline[center];
                                                }
                                            }
                                            // Bins before the first centre take the first centre's
                                            // value, and bins from the tail onward take the last
                                            // centre's value, so the baseline covers every bin.
                                            for (int fillIndex = 0; fillIndex < first; fillIndex++) {
                                                baseline[fillIndex] = baseline[first];
                                            }
                                            for (; tail < binCount; tail++) {
                                                baseline[tail] = baseline[last];
                                            }
                                            // The baseline peak is taken only over the middle 80
                                            // percent of bins, so the band edges do not set the
                                            // scale of the floor.
                                            int from = binCount / 10;
                                            int to = binCount * 9 / 10;
                                            float peak = -3.4028235E38F;
                                            float baselinePeak = -3.4028235E38F;
                                            for (; from < to; from++) {
                                                baselinePeak = Math.max(baselinePeak, baseline[from]);
                                            }
                                            // The floor is a thousandth of that peak. It keeps the
                                            // division below away from zero where the baseline is
                                            // near zero.
                                            float floor = baselinePeak * 0.001F;
                                            int normIndex = 0;
                                            float[] normalized;
                                            while (true) {
                                                normalized = waterfall.normalized;
                                                if (normIndex >= binCount) {
                                                    break;
                                                }
                                                // Each bin is divided by its local baseline, so a
                                                // signal shows as a ratio above the surrounding
                                                // noise rather than as raw power.
                                                normalized[normIndex] = mean[normIndex] / (baseline[normIndex] + floor);
                                                normIndex++;
                                            }
                                            // Smoothing runs twice, first into a scratch array and
                                            // then back into normalized, and is skipped for widths
                                            // below 2.
                                            if (width >= 2) {
                                                float[] scratch = new float[6827];
                                                WaterfallRenderer.smooth(normalized, scratch, binCount, width);
                                                WaterfallRenderer.smooth(scratch, normalized, binCount, width);
                                            }
                                            // The lowest 250 bins are forced to zero before the
                                            // range is measured, so they cannot set the peak.
                                            for (int index = 0; index < 250; index++) {
                                                normalized[index] = 0.0F;
                                            }
                                            float minimum = Float.MAX_VALUE;
                                            for (int index = 682; index < 3686; index++) {
                                                minimum = Math.min(minimum, normalized[index]);
                                            }
                                            for (int index = 0; index < binCount; index++) {
                                                peak = Math.max(peak, normalized[index]);
                                            }
                                            // The minimum over a fixed middle range and the peak
                                            // over all bins map values onto 0 to 50. With peak 3
                                            // and minimum 1, the scale is 25, a value of 2 becomes
                                            // 25, and anything below the minimum becomes 0.
                                            float scale = peak > minimum ? 50.0F / (peak - minimum) : 0.0F;
                                            int length = normalized.length;
                                            for (int index = 0; index < length; index++) {
                                                normalized[index] = Math.max(0.0F, (normalized[index] - minimum) * scale);
                                            }
                                        }
                                        // normalizedDirty is raised on every frame past the start
                                        // threshold, even when no rebuild happened in this frame.
                                        waterfall.normalizedDirty = true;
                                    } else {
                                        // cycleFrames is cleared in the early part of the minute,
                                        // so the averages start counting again once the threshold
                                        // is passed.
                                        waterfall.cycleFrames = 0;
                                    }
                                    // Stored on every frame so the next frame can detect the
                                    // minute rolling over.
                                    waterfall.lastSample = sample;
                                    int accumCount = waterfall.accumCount;
                                    float[] accum = waterfall.accum;
                                    // The first frame of a batch is copied and later frames are
                                    // added on. averaged receives the batch mean once the
                                    // averaging count is reached, with any setting below 1 counted
                                    // as 1.
                                    if (accumCount == 0) {
                                        int length = resampled.length;
                                        System.arraycopy(resampled, 0, accum, 0, length);
                                    } else {
                                        for (int index = 0; index < binCount; index++) {
                                            accum[index] += resampled[index];
                                        }
                                    }
                                    int frames = ++waterfall.accumCount;
                                    int averaging = waterfall.settings.averaging;
                                    // With averaging set to 4, frames one to four are summed and
                                    // the fourth divides by 4. The accumulator then restarts, and
                                    // the averaged row is marked ready and dirty.
                                    if (frames >= (averaging < 1 ? 1 : averaging)) {
                                        for (int index = 0; index < binCount; index++) {
                                            float average = accum[index] / waterfall.accumCount;
                                            waterfall.averaged[index] = average;
                                        }
                                        waterfall.accumCount = 0;
                                        waterfall.hasAverage = true;
                                        waterfall.averagedDirty = true;
                                    }
                                    // Every frame stamps lastUpdate. The animator is posted only
                                    // once, when no animation is running and an averaged row
                                    // exists, so repeated frames do not stack animations.
                                    long updatedAt = waterfall.lastUpdate = SystemClock.uptimeMillis();
                                    if (!waterfall.animating && waterfall.hasAverage) {
                                        waterfall.animating = true;
                                        waterfall.animStart = updatedAt;
                                        waterfall.fade = 1.0F;
                                        waterfall.handler.post(waterfall.animator);
                                    }
                                }
                                // The raw bins, not the resampled copy, are published. The status
                                // gets the frame's power and peak values, and only when a status
                                // already exists.
                                SpectrumData spectrum = new SpectrumData(bins, binHz, powerDb, peakDb);
                                monitorViewModel.spectrum.setValue(spectrum);
                                MutableLiveData status = monitorViewModel.status;
                                MonitorState current = (MonitorState) status.getValue();
                                status.setValue(current != null
                                        ? MonitorState.copy$default(current, null, 0, powerDb, peakDb, 0L, null, 0.0F, 0L,
                                        false, null, 1011)
                                        : null);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                return;
            }
        }
    }
}
