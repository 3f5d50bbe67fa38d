/*
 * Holds seven service routines selected by task, most of which re-post themselves on a service
 * handler. Task 0 runs on 15-second wall-clock boundaries, picks a band from the schedule
 * preference and announces a frequency hop. Task 2 checks idle time each minute and switches off
 * auto reply and the timers. Task 3 drives the one-second station, queue, beacon and reply ticks
 * plus the deferred actions. Task 5 polls CAT status and frequency. The default task watches the
 * engine during a transmission, keying and releasing PTT and broadcasting per-frame progress. All
 * of them read and write JS8EngineService fields directly.
 */
package com.garnedor.example.service;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import androidx.preference.PreferenceManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.collections.ArrayDeque;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.garnedor.core.JS8Engine;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.receiver.MessageLogWriter;
import app.ui3.ColumnComparator;
import app.state.FragmentRegistry;
import app.ui3.Js8Util;
import app.receiver.LogWriteTask;

/**
 * Periodic service tasks: 0 band schedule, 1 TX handler post, 2 idle timeout, 3 one-second tick,
 * 4 radio reconnect, 5 CAT poll, any other value the TX monitor.
 */
public final class EngineTickTask implements Runnable {
    public final int task;
    public final JS8EngineService service;

    public EngineTickTask(JS8EngineService service, int task) {
        this.task = task;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (this.task) {
            case 0:
                {
                    JS8EngineService service = this.service;
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(service);
                    // With auto band switching off, the task still reschedules itself below, so
                    // turning it on takes effect at the next 15-second boundary.
                    if (sharedPreferences.getBoolean("js8cfg_auto_switch_bands", false)) {
                        service.refreshSchedule();
                        long scheduledFreq = service.scheduledFreq;
                        // A nonzero scheduled frequency that the radio is not on clears the change
                        // flag; a changed schedule text below sets it again.
                        if (scheduledFreq != 0L && service.currentFreq != scheduledFreq) {
                            service.scheduleChanged = false;
                        }
                        String schedule = "";
                        String string = sharedPreferences.getString("js8cfg_schedule", "");
                        if (string != null) {
                            schedule = string;
                        }
                        // Comparing the whole schedule text detects edits; a changed schedule lets
                        // the same frequency be announced again even if it equals scheduledFreq.
                        if (!schedule.equals(service.lastSchedule)) {
                            service.lastSchedule = schedule;
                            service.scheduleChanged = true;
                        }
                        // No new hop is chosen while one is pending, the radio is busy or a hop is
                        // in progress.
                        if (JS8EngineService.scheduledHopHz == 0L && !service.isRadioBusy()
                                && !JS8EngineService.hopInProgress) {
                            // Minute of the UTC day taken from epoch time, e.g. 13:30:30 UTC gives
                            // 810.5; the fraction means a slot ending at 810 no longer matches.
                            double minuteOfDay = System.currentTimeMillis() % 86400000L / 60000.0;
                            Iterable lines = StringsKt.split(schedule, new char[]{}, false, 0);
                            ArrayList entries = new ArrayList<>();
                            for (Object line : lines) {
                                if (!StringsKt.isBlank((String) line)) {
                                    entries.add(line);
                                }
                            }
                            ArrayList rows = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                            int size = entries.size();
                            int index = 0;
                            while (index < size) {
                                Object entry = entries.get(index);
                                index++;
                                List fields = StringsKt.split((String) entry, new char[]{}, false, 0);
                                // A line without its frequency, start and end is skipped.
                                if (fields.size() >= 3) {
                                    rows.add(fields);
                                }
                            }
                            Function1[] selectors = {ListFunctions.FIELD1_DECODER, ListFunctions.FIELD2_DECODER};
                            // Sorted with the comparator built from the two field selectors; the
                            // backward walk below then picks the last containing row in that
                            // order.
                            List sorted = CollectionsKt.sortedWith(rows, new ColumnComparator(1, selectors));
                            // Last entry whose time slot contains the current minute, also across midnight.
                            Object match = null;
                            ListIterator iterator = sorted.listIterator(sorted.size());
                            while (iterator.hasPrevious()) {
                                Object candidate = iterator.previous();
                                List fields = (List) candidate;
                                int startMinute = JS8EngineService.parseTimeSlot((String) fields.get(1));
                                int endMinute = JS8EngineService.parseTimeSlot((String) fields.get(2));
                                double start = startMinute;
                                // A slot whose end is before its start wraps past midnight: start
                                // 1380 and end 60 match minute 1400 or 30, but not 600.
                                if (start <= minuteOfDay && minuteOfDay <= endMinute
                                        || endMinute < startMinute && (start <= minuteOfDay || minuteOfDay <= endMinute)) {
                                    match = candidate;
                                    break;
                                }
                            }
                            List matched = (List) match;
                            if (matched != null) {
                                String frequencyText = (String) matched.get(0);
                                if (frequencyText != null) {
                                    // A frequency field that is not a whole number makes the
                                    // matched slot do nothing; the search does not fall back to an
                                    // earlier row.
                                    Long frequency = StringsKt.toLongOrNull(frequencyText);
                                    if (frequency != null) {
                                        long longValue = frequency;
                                        // Announces only when the schedule changed or the
                                        // frequency differs from the last scheduled one, and never
                                        // when the radio is already on it.
                                        if ((service.scheduleChanged || longValue != service.scheduledFreq)
                                                && longValue != service.currentFreq) {
                                            service.scheduleChanged = false;
                                            service.scheduledFreq = longValue;
                                            JS8EngineService.scheduledHopHz = longValue;
                                            // The hop gets 30 s: the deadline and the posted
                                            // hopTimeoutRunnable use the same delay.
                                            JS8EngineService.hopDeadlineMs = System.currentTimeMillis() + 30000L;
                                            Log.i("JS8EngineService",
                                                    "Scheduled frequency change to " + longValue + "");
                                            LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent("com.garnedor.example.ACTION_SCHEDULE_HOP")
                                                    .putExtra("frequency_hz", longValue));
                                            service.tickHandler.postDelayed(service.hopTimeoutRunnable, 30000L);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Waits until the next multiple of 15 s of wall time, e.g. at ...:07.400 the
                    // delay is 7 600 ms; exactly on a boundary it waits the full 15 s.
                    this.service.tickHandler.postDelayed(this, 15000L - System.currentTimeMillis() % 15000L);
                    return;
                }
            case 1:
                {
                    JS8EngineService service = this.service;
                    Handler handler = service.txHandler;
                    // Only posts engine task 24 to the TX handler, so it runs on that handler's
                    // thread; this task does not reschedule itself.
                    handler.post(new EngineTask(service, 24));
                    return;
                }
            case 2:
                {
                    JS8EngineService service = this.service;
                    // The value is truncated to whole minutes; zero or less disables the timeout.
                    long timeoutMinutes = (long) service.readDoublePref("", 60.0);
                    // A nonzero idleTimeoutMinutes marks a timeout already taken, so it does not
                    // fire again while that field stays set; with 60 minutes it needs 3 600 000 ms
                    // since lastActivityMs.
                    if (timeoutMinutes > 0L && JS8EngineService.idleTimeoutMinutes == 0L
                            && System.currentTimeMillis() - JS8EngineService.lastActivityMs >= timeoutMinutes * 60000L) {
                        Log.i("JS8EngineService", "Idle timeout after " + timeoutMinutes + " minutes");
                        JS8EngineService.idleTimeoutMinutes = timeoutMinutes;
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(service);
                        // The auto-reply preference and both timer flags are saved into service
                        // fields before anything below switches them off.
                        service.autoReplyBeforeIdle = sharedPreferences.getBoolean("autoreply_enabled", false);
                        service.autoReplyState = FragmentRegistry.cqTimerOn;
                        service.autoReplyHistory = FragmentRegistry.heartbeatTimerOn;
                        Handler handler = service.txHandler;
                        handler.post(new EngineTask(service, 14));
                        sharedPreferences.edit().putBoolean("autoreply_enabled", false).apply();
                        service.applyAutoReplyState(false, false);
                        service.stopTimers();
                        LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent("com.garnedor.example.ACTION_IDLE_TIMEOUT"));
                    }
                    // Checked once a minute whatever the outcome, so the timeout can trigger up to
                    // a minute late.
                    this.service.tickHandler.postDelayed(this, 60000L);
                    return;
                }
            case 3:
                {
                    long currentTimeMillis = System.currentTimeMillis();
                    JS8EngineService service = this.service;
                    // The station tick runs only when there is a current station; the other three
                    // ticks run every second with the same timestamp.
                    String station = service.currentStation();
                    if (station != null) {
                        service.runStationTick(currentTimeMillis, station);
                    }
                    service.runQueueTick(currentTimeMillis);
                    service.runBeaconTick(currentTimeMillis);
                    service.runReplyTick(currentTimeMillis);
                    boolean deferEnabled = service.deferActionsEnabled;
                    ArrayDeque deferred = service.deferredActions;
                    // With deferral off, queued actions are dropped, not run.
                    if (!deferEnabled) {
                        deferred.clear();
                    } else if (!deferred.isEmpty()) {
                        // Example: a 15 s period gives 15 * 4 / 5 = 12, so the actions run once
                        // more than 12 s of the period have passed; integer arithmetic truncates,
                        // so a 7 s period gives 5.
                        int periodSeconds = Js8Util.periodSeconds(service.currentSubmode());
                        // Run deferred actions once four fifths of the period have passed.
                        if (service.nowMillis() / 1000 - service.lastPeriodStart > periodSeconds * 4 / 5) {
                            // Drains the whole queue in order; an action queued by another action
                            // during the drain also runs in this pass.
                            while (!deferred.isEmpty()) {
                                ((Function0) deferred.removeFirst()).invoke();
                            }
                        }
                    }
                    service.tickHandler.postDelayed(this, 1000L);
                    return;
                }
            case 4:
                {
                    JS8EngineService service = this.service;
                    // Reconnects only while the engine is running or starting; otherwise the task
                    // ends without re-posting.
                    if (service.engine != null || service.engineStarting) {
                        if (this.service.isRadioBusy()) {
                            // Retries on the main handler in one-second steps until the radio is
                            // free.
                            this.service.mainHandler.postDelayed(this, 1000L);
                        } else {
                            Log.i("JS8EngineService", "Radio settings changed; reconnecting the radio");
                            this.service.reconnecting = true;
                            this.service.disconnectRadio();
                            this.service.refreshSchedule();
                            this.service.setupRadio();
                            this.service.connectRig(null);
                        }
                    }
                    return;
                }
            case 5:
                {
                    JS8EngineService service = this.service;
                    service.updateRigStatus(service.isRigConnected());
                    service.pollRigFrequency();
                    Handler catPollHandler = service.catPollHandler;
                    long intervalSeconds = (long) service.readDoublePref("js8cfg_cat_poll_interval", 1.0);
                    // The interval is truncated to whole seconds with a floor of 1 s: 0.5 or 0
                    // both poll every second, and 2.7 polls every 2 s.
                    catPollHandler.postDelayed(this, (intervalSeconds < 1L ? 1L : intervalSeconds) * 1000L);
                    return;
                }
            default:
                {
                    // The generation is read first, so PTT and status calls below refer to the
                    // transmission this pass started with; the checks under txLock drop results
                    // whose generation has moved on.
                    int generation = this.service.txGeneration;
                    JS8EngineService service = this.service;
                    JS8Engine engine = service.engine;
                    // Without an engine, the monitor marks TX inactive and stops re-posting.
                    if (engine == null) {
                        service.txActive = false;
                    } else {
                        boolean transmitting = engine.isTransmitting();
                        boolean transmittingAudio = engine.isTransmittingAudio();
                        int txMillisecondsUntilAudio = engine.txMillisecondsUntilAudio();
                        this.service.engineTransmitting = transmitting;
                        this.service.engineTransmittingAudio = transmittingAudio;
                        // Transmission over: the flags are cleared and the state is published
                        // before PTT is released, and the monitor does not re-post from this
                        // branch.
                        if (!transmitting) {
                            service.txActive = false;
                            service.txAudioActive = false;
                            service.onTxIdle();
                            JS8EngineService.publishTxState(this.service, false, engine);
                            this.service.txQueued = false;
                            if (this.service.isRigConnected()) {
                                // With a rig, release goes through setPtt with a callback that
                                // carries this generation.
                                service.setPtt(false, generation, new PttReleaseCallback(generation, service));
                            } else {
                                boolean sameGeneration = false;
                                synchronized (service.txLock) {
                                    if (generation == service.txGeneration) {
                                        sameGeneration = true;
                                    }
                                }
                                // Without a rig, "finished" is reported here, but only if no newer
                                // transmission has taken over the generation.
                                if (sameGeneration) {
                                    this.service.reportTxStatus("finished");
                                }
                            }
                        } else {
                            boolean noRig = Objects.equals(this.service.rigType, "none");
                            boolean rigConnected = this.service.isRigConnected();
                            // Rig type "none" runs without rig control; any other type with no
                            // connection fails the transmission and the monitor stops.
                            if (!noRig && !rigConnected) {
                                this.service.failTx(generation, "Rig control is not connected");
                            } else {
                                // The PTT lead is the delay preference in ms plus a per-submode
                                // margin: submode 0 or 4 adds 500, submode 1 adds 200, any other
                                // adds 100; a 0.2 s delay in submode 1 gives 400 ms.
                                int pttDelay = (int) (service.readDoublePref("", 0.2) * 1000.0);
                                int submode = service.currentSubmode();
                                int modeLead;
                                if (submode != 0) {
                                    if (submode == 1) {
                                        modeLead = 200;
                                    } else if (submode != 4) {
                                        modeLead = 100;
                                    } else {
                                        modeLead = 500;
                                    }
                                } else {
                                    modeLead = 500;
                                }
                                // With a 400 ms lead, PTT is requested on each pass from 400 ms
                                // before the audio until it starts, because the monitor polls
                                // every 25 ms inside that window.
                                int pttLead = pttDelay + modeLead;
                                // Key the rig shortly before the audio starts.
                                if (rigConnected && !transmittingAudio && txMillisecondsUntilAudio >= 0
                                        && txMillisecondsUntilAudio <= pttLead) {
                                    this.service.setPtt(true, generation, null);
                                }
                                if (transmittingAudio && rigConnected) {
                                    boolean pttReady;
                                    // Audio may not play until PTT for this same generation is
                                    // keyed and confirmed and the TX is not cancelled; otherwise
                                    // the engine is held back and checked again in 25 ms.
                                    synchronized (service.txLock) {
                                        pttReady = generation == service.txGeneration && service.pttKeyed
                                                && service.pttConfirmed && !service.txCancelled;
                                    }
                                    if (!pttReady) {
                                        engine.setTransmitReady(false);
                                        Handler handler = this.service.txMonitorHandler;
                                        handler.postDelayed(this, 25L);
                                        return;
                                    }
                                }
                                // txAudioActive turns the start of audio into a single event, so
                                // each audio start yields one log line, one status report and one
                                // frame broadcast.
                                if (transmittingAudio && !service.txAudioActive) {
                                    service.txAudioActive = true;
                                    MessageLogWriter log = service.txLog;
                                    if (log != null) {
                                        // The frame now playing sits at index started minus one;
                                        // getOrNull yields null while no frame has started.
                                        String frame = (String) CollectionsKt.getOrNull(engine.txFrameTexts(), engine.txFramesStarted() - 1);
                                        if (frame != null) {
                                            long now = service.nowMillis();
                                            long frequency = service.currentFreq;
                                            int periodSeconds = Js8Util.periodSeconds(service.txSubmode);
                                            if (log.enabled) {
                                                long millisPerSecond = 1000;
                                                // Rounds down to the start of the period: with a 15
                                                // s period and now at ...:37.800, 37 % 15 = 7, so 7
                                                // 000 ms are removed, giving ...:30.800.
                                                long periodStart = now - now / millisPerSecond % periodSeconds * millisPerSecond;
                                                String line = log.timeFormat.format(new Date(periodStart)) + "  Transmitting "
                                                        + MessageLogWriter.formatFrequency(frequency) + "" + frame;
                                                if (log.enabled) {
                                                    // The line is written on the log's executor, so file
                                                    // writing happens off this handler's thread.
                                                    log.executor.execute(new LogWriteTask(null, log, line, 6));
                                                }
                                            }
                                        }
                                    }
                                    this.service.reportTxStatus("started");
                                    List<String> frames = engine.txFrameTexts();
                                    int txFramesStarted = engine.txFramesStarted();
                                    int frameIndex = txFramesStarted - 1;
                                    // Skipped when the started count does not point inside the
                                    // frame list, e.g. with 0 started or more started than there
                                    // are frames.
                                    if (!frames.isEmpty() && frameIndex >= 0 && frameIndex < frames.size()) {
                                        Intent intent = new Intent("com.garnedor.example.ACTION_TX_FRAME");
                                        intent.putExtra("tx_frame_text", frames.get(frameIndex));
                                        intent.putExtra("tx_frame_index", frameIndex);
                                        intent.putExtra("tx_frame_is_data", frameIndex > 0 || engine.txFirstFrameIsData());
                                        intent.putExtra("tx_frame_count", frames.size());
                                        Pattern pattern = Pattern.compile("");
                                        CharSequence firstFrame = frames.get(0);
                                        Matcher matcher = pattern.matcher(firstFrame);
                                        MatchResult prefixMatch = matcher.find(0) ? matcher.toMatchResult() : null;
                                        int prefixLength;
                                        if (prefixMatch != null) {
                                            prefixLength = prefixMatch.group().length();
                                        } else {
                                            prefixLength = 0;
                                        }
                                        // Characters sent are the lengths of all started frames
                                        // minus the first-frame prefix, floored at 0; frames of 12
                                        // and 10 chars, both started, with a 4-char prefix give
                                        // 18.
                                        Iterator iterator = CollectionsKt.take(frames, txFramesStarted).iterator();
                                        int startedLength = 0;
                                        while (iterator.hasNext()) {
                                            startedLength += ((String) iterator.next()).length();
                                        }
                                        int charsSent = startedLength - prefixLength;
                                        intent.putExtra("tx_frame_chars_sent", charsSent < 0 ? 0 : charsSent);
                                        // The typed-text offset is set only on the first frame and
                                        // kept for later frames: the trimmed joined text length
                                        // minus the typed length, so 30 and 20 give 10; it falls
                                        // back to the prefix length when there is no typed text or
                                        // the offset lies outside the first frame.
                                        if (frameIndex == 0) {
                                            int typedStart = StringsKt.trimEnd((CharSequence) CollectionsKt.joinToString(frames, "", "", "", -1, "...", null)).toString().length()
                                                    - service.txTypedText.length();
                                            service.txTypedOffset = service.txTypedText.length() <= 0 || typedStart < 0
                                                    || typedStart > frames.get(0).length() ? prefixLength : typedStart;
                                        }
                                        Iterator typedIterator = CollectionsKt.take(frames, txFramesStarted).iterator();
                                        int sentLength = 0;
                                        while (typedIterator.hasNext()) {
                                            sentLength += ((String) typedIterator.next()).length();
                                        }
                                        // Typed characters sent use the stored offset instead of
                                        // the prefix, floored at 0, so text before the typed part
                                        // is not counted.
                                        int typedCharsSent = sentLength - service.txTypedOffset;
                                        intent.putExtra("tx_frame_typed_chars_sent", typedCharsSent >= 0 ? typedCharsSent : 0);
                                        // The full text is blanked when txTextHidden is set;
                                        // otherwise it is the joined frames with the prefix
                                        // dropped and then trimmed.
                                        intent.putExtra("tx_frame_full_text",
                                                service.txTextHidden ? ""
                                                : StringsKt.trim((CharSequence) StringsKt.drop(CollectionsKt.joinToString(frames, "", "", "", -1, "...", null), prefixLength)).toString());
                                        intent.putExtra("tx_offset_hz", service.txOffsetHz);
                                        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
                                    }
                                    JS8EngineService.publishTxState(this.service, true, engine);
                                } else if (!transmittingAudio) {
                                    if (service.txAudioActive) {
                                        service.txAudioActive = false;
                                        JS8EngineService.publishTxState(service, false, engine);
                                        if (rigConnected && !PreferenceManager.getDefaultSharedPreferences(this.service).getBoolean("", false)) {
                                            this.service.setPtt(false, generation, null);
                                        }
                                        this.service.reportTxStatus("queued");
                                    }
                                }
                                // Polls every 250 ms while audio is more than the lead plus 250 ms
                                // away, and every 25 ms near or during audio; with a 400 ms lead,
                                // 1 000 ms out gives 250 and 500 ms gives 25.
                                long delay = txMillisecondsUntilAudio > pttLead + 250L ? 250L : 25L;
                                Handler handler = this.service.txMonitorHandler;
                                handler.postDelayed(this, delay);
                            }
                        }
                    }
                    return;
                }
        }
    }
}
