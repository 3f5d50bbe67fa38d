/*
 * Keeps the modem engine, the rig link and the schedules running across three kinds of thread:
 * main-looper handlers for ticks, polls, debounces and results, the js8-tx HandlerThread for
 * transmit work and blocking rig calls, and one-off threads that open rig links. rigGeneration
 * numbers rig attempts, and both connectRig and disconnectRadio advance it, so results from an
 * older attempt fail isCurrentGeneration and are dropped. txGeneration, guarded by txLock, numbers
 * transmissions the same way. Finished directed messages go through flushGroup to auto-replies,
 * APRS-IS and IncomingMessagePersistTask. Queued text such as relays, replies and heartbeats
 * leaves as ACTION_QUEUE_TX broadcasts.
 */
package com.garnedor.example.service;

import app.tasks.TaskDispatcher;

import kotlin.jvm.functions.Function0;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.garnedor.core.BluetoothSerialBridge;
import com.garnedor.core.HamlibRigControl;
import com.garnedor.core.JS8AudioHelper;
import com.garnedor.core.JS8Engine;
import com.garnedor.core.QmxDirectSerial;
import com.garnedor.core.UsbSerialBridge;
import com.garnedor.core.UsbSerialPortCatalog;
import com.garnedor.example.R;

import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.net.SpotClient;
import app.receiver.MessageLogWriter;
import app.ui3.DecodeStore;
import app.ui3.Js8Util;
import app.ui3.DirectedMessage;
import app.data.messages.MessageRepository;
import kotlin.collections.ArrayDeque;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * The foreground service that owns the modem engine: it starts and stops the engine with the
 * service, turns the engine's callbacks (JS8EngineService$startEngine$callbackHandler$1) into
 * broadcasts and stored messages, hands queued messages to the engine and keys the rig while the
 * engine transmits, connects, tunes and polls the rig of the rig settings (connectRig), and runs the
 * CQ, heartbeat, band-hop, idle and time-drift schedules.
 * Intents: com.garnedor.example.ACTION_* (see onStartCommand); its state goes out as local
 * broadcasts (ACTION_ENGINE_STATE, ACTION_TX_STATE, ACTION_DECODE, ...).
 */
public class JS8EngineService extends Service {
    private static final String TAG = "JS8EngineService";
    /**
     * onStartCommand strips this prefix from incoming actions so its cases match on the short
     * name, and every outgoing broadcast puts it back in front.
     */
    private static final String PREFIX = "com.garnedor.example.";

    // Counters that the tasks read (the decompiled tasks name them as they please).
    public static final AtomicInteger requestCounter = new AtomicInteger();
    /**
     * Each of these names refers to the same AtomicInteger as requestCounter. Incrementing any one
     * of them advances all of them, so none is an independent count.
     */
    public static final AtomicInteger idCounter = requestCounter, decodeCounter = requestCounter,
            instanceCounter = requestCounter, sequenceCounter = requestCounter, txCounter = requestCounter,
            engineCounter = requestCounter, counter = requestCounter, activeCount = requestCounter;

    /** The last rig error, shown by the main screen's Rig Control Error dialog. */
    public static volatile String pendingRigError;
    /**
     * publishTxState sets this flag, stopEngine and onTxIdle clear it, and isRadioBusy reads it.
     */
    public static volatile boolean transmitting;
    /**
     * lastActivityMs starts at class load and is refreshed by every onStartCommand, so any intent
     * from the screens counts as activity. ACTION_IDLE_OK zeroes idleTimeoutMinutes.
     */
    public static volatile long idleSince, lastActivityMs = System.currentTimeMillis(), idleTimeoutMinutes;
    /**
     * pendingFrequency holds the last ACTION_SET_FREQUENCY value until the debounced runnable
     * takes it. scheduledHopHz is the hop waiting for an answer, and either the answer or
     * hopTimeoutRunnable clears it.
     */
    public static volatile long referenceTimeMs, pendingFrequency, lastDialHz, scheduledHopHz, hopDeadlineMs;
    public static volatile boolean hopInProgress, splitOverride;
    /** UV-Pro connections open (the shutdown task counts them down). */
    public static final AtomicInteger btechConnectionCount = new AtomicInteger();
    /** Whether the rig is connected, as last reported in ACTION_RIG_STATUS. */
    public static volatile boolean rigConnectedState;
    /** Command codes with a payload: their frames start a round that collects the later frames instead of being logged at once. */
    public static final Set<Integer> IGNORED_CODES = new HashSet<>(java.util.Arrays.asList(CommandTable.code("MSG"), CommandTable.code("MSG TO:"), CommandTable.code(">"), CommandTable.code("QUERY")));
    public static final Regex heartbeatPattern = new Regex("^\\s*\\S+:\\s+@HB\\s+HEARTBEAT\\b.*");
    private static final Pattern SPOT_PATTERN = Pattern.compile("^\\s*([A-Z0-9/@]+|<\\.{4}>):\\s+(@?[A-Z0-9/]+)\\s*([^A-Z0-9\\s]|[A-Z?]+)?\\s*(.*)$");
    /**
     * Maps a base call to the time its heartbeat was acknowledged. The map is static, so every
     * service instance shares it, and all access synchronizes on the map itself. runReplyTick
     * removes entries older than ten minutes.
     */
    private static final Map<String, Long> heartbeatAcks = new LinkedHashMap<>();
    /**
     * Maps a base call to the latest SpotRecord from recordRx, so a newer decode from the same
     * station replaces the older one.
     */
    private static final Map<String, SpotRecord> spots = new LinkedHashMap<>();

    // Handlers
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The handlers are separate objects on the same main looper. stopEngine can therefore clear
     * everything on tickHandler at once without touching rig, debounce or result posts on the
     * others.
     */
    public final Handler tickHandler = new Handler(Looper.getMainLooper());
    public final Handler catPollHandler = new Handler(Looper.getMainLooper());
    public final Handler debounceHandler = new Handler(Looper.getMainLooper());
    /**
     * Both handlers run on the js8-tx looper that onCreate creates, so transmit work and blocking
     * rig calls stay off the main thread.
     */
    public Handler txHandler, txMonitorHandler;
    private HandlerThread txThread;
    /**
     * Because of the SupervisorJob, one failed child coroutine does not cancel its siblings.
     * Children run on Main unless launched with another dispatcher, as flushGroup does with IO.
     * onDestroy cancels the whole scope.
     */
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));

    // Engine and capture
    public JS8Engine engine;
    public JS8AudioHelper audioHelper;
    /**
     * Each startEngine increments both generations. startCapture returns without doing anything
     * unless its generation equals captureGeneration. The value -1 means no audio device has been
     * chosen.
     */
    public int engineGeneration, captureGeneration, captureDeviceId = -1, selectedAudioDeviceId = -1;
    public boolean engineStarting;
    public int[] scoSources = {7, 1, 0};
    public int scoSourceIndex, scoSilenceRetries;
    public volatile boolean truSdxAudioRunning;
    public final LinkedBlockingDeque<byte[]> truSdxAudioQueue = new LinkedBlockingDeque<>();
    public int truSdxDropCount;

    // Decode state
    public final LinkedHashMap<String, Long> recentDecodes = new LinkedHashMap<>();
    public volatile String lastFrame = "";
    public volatile int currentSlot;
    public MessageLogWriter logWriter, txLog;
    /**
     * runBeaconTick removes stale entries from pendingGroups and flushes them through flushGroup.
     * relayBuffer is keyed by audio frequency and read and changed only under relayLock.
     */
    public final LinkedHashMap<Integer, PendingMessage> pendingGroups = new LinkedHashMap<>();
    public final LinkedHashMap<Integer, PendingRound> pendingFt8Rounds = new LinkedHashMap<>();
    public final LinkedHashMap<Integer, PendingGroup> relayBuffer = new LinkedHashMap<>();
    /**
     * Guards relayBuffer in findRelayKey and runQueueTick, because relay groups are looked up and
     * expired from different paths.
     */
    public final Object relayLock = new Object();
    /**
     * runQueueTick runs and removes these functions in queue order until none remain.
     */
    public final ArrayDeque<kotlin.jvm.functions.Function0<?>> pendingSpots = new ArrayDeque<>();
    public SpotClient directedLogger;
    public final Map<Integer, Long> lastSeenMap = new LinkedHashMap<>();
    public final Set<String> heardCalls = new HashSet<>();
    public final Map<String, Integer> eventCounts = new LinkedHashMap<>();
    public final DecodeStore parser = new DecodeStore();
    public final Regex cqDetector = new Regex("^\\s*\\S+:\\s+@?(ALLCALL\\s+)?CQ\\b.*");
    public MessageRepository messageRepository;
    /**
     * getMyCallsign refreshes this on every call as the trimmed, upper-cased setting. An empty
     * value means no callsign is set.
     */
    public String myCallsign = "";
    public boolean spotsEnabled, syncActive, callsignWarned;
    public long spectrumCount, dialHz, dialFrequency, dialFrequencyHz, currentFreq;
    private int relayIds, spotWindowCount, relayWindowCount;
    private long spotWindowStart, relayWindowStart;

    // Drift
    public boolean timeSyncActive, forceResync;
    /**
     * ACTION_SET_AUTO_DRIFT sets resyncEvery and autoDriftStopAfter from the same extra and resets
     * driftSamples. applyTimeCorrection restores resyncCountdown to resyncEvery.
     */
    public int driftSamples, resyncEvery, resyncCountdown, autoDriftStopAfter;
    /**
     * nowMillis adds timeDriftMs to the system clock, and applyDrift is the only place shown that
     * sets it.
     */
    public long smoothedDriftMs, timeDriftMs;

    // TX
    public final Object txLock = new Object();
    public final Object pttLock = new Object();
    public String lastError;
    /** The transmission in progress (as txGeneration). */
    public int txSerial;
    /**
     * prepareEngine increments txGeneration and copies it to txSerial under txLock. setPtt and
     * failTx ignore any call carrying another generation, so late callbacks from a finished
     * transmission cannot key or fail the next one.
     */
    public int txGeneration, txTimeoutToken, txSubmode, typingSubmode, typeaheadMode, txTypedOffset;
    public volatile boolean txActive, txAudioActive, txQueued, txCancelled, pttKeyed, pttConfirmed, pttActive;
    public volatile boolean engineTransmitting, engineTransmittingAudio, typingNotice, txTextHidden, tuning;
    /**
     * ACTION_SET_TX_OFFSET replaces txOffsetHz, which defaults to 1500 Hz. getHeartbeatFrequency
     * clamps it into 500 to 1000 Hz.
     */
    public double typingFrequency, txOffsetHz = 1500.0;
    public String txTypedText = "", pttMode = "none";
    public long txFrameCount, txSampleCount, silentFrameCount, dropCount;
    /**
     * txMonitor runs on txMonitorHandler. refreshTxState removes it and posts it again, so at most
     * one monitor chain is queued, and stopEngine removes it.
     */
    private final Runnable txMonitor = new EngineTickTask(this, 6);

    // Rig
    public String rigType = "none", rigControlType = "none";
    public HamlibRigControl hamlib;
    public RigController trusdxRig, rigController;
    public QmxSerialControl qmxControl;
    public UvProSession uvPro;
    /** The USB serial port opened for RTS/DTR PTT (PortOrUpdateTask 0). */
    public UsbSerialBridge usbBridge;
    public boolean rigBusy, qmxBusy, reconnecting, frequencyChangedByUser;
    /**
     * Each ACTION_SET_FREQUENCY removes this runnable and posts it again 300 ms later. A burst of
     * changes therefore applies only the last one.
     */
    public final Runnable pendingFrequencyRunnable = new EngineTask(this, 4);

    // Scheduling
    public long scheduledFreq;
    public boolean scheduleChanged, aprsBeaconEnabled, deferActionsEnabled;
    public String lastSchedule = "";
    public final ArrayDeque<kotlin.jvm.functions.Function0<?>> deferredActions = new ArrayDeque<>();
    public long lastPeriodStart;
    public boolean autoReplyBeforeIdle;
    public boolean autoReplyState, autoReplyHistory;
    /**
     * If this runs before the operator answers, the pending hop is gone. A later answer without a
     * frequency_hz extra then reads 0 and changes nothing.
     */
    public final Runnable hopTimeoutRunnable = () -> {
        scheduledHopHz = 0L;
        hopInProgress = false;
    };
    private final Runnable cqTask = new EngineTask(this, 3);
    /**
     * The heartbeat reschedules itself only while NavHelper.hbTimerActive is true, so clearing the
     * flag ends the chain at its next run even if the task is not removed.
     */
    private final Runnable hbTask = () -> {
        if (NavHelper.hbTimerActive) {
            sendHeartbeat();
            scheduleHeartbeat();
        }
    };
    /**
     * startEngine posts these three ticks on tickHandler, with idleTick first running after 60 s.
     * stopEngine clears them together with every other tickHandler post.
     */
    private final Runnable scheduleTick = new EngineTickTask(this, 0);
    private final Runnable idleTick = new EngineTickTask(this, 2);
    private final Runnable secondTick = new EngineTickTask(this, 3);

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered, so clients reach the service only by starting it with intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The js8-tx thread is started here because onStartCommand posts to txHandler without a
        // null check, so the handler must exist before the first command arrives.
        txThread = new HandlerThread("js8-tx");
        txThread.start();
        txHandler = new Handler(txThread.getLooper());
        txMonitorHandler = new Handler(txThread.getLooper());
        NavHelper.prefs = prefs();
        messageRepository = new MessageRepository(this);
        // Debug logging and the TX log share one writer. js8cfg_debug_log_to_file is read once,
        // when the service is created.
        logWriter = txLog = new MessageLogWriter(this, prefs().getBoolean("js8cfg_debug_log_to_file", false));
        // Device add and remove callbacks arrive on mainHandler, the same thread as stopEngine and
        // startEngine.
        getSystemService(AudioManager.class).registerAudioDeviceCallback(audioDeviceListener, mainHandler);
        aprsClient = new AprsIsClient(new AprsPacketSink(0, this));
        prefs().registerOnSharedPreferenceChangeListener(rigSettingsListener);
    }

    /** The rig settings: a change reconnects the radio (EngineTickTask 4) once the settings are saved. */
    private static final Set<String> RIG_KEYS = new HashSet<>(java.util.Arrays.asList("rig_type", "rig_hamlib_model", "rig_hamlib_usb_port",
            "rigctld_host", "rigctld_port", "js8cfg_ptt_method", "js8cfg_ptt_port", "rig_serial_baud", "qmx_cat_baud"));
    /**
     * radioReconnect runs only from the debounced post in rigSettingsListener, and onDestroy
     * removes any post still pending.
     */
    private final Runnable radioReconnect = new EngineTickTask(this, 4);
    /**
     * SharedPreferences keeps listeners only weakly, so this field is what keeps the listener
     * alive. The 500 ms delay merges several rig keys saved together into one reconnect: keys
     * saved 100 ms apart cancel the earlier post and reconnect once, 500 ms after the last save.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener rigSettingsListener = (prefs, key) -> {
        if (RIG_KEYS.contains(key)) {
            mainHandler.removeCallbacks(radioReconnect);
            mainHandler.postDelayed(radioReconnect, 500L);
        }
    };
    private final Runnable catPoll = new EngineTickTask(this, 5);

    /** The APRS-IS connection (messages out, and the feed read for relay when its setting is on). */
    public AprsIsClient aprsClient;

    /** Stops the engine and the service when the selected audio input is unplugged. */
    private final AudioDeviceListener audioDeviceListener = new AudioDeviceListener(this, 0);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The foreground notification is posted again before any action is handled, so even
        // ACTION_STOP first enters the foreground state.
        goForeground();
        // A sticky restart delivers a null intent. Its action becomes the empty string and falls
        // to the default case, which starts the engine.
        String action = intent != null && intent.getAction() != null ? intent.getAction() : "";
        // Actions without the prefix are matched exactly as given.
        if (action.startsWith(PREFIX)) {
            action = action.substring(PREFIX.length());
        }
        lastActivityMs = System.currentTimeMillis();
        SharedPreferences prefs = prefs();
        switch (action) {
            case "ACTION_STOP":
                stopEngine(true);
                stopSelf();
                // The stopped service is not restarted by the system, unlike the START_STICKY
                // return used for every other action.
                return START_NOT_STICKY;
            case "ACTION_TRANSMIT":
                // Transmit work goes to the js8-tx thread as TaskDispatcher kind 2, carrying the
                // whole intent.
                txHandler.post(new TaskDispatcher(this, 2, intent));
                break;
            case "ACTION_HALT_TX":
                // The cancel flag is set at once on this thread, before the halt task queued
                // behind any transmit work gets to run.
                txCancelled = true;
                txHandler.post(new EngineTask(this, 14));
                break;
            case "ACTION_TUNE":
                // Without a tune_on extra the tune state toggles; with one, it is set as given.
                tuning = intent.getBooleanExtra("tune_on", !tuning);
                setPtt(tuning);
                break;
            case "ACTION_ERASE_LOG":
                logWriter.executor.execute(new app.receiver.LogEraseTask(logWriter));
                break;
            case "ACTION_SET_TX_OFFSET":
                // The current offset is the default, so an intent without tx_offset_hz leaves the
                // offset unchanged.
                txOffsetHz = intent.getFloatExtra("tx_offset_hz", (float) txOffsetHz);
                break;
            case "ACTION_CQ_TIMER":
            case "ACTION_HB_TIMER":
                // Both timer actions read the hb_timer_on extra. A missing extra means off, which
                // only removes the pending task.
                boolean on = intent.getBooleanExtra("hb_timer_on", false);
                if (action.equals("ACTION_CQ_TIMER")) {
                    tickHandler.removeCallbacks(cqTask);
                    if (on) {
                        scheduleNextCq();
                    }
                } else {
                    NavHelper.hbTimerActive = on;
                    tickHandler.removeCallbacks(hbTask);
                    if (on) {
                        scheduleHeartbeat();
                    }
                }
                break;
            case "ACTION_SEND_HB":
                sendHeartbeat();
                break;
            case "ACTION_TX_TYPEAHEAD":
                mainHandler.post(new CallbackRunnable2(this, intent.getStringExtra("typeahead_text"), intent.getIntExtra("typeahead_frames", 0), 1));
                break;
            case "ACTION_SCHEDULE_HOP_ANSWER":
            case "ACTION_SCHEDULE_HOP_NOW":
                tickHandler.removeCallbacks(hopTimeoutRunnable);
                // Hop now goes to its schedule entry's frequency; an answer to the prompt, to the pending hop.
                long hop = intent.getLongExtra("frequency_hz", scheduledHopHz);
                scheduledHopHz = 0L;
                // Hop now applies any non-zero frequency. An answer applies it only when
                // schedule_hop_ok is true. scheduledHopHz has already been cleared, so the same
                // prompt cannot apply twice.
                if (hop != 0L && (action.endsWith("NOW") || intent.getBooleanExtra("schedule_hop_ok", false))) {
                    applyFrequency(hop);
                }
                break;
            case "ACTION_IDLE_OK":
                // Only the features whose flags record them as running before idle come back:
                // autoReplyState brings back the CQ timer and autoReplyHistory the heartbeat.
                idleTimeoutMinutes = 0L;
                if (autoReplyBeforeIdle) {
                    prefs.edit().putBoolean("autoreply_enabled", true).apply();
                    applyAutoReplyState(true, false);
                }
                if (autoReplyState) {
                    scheduleNextCq();
                }
                if (autoReplyHistory) {
                    NavHelper.hbTimerActive = true;
                    scheduleHeartbeat();
                }
                break;
            case "ACTION_SET_TIME_DRIFT":
                applyDrift(intent.getLongExtra("time_drift_ms", 0L));
                break;
            case "ACTION_TIME_SYNC_ONCE":
                forceResync = true;
                break;
            case "ACTION_SET_AUTO_DRIFT":
                timeSyncActive = intent.getBooleanExtra("auto_drift_on", false);
                // Both fields take the same count and the countdown starts full. driftSamples is
                // reset so the smoothed drift starts over with the new setting.
                resyncEvery = autoDriftStopAfter = intent.getIntExtra("auto_drift_stop_after", 0);
                resyncCountdown = resyncEvery;
                driftSamples = 0;
                send(new Intent(PREFIX + "ACTION_AUTO_DRIFT").putExtra("auto_drift_on", timeSyncActive));
                break;
            case "ACTION_SET_SYNC_STATS":
                syncActive = intent.getBooleanExtra("sync_stats_on", false);
                break;
            case "ACTION_SET_FREQUENCY":
                pendingFrequency = intent.getLongExtra("frequency_hz", 0L);
                debounceHandler.removeCallbacks(pendingFrequencyRunnable);
                debounceHandler.postDelayed(pendingFrequencyRunnable, 300L);
                break;
            case "ACTION_READ_RIG":
                pollRig();
                break;
            case "ACTION_RIG_RETRY":
            case "ACTION_TEST_CAT":
                // The rig is connected again from the saved settings; the test reports whether it connects
                // (a service started only for the test stops again).
                boolean running = engine != null;
                // Clearing lastOpenFailed makes reportRigError broadcast an open failure again for
                // this attempt instead of only logging it.
                lastOpenFailed = false;
                // Disconnecting first advances rigGeneration, so open results from the old link
                // become stale. The settings are then read again before a new attempt gets its own
                // generation.
                disconnectRadio();
                setupRadio();
                connectRig(null);
                if (action.equals("ACTION_TEST_CAT")) {
                    // The poller gets a deadline 5 s from now and whether an engine was running
                    // before the test.
                    handler.post(new RigConnectPoller(System.currentTimeMillis() + 5000L, this, running));
                }
                break;
            case "ACTION_SWITCH_AUDIO_DEVICE":
                selectedAudioDeviceId = intent.getIntExtra("audio_device_id", -1);
                // Only a running engine is restarted. stopEngine clears every tickHandler post,
                // including hbTask, so the heartbeat is rescheduled here. The CQ timer comes back
                // only if startEngine finds js8cfg_cq_timer_on set.
                if (engine != null) {
                    stopEngine(false);
                    startEngine();
                    if (NavHelper.hbTimerActive) {
                        scheduleHeartbeat();
                    }
                }
                // The monitor shows the device now listened to (ACTION_AUDIO_DEVICE).
                for (android.media.AudioDeviceInfo input : getSystemService(AudioManager.class).getDevices(AudioManager.GET_DEVICES_INPUTS)) {
                    if (input.getId() == selectedAudioDeviceId) {
                        send(new Intent(PREFIX + "ACTION_AUDIO_DEVICE").putExtra("audio_device", Js8Util.describeInputDevice(input)));
                    }
                }
                break;
            case "ACTION_AUTOREPLY_CONFIRM_ANSWER":
                // A missing confirm_id gives -1. Only an accepted answer that finds its pending
                // command posts that command to TaskDispatcher kind 3.
                PendingCommand pending = PendingCommand.take(intent.getIntExtra("confirm_id", -1));
                if (pending != null && intent.getBooleanExtra("confirm_accepted", false)) {
                    handler.post(new TaskDispatcher(this, 3, pending));
                }
                break;
            default:
                // Any other action, including unknown ones and the empty action of a restart,
                // starts the engine unless it is running or already starting.
                if (engine == null && !engineStarting) {
                    startEngine();
                }
                break;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The listeners are removed first so that no audio or settings callback can restart or
        // reconnect anything during teardown.
        getSystemService(AudioManager.class).unregisterAudioDeviceCallback(audioDeviceListener);
        prefs().unregisterOnSharedPreferenceChangeListener(rigSettingsListener);
        stopEngine(true);
        disconnectRadio();
        // A settings change made just before destruction may still have a reconnect queued, and
        // removing it keeps the rig from opening after disconnectRadio.
        mainHandler.removeCallbacks(radioReconnect);
        // Receivers still waiting for a USB permission answer are unregistered here. Once
        // answered, a receiver removes itself in onReceive.
        for (BroadcastReceiver receiver : usbPermissionReceivers) {
            unregisterReceiver(receiver);
        }
        usbPermissionReceivers.clear();
        // The APRS-IS socket is closed before its thread's looper quits.
        aprsClient.closeSocket();
        aprsClient.thread.quit();
        if (directedLogger != null) {
            directedLogger.handler.getLooper().quit();
        }
        tickHandler.removeCallbacksAndMessages(null);
        // quitSafely lets messages already due on js8-tx run before the thread ends; later ones
        // are dropped.
        txThread.quitSafely();
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }

    private void goForeground() {
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Channels exist only from API 26. Creating a channel with an existing id updates it
        // rather than adding a second one.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("js8call_engine", getString(R.string.engine_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, "js8call_engine")
                .setSmallIcon(R.drawable.ic_notification).setContentTitle(getString(R.string.engine_running)).setOngoing(true).build();
        // The fixed id 1 means each call replaces the same notification.
        startForeground(1, notification);
    }

    public SharedPreferences prefs() {
        // The default preferences file, which every setting in this service is read from.
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public void send(Intent intent) {
        // Local broadcasts reach only receivers registered in this app process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void postEngineState(String state) {
        send(new Intent(PREFIX + "ACTION_ENGINE_STATE").putExtra("state", state));
    }

    // ---- engine and capture -------------------------------------------------------------

    public void startEngine() {
        // While this flag is true, refreshStatus reports "starting" and the default start action
        // does not start a second engine.
        engineStarting = true;
        // The rig type is read before anything else, and connectRig runs only when that type is
        // not already connected.
        setupRadio();
        if (!isRigConnected()) {
            connectRig(null);
        }
        // Removing before posting keeps repeated starts from running two CAT poll chains.
        catPollHandler.removeCallbacks(catPoll);
        catPollHandler.post(catPoll);
        postEngineState("starting");
        SharedPreferences prefs = prefs();
        myCallsign = prefs.getString("callsign", "");
        spotsEnabled = prefs.getBoolean("psk_reporter", true);
        // The spot client is created at most once, with its own HandlerThread, and later engine
        // restarts reuse it. onDestroy quits its looper.
        if (spotsEnabled && directedLogger == null) {
            HandlerThread spotThread = new HandlerThread("js8-spots");
            spotThread.start();
            directedLogger = new SpotClient(myCallsign, prefs.getString("grid", ""), new Handler(spotThread.getLooper()));
            directedLogger.handler.post(new TaskDispatcher(directedLogger, 19, directedLogger.handler));
        }
        // Any beacon setting other than "0" enables the beacon.
        aprsBeaconEnabled = !"0".equals(prefs.getString("js8cfg_aprs_beacon", "0"));
        handler.post(new EngineTask(this, 2));
        // The server defaults to rotate.aprs2.net and the port to 14580. The port is read through
        // getDoublePref, then truncated to an int.
        aprsClient.handler.post(new CallbackRunnable2(prefs.getString("js8cfg_aprs_server", "rotate.aprs2.net").trim(), aprsClient, (int) getDoublePref("js8cfg_aprs_port", 14580), 0));
        aprsClient.handler.post(new StateUpdateRunnable(1, aprsClient, prefs.getBoolean("js8cfg_aprs_relay", false)));
        engineGeneration++;
        // The saved device is used only when no device has been chosen during this service's life.
        if (selectedAudioDeviceId < 0) {
            selectedAudioDeviceId = prefs.getInt("last_audio_device_id", -1);
        }
        JS8EngineService$startEngine$callbackHandler$1 callbackHandler = new JS8EngineService$startEngine$callbackHandler$1(this);
        engine = new JS8Engine(callbackHandler);
        // Incrementing before startCapture makes any earlier capture start stale. For example, a
        // start carrying 2 is ignored once this is 3.
        captureGeneration++;
        prepareCapture(selectedAudioDeviceId);
        startCapture(engine, selectedAudioDeviceId, captureGeneration, 0);
        engineStarting = false;
        tickHandler.post(scheduleTick);
        // The idle tick first runs one minute after start.
        tickHandler.postDelayed(idleTick, 60000L);
        tickHandler.post(secondTick);
        if (prefs.getBoolean("js8cfg_cq_timer_on", false)) {
            scheduleNextCq();
        }
        // The monitor flag goes on only after the engine and capture exist, and stopEngine turns
        // it off again.
        EngineState.monitor = true;
        postEngineState("running");
    }

    public void prepareCapture(int deviceId) {
        captureDeviceId = deviceId;
        scoSilenceRetries = 0;
    }

    public void startCapture(JS8Engine engine, int deviceId, int generation, int attempt) {
        // Only the latest start proceeds: captureGeneration 3 with generation 2 returns here.
        if (generation != captureGeneration) {
            return;
        }
        audioHelper = new JS8AudioHelper(engine, 12000, 0);
        audioHelper.running = true;
    }

    public void stopEngine(boolean notify) {
        // This clears every schedule post, including the CQ, heartbeat and hop-timeout tasks, not
        // only the engine ticks.
        tickHandler.removeCallbacksAndMessages(null);
        catPollHandler.removeCallbacks(catPoll);
        if (txMonitorHandler != null) {
            txMonitorHandler.removeCallbacks(txMonitor);
        }
        if (audioHelper != null) {
            audioHelper.stopCapture();
            audioHelper.close();
            audioHelper = null;
        }
        // The flags are cleared and "stopped" is sent only when an engine existed. The audio
        // device switch passes false, so listeners see "starting" then "running" with no "stopped"
        // in between.
        if (engine != null) {
            engine.stopTransmit();
            engine = null;
            transmitting = EngineState.ptt = EngineState.monitor = false;
            if (notify) {
                postEngineState("stopped");
            }
        }
    }

    // ---- decode handling ------------------------------------------------------------------

    public long nowMillis() {
        // Example: a clock of 1,000,000 ms and a drift of -250 ms give 999,750 ms.
        return System.currentTimeMillis() + timeDriftMs;
    }

    public long nowUtcMs() {
        return nowMillis();
    }

    public String getMyCallsign() {
        String call = prefs().getString("callsign", "");
        // The setting is read on every call; a null setting becomes "" and therefore returns null.
        myCallsign = call == null ? "" : call.trim().toUpperCase(Locale.ROOT);
        return myCallsign.isEmpty() ? null : myCallsign;
    }

    public String getCallsign() {
        return getMyCallsign();
    }

    public boolean isMyAlias(String call) {
        // Reading through getAll accepts my_groups stored either as text or as a string set. A
        // set's text "[@A, @B]" splits into "", "@A" and "@B", and the empty piece is skipped.
        Object groups = prefs().getAll().get("my_groups");
        String target = call.trim().toUpperCase(Locale.ROOT);
        for (String alias : String.valueOf(groups == null ? "" : groups).toUpperCase(Locale.ROOT).split("[,\\s\\[\\]]+")) {
            if (!alias.isEmpty() && alias.equals(target)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSelfCall(String call) {
        String mine = getMyCallsign();
        // Base calls are compared, so "K1ABC/P" counts as self when the setting is K1ABC.
        return mine != null && callsMatch(mine, call);
    }

    public boolean isValidCallsign(String call) {
        // The pattern is one to three letters or digits, a digit, up to four more, and an optional
        // "/suffix", all upper case. "K1ABC/P" matches; "k1abc" does not.
        return call.matches("[A-Z0-9]{1,3}[0-9][A-Z0-9]{0,4}(/[A-Z0-9]+)?");
    }

    /**
     * Compares the base call against a comma- or blank-separated list, ignoring case. flushGroup
     * uses the same test for the whitelist. For example, the list "w1aw, K2XYZ" matches "W1AW/M".
     */
    public boolean isBlacklisted(String key, String call) {
        String list = prefs().getString(key, "");
        String base = callBase(call);
        for (String entry : (list == null ? "" : list).toUpperCase(Locale.ROOT).split("[,\\s]+")) {
            if (!entry.isEmpty() && entry.equals(base)) {
                return true;
            }
        }
        return false;
    }

    public long getDialHz() {
        return dialHz;
    }

    public String getGridFor(String text) {
        // Takes the first Maidenhead-shaped token of 4 or 6 characters: "K1ABC: FN42AB" gives
        // FN42AB. The pattern is compiled again on each call.
        Matcher m = Pattern.compile("\\b([A-R]{2}[0-9]{2}([A-X]{2})?)\\b").matcher(text.toUpperCase(Locale.ROOT));
        return m.find() ? m.group(1) : null;
    }

    public void recordEvent(String name) {
        // Counts start at 1 and are changed only while holding the map's lock.
        synchronized (eventCounts) {
            Integer n = eventCounts.get(name);
            eventCounts.put(name, n == null ? 1 : n + 1);
        }
    }

    /** The time of the last decode (the idle timeout counts the operator's actions, not decodes). */
    public long lastDecodeMs;

    public void touchActivity(long now) {
        lastDecodeMs = now;
    }

    public void touchSpotWindow(long now) {
        // The windows are fixed 60 s spans. With a window start of 0, an event at 60,001 ms starts
        // a new window, whose count becomes 1 after the increment.
        if (now - spotWindowStart > 60000L) {
            spotWindowStart = now;
            spotWindowCount = 0;
        }
        spotWindowCount++;
    }

    public void touchRelayWindow(long now) {
        if (now - relayWindowStart > 60000L) {
            relayWindowStart = now;
            relayWindowCount = 0;
        }
        relayWindowCount++;
    }

    /**
     * Relay ids start at 1 and only increase for the life of the service.
     */
    public int nextRelayId() {
        return ++relayIds;
    }

    /**
     * Returns the first key within tolerance in insertion order, not the nearest one. With keys
     * 1000 and 1008, frequency 1006 and tolerance 10, it returns 1000.
     */
    public Integer findRelayKey(float freq, int mode) {
        int tolerance = toleranceForSubmode(mode);
        synchronized (relayLock) {
            for (Integer key : relayBuffer.keySet()) {
                if (Math.abs(key - freq) <= tolerance) {
                    return key;
                }
            }
        }
        return null;
    }

    /** "FROM: TO HEARTBEAT ..." gives the sender, else null. */
    public String parseHeartbeat(String text) {
        SpotRecord spot = parseSpot(text);
        // Any one of the three signs counts: the addressee @HB, the command HEARTBEAT, or a text
        // starting with HEARTBEAT.
        return spot != null && (spot.to.equals("@HB") || spot.command.equals("HEARTBEAT") || spot.text.startsWith("HEARTBEAT")) ? spot.from : null;
    }

    public void recordRx(String text, int snr, float freq, int type, int mode) {
        // Keyed by base call, so "K1ABC/P" and "K1ABC" share one entry, the latest decode replaces
        // it, and it is stamped with the wall clock.
        String call = extractCallsign(text);
        if (call != null) {
            spots.put(callBase(call), new SpotRecord(call, "", "", text, snr, freq, System.currentTimeMillis()));
        }
    }

    /** A PSK Reporter line "CALL GRID" for a decode carrying a sender, else null. */
    public String buildPskReport(String text, float freq, int type, int mode) {
        String call = extractCallsign(text);
        // Returns null when there is no sender, spots are off, or the dial is still 0.
        if (call == null || !spotsEnabled || dialHz <= 0L) {
            return null;
        }
        String grid = getGridFor(text);
        // The spot frequency is the dial plus the audio offset, truncated: 7,078,000 plus 1500.7
        // gives 7,079,500. A missing grid leaves two blanks.
        return call + " " + (grid == null ? "" : grid) + " " + (dialHz + (long) freq);
    }

    public void sendSnrReport(int snr, String report) {
        Log.d(TAG, "SNR report " + snr + ": " + report);
    }

    public void sendRelay(PendingGroup relay) {
        // Relay items are joined with blanks and the marker character is removed. For example, to
        // K1ABC with items HELLO and WORLD gives "K1ABC>HELLO WORLD".
        String text = String.join(" ", relay.items).trim();
        if (!text.isEmpty()) {
            enqueueMessage(0, relay.to + ">" + text.replace("\u2662", ""));
        }
    }

    /** Sends a relay's command on (CommandSendLambda) as sendRelay sends its text: "[prefix]TO>COMMAND ARGS". */
    public void sendCommand(String command, String from, String to, String args, int offset, int snr, String prefix) {
        Log.d(TAG, "Relay command " + command + " from " + from + " (" + snr + " dB at " + offset + " Hz)");
        // A null prefix adds nothing, and trimming drops the blank when args is empty, so the
        // command SNR? to W1AW gives "W1AW>SNR?".
        enqueueMessage(0, (prefix == null ? "" : prefix) + to + ">" + (command + " " + args).trim());
    }

    /** A one-frame message (or one whose command is not grouped): its text after the command is flushed at once. */
    public void handleUnknownMessage(DirectedMessage directed, String body, String text, boolean finalFrame, int offset, int snr, int mode, float dt, long now) {
        // directed.extra becomes the only item, so the message is flushed at once without waiting
        // in pendingGroups.
        String message0 = directed.extra;
        PendingMessage message = new PendingMessage(directed, new java.util.ArrayList<>(java.util.Collections.singletonList(message0)), offset, snr, mode, dt, now);
        flushGroup(message);
    }

    public void flushSerialGroup(PendingRound round) {
        Log.d(TAG, "Spot round from " + round.header.from + ": " + String.join(" ", round.items));
    }

    /** While "aprs_is" is on, a heard message to @APRSIS goes to APRS-IS: TaskDispatcher 1 queues its line, then the client sends. */
    public void spotToAprsIs(DirectedMessage header, String body) {
        // The addressee check ignores case and surrounding blanks, and "aprs_is" defaults to on.
        if (!header.to.trim().equalsIgnoreCase("@APRSIS") || !prefs().getBoolean("aprs_is", true)) {
            return;
        }
        String line = AprsText.spotLine(header.from, header.cmd.trim().toUpperCase(Locale.ROOT), body);
        if (line != null) {
            aprsClient.handler.post(new TaskDispatcher(aprsClient, 1, line));
            // Both posts run on the client's handler in order, so the line is queued before
            // sendQueued runs. Its argument is the opposite of keepOpen.
            aprsClient.handler.post(() -> aprsClient.sendQueued(!aprsClient.keepOpen));
        }
    }

    /**
     * A complete directed message: one to my call (or alias) is stored and notified; while auto-reply
     * is on, a heartbeat and a query to me (SNR?, GRID?, INFO?, STATUS?, HEARING?) are answered to a
     * sender that the auto-reply whitelist and blacklist let through.
     */
    public void flushGroup(PendingMessage group) {
        String myCall = getMyCallsign();
        DirectedMessage header = group.header;
        // Nothing is processed without a callsign, and the station's own transmissions heard back
        // are ignored.
        if (myCall == null || isSelfCall(header.from)) {
            return;
        }
        // Frame texts are joined without a separator, unlike sendRelay, and the marker character
        // is removed.
        String body = String.join("", group.items).replace("\u2662", "").trim();
        // The APRS-IS check comes before the to-me test, so a message to @APRSIS is passed on
        // whoever sent it.
        spotToAprsIs(header, body);
        String to = header.to.trim().toUpperCase(Locale.ROOT);
        boolean toMe = callsMatch(myCall, to) || isMyAlias(to);
        String command = header.cmd.trim().toUpperCase(Locale.ROOT);
        // Auto-reply needs the setting on and the sender off the blacklist. An empty whitelist
        // lets everyone else through; otherwise the sender must be on it, checked with the same
        // list test.
        boolean autoReply = prefs().getBoolean("autoreply_enabled", false) && !isBlacklisted("js8cfg_auto_blacklist", header.from)
                && (prefs().getString("js8cfg_auto_whitelist", "").trim().isEmpty() || isBlacklisted("js8cfg_auto_whitelist", header.from));
        // A query to me that gets an answer returns early, so it is neither acknowledged as a
        // heartbeat nor stored.
        String answer = toMe && autoReply ? answerQuery(header.from, command, group.snr) : null;
        if (answer != null) {
            processCommand(answer, true, true);
            return;
        }
        // && binds tighter than ||: this is either the command HEARTBEAT, or the addressee @HB
        // with a body starting HEARTBEAT. Heartbeats return here whether or not they are
        // acknowledged, so they are never stored.
        if (command.equals("HEARTBEAT") || to.equals("@HB") && body.startsWith("HEARTBEAT")) {
            if (autoReply && !heartbeatAcked(header.from)) {
                // %+03d always shows the sign and pads to three characters: 5 gives "+05" and -12
                // gives "-12".
                String snr = String.format(Locale.US, "%+03d", group.snr);
                BuildersKt.launch(scope, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                        new HeartbeatAckTask(this, header.from, header.from, myCall, snr));
            }
            return;
        }
        if (toMe && (command.equals("MSG") || command.isEmpty() || command.equals(" "))) {
            // A message to a group ("@...") is filed under the group; any other is filed under its
            // sender.
            BuildersKt.launch(scope, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                    new IncomingMessagePersistTask(this, to.startsWith("@") ? to : header.from, header.from, body, group.snr, group.offset, null));
        }
    }

    public void requestTimeSync() {
        Log.d(TAG, "time drift " + smoothedDriftMs + " ms");
    }

    public void applyDrift(long driftMs) {
        // nowMillis uses the new drift at once, and the broadcast tells the screens.
        timeDriftMs = driftMs;
        send(new Intent(PREFIX + "ACTION_TIME_DRIFT").putExtra("time_drift_ms", driftMs));
    }

    /** Takes the smoothed drift as the clock correction; stops the auto drift unless it is kept. */
    public void applyTimeCorrection(int extra, boolean keep) {
        // Example: a smoothed drift of 120 ms and an extra of 30 ms set the drift to 150 ms.
        applyDrift(smoothedDriftMs + extra);
        resyncCountdown = resyncEvery;
        // Auto drift turns off only when a stop-after count is set and the caller does not ask to
        // keep it.
        if (!keep && autoDriftStopAfter > 0) {
            timeSyncActive = false;
            send(new Intent(PREFIX + "ACTION_AUTO_DRIFT").putExtra("auto_drift_on", false));
        }
    }

    public void onCqTimerStopped() {
        tickHandler.removeCallbacks(cqTask);
    }

    public void reportError(String message) {
        Log.e(TAG, message);
        send(new Intent(PREFIX + "ACTION_ERROR").putExtra("error_message", message));
    }

    public void showError(String message) {
        reportError(message);
        // The toast is posted to the main looper because showError is also reached from failTx,
        // which may run on the js8-tx thread.
        mainHandler.post(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    /** Shows a message (MessageEntity 2) after delayMs, then runs its follow-up, if any. */
    public void showMessage(String message, int delayMs, Function0<?> then) {
        // The delay starts at the call. The follow-up runs on the main thread right after the
        // toast is shown.
        mainHandler.postDelayed(() -> {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            if (then != null) {
                then.invoke();
            }
        }, delayMs);
    }

    /** The serial settings a rig or PTT port is opened with, as the settings hold them now. */
    public EngineState currentState() {
        SharedPreferences prefs = prefs();
        // A setting like "default" parses to null, which becomes 0 (unset) for data and stop bits.
        // A non-numeric baud falls back to 4800. The DTR and RTS states are left empty.
        Integer baud = EngineState.asInteger(prefs.getString("rig_serial_baud", "4800"));
        Integer dataBits = EngineState.asInteger(prefs.getString("js8cfg_data_bits", "default"));
        Integer stopBits = EngineState.asInteger(prefs.getString("js8cfg_stop_bits", "default"));
        return new EngineState(baud == null ? 4800 : baud, dataBits == null ? 0 : dataBits, stopBits == null ? 0 : stopBits,
                prefs.getString("rig_serial_parity", "none"), prefs.getString("js8cfg_handshake", "default"), "", "");
    }

    // ---- TX ----------------------------------------------------------------------------------

    public boolean isTxBlocked() {
        return !prefs().getBoolean("js8cfg_tx_enabled", true);
    }

    public boolean isFrequencyBlocked(double frequency) {
        // Offsets below 0 Hz or above 5000 Hz are blocked.
        return frequency < 0.0 || frequency > 5000.0;
    }

    /** Heartbeats go in the 500-1000 Hz sub-band: the TX offset, kept inside it. */
    public double getHeartbeatFrequency() {
        // An offset of 1500 gives 1000, 300 gives 500, and 750 stays.
        return Math.max(500.0, Math.min(1000.0, txOffsetHz));
    }

    public double getDoublePref(String key, double fallback) {
        // Reading through getAll accepts a value stored as text or as a number and parses its
        // text: "2.5" gives 2.5, and "abc" gives the fallback.
        Object value = prefs().getAll().get(key);
        if (value == null) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public double readDoublePref(String key, double fallback) {
        return getDoublePref(key, fallback);
    }

    public int currentSubmode() {
        return prefs().getInt("tx_submode", 0);
    }

    public double toEngineFrequency(double frequency) {
        return frequency;
    }

    public boolean applyTransmitMode() {
        return isRigConnected();
    }

    public void prepareEngine(JS8Engine engine) {
        // Each transmission gets a new generation, and its cancel and PTT flags are reset under
        // the same lock that setPtt and failTx check.
        synchronized (txLock) {
            txSerial = ++txGeneration;
            txCancelled = false;
            pttKeyed = false;
            pttConfirmed = false;
        }
        // With no rig connected the engine may send at once. With a rig it waits until setPtt keys
        // successfully and sets it ready.
        engine.setTransmitReady(!isRigConnected());
    }

    public void recordOutgoing(String message, String directed, int submode, double frequency) {
        txSubmode = submode;
        txTypedText = message;
        txQueued = true;
    }

    public void setTxState(String status) {
        setTxStatus(status);
    }

    public void logError(String message) {
        Log.e(TAG, message);
    }

    public void setTxStatus(String status) {
        send(new Intent(PREFIX + "ACTION_TX_STATE").putExtra("tx_state", status));
    }

    public void reportTxStatus(String status) {
        setTxStatus(status);
    }

    /** Starts the TX monitor, which keys the rig and reports frames while the engine transmits. */
    public void refreshTxState() {
        txActive = true;
        // Removing before posting keeps a single monitor chain on the TX looper.
        txMonitorHandler.removeCallbacks(txMonitor);
        txMonitorHandler.post(txMonitor);
    }

    public void runTransmit() {
        refreshTxState();
    }

    public boolean isTransmitting() {
        return engine != null && engine.isTransmitting();
    }

    public static void publishTxState(JS8EngineService service, boolean onAir, JS8Engine engine) {
        // onAir false reports "queued", not "stopped". The PTT message is the frame texts
        // concatenated.
        transmitting = EngineState.ptt = onAir;
        EngineState.pttMessage = onAir ? String.join("", engine.txFrameTexts()) : "";
        service.send(new Intent(PREFIX + "ACTION_TX_STATE").putExtra("tx_state", onAir ? "started" : "queued")
                .putExtra("tx_frame_count", engine.txFrameTexts().size()));
    }

    public void onTxIdle() {
        txQueued = false;
        transmitting = false;
        txTypedText = "";
    }

    public void failTx(int generation, String message) {
        // A failure from an older transmission is ignored: generation 4 arriving while 5 is
        // current returns here.
        synchronized (txLock) {
            if (generation != txGeneration) {
                return;
            }
            txCancelled = true;
        }
        if (engine != null) {
            engine.stopTransmit();
        }
        txActive = false;
        showError(message);
        reportTxStatus("failed");
    }

    public void setPtt(boolean on) {
        // Uses the current generation, so this form always passes the generation check.
        setPtt(on, txGeneration, null);
    }

    /**
     * Keys or releases the rig the way the rig type and PTT method say (the paths RigShutdownTask
     * releases): by CAT, by the RTS or DTR line of a serial port, or not at all (VOX, no rig).
     * PttResultTask logs the result, hands it to done and reports a failed keying.
     */
    public void setPtt(boolean on, int generation, Function1<Object, ?> done) {
        synchronized (txLock) {
            if (generation != txGeneration) {
                return;
            }
            // pttKeyed records the requested state before the rig is driven. onRigPolled compares
            // the rig's reported PTT against it.
            pttKeyed = on;
        }
        String method = prefs().getString("js8cfg_ptt_method", "vox");
        boolean ok;
        switch (rigType) {
            case "none":
                ok = true;
                break;
            case "trusdx_serial":
                ok = trusdxRig != null && trusdxRig.setPtt(on);
                break;
            case "qmx_serial":
                ok = qmxControl != null && qmxControl.sendCommand(on ? "TX;" : "RX;");
                break;
            case "btech_uvpro":
                ok = uvPro != null && uvPro.setPtt(on);
                break;
            // With method dtr, USB DTR is used, and a Bluetooth-only link fails because it has no
            // DTR. Otherwise RTS goes out on whichever transport opened, and a null rtsTransport
            // fails.
            case "rts_ptt":
                ok = "dtr".equals(method) ? setPttLine(usbSerialBridge, bluetoothSerialBridge, true, on)
                        : setPttLine(rtsTransport == SerialTransport.USB ? usbSerialBridge : null,
                        rtsTransport == SerialTransport.BLUETOOTH ? bluetoothSerialBridge : null, false, on);
                break;
            default:
                // For Hamlib types, dtr or rts keys a serial line, preferring the separate PTT
                // port usbBridge. vox succeeds with no action, and any other method keys by CAT
                // through hamlib.
                ok = "dtr".equals(method) || "rts".equals(method)
                        ? setPttLine(usbBridge != null ? usbBridge : usbSerialBridge, bluetoothSerialBridge, "dtr".equals(method), on)
                        : "vox".equals(method) || hamlib != null && hamlib.setPtt(on);
                break;
        }
        // Both flags are true only after a successful key. A release always sets them false.
        pttConfirmed = pttActive = on && ok;
        // Only a successful key makes the engine ready; a release does not take readiness back.
        if (engine != null && on && ok) {
            engine.setTransmitReady(true);
        }
        // The results are wrapped in Ref holders for PttResultTask, which runs on the main handler
        // whatever thread called setPtt.
        Ref.BooleanRef target = new Ref.BooleanRef(), result = new Ref.BooleanRef(), failed = new Ref.BooleanRef();
        Ref.IntRef gen = new Ref.IntRef();
        Ref.ObjectRef<Function1<Object, ?>> complete = new Ref.ObjectRef<>();
        target.element = on;
        result.element = ok;
        failed.element = on && !ok;
        gen.element = generation;
        complete.element = done;
        mainHandler.post(new PttResultTask(ok, target, gen, complete, result, failed, this));
    }

    public void releasePtt(String mode, String message) {
        setPtt(false);
        reportError(message);
    }

    public boolean isRigConnected() {
        // Each rig type reads its own flag. "none" is never connected, and a TruSDX counts as
        // connected as soon as its controller object exists.
        switch (rigType) {
            case "none":
                return false;
            case "qmx_serial":
                return qmxConnected;
            case "trusdx_serial":
                return trusdxRig != null;
            case "btech_uvpro":
                return uvProConnected;
            case "rts_ptt":
                return rtsPortOpen;
            default:
                return hamlib != null && rigOpen;
        }
    }

    /** Rig connect attempts still running, and the attempt that counts (older ones are stale). */
    public static final AtomicInteger pendingConnectCount = new AtomicInteger();
    public int rigGeneration;
    public boolean uvProConnected, rigControlFailed;

    /**
     * A rig result carrying any generation other than the current one is stale and ignored by its
     * callers.
     */
    public boolean isCurrentGeneration(int generation) {
        return generation == rigGeneration;
    }

    public void onRigConnected(int generation) {
        if (isCurrentGeneration(generation)) {
            updateRigStatus(true);
        }
    }

    public void onRigConnectFailed(int generation, String message) {
        if (isCurrentGeneration(generation)) {
            rigControlFailed = true;
            updateRigStatus(false);
            showError(message);
        }
    }

    /** The answer to a query to me, in the form of the call row's directed templates; null for any other command. */
    public String answerQuery(String from, String command, int snr) {
        // Only these five queries are answered. Replies start with the asker's call, and INFO and
        // STATUS expand the saved text through MacroExpander.
        SharedPreferences prefs = prefs();
        switch (command) {
            case "SNR?":
                return from + " SNR " + Js8Util.formatSignedNumber(snr);
            case "GRID?":
                return from + " GRID " + prefs.getString("grid", "");
            case "INFO?":
                return from + " INFO " + app.ui3.MacroExpander.expand(prefs, prefs.getString("my_info", ""));
            case "STATUS?":
                return from + " STATUS " + app.ui3.MacroExpander.expand(prefs, prefs.getString("my_status", ""));
            case "HEARING?":
                java.util.List<SpotRecord> heard = new java.util.ArrayList<>(spots.values());
                // HEARING lists up to four heard calls, newest first. With no spots the reply is
                // just "CALL HEARING".
                heard.sort((a, b) -> Long.compare(b.timeMs, a.timeMs));
                StringBuilder calls = new StringBuilder(from + " HEARING");
                for (SpotRecord spot : heard.subList(0, Math.min(4, heard.size()))) {
                    calls.append(' ').append(spot.callsign);
                }
                return calls.toString();
            default:
                return null;
        }
    }

    /**
     * Sends an auto-reply command; one that needs confirmation waits, while "autoreply confirmation"
     * is on, as a PendingCommand for the operator's answer (MainActivity asks, ACTION_AUTOREPLY_CONFIRM).
     */
    public void processCommand(String command, boolean needsConfirm, boolean notify) {
        // With confirmation on, which is the default, only the id is broadcast. The command waits
        // in PendingCommand until ACTION_AUTOREPLY_CONFIRM_ANSWER accepts it.
        if (needsConfirm && prefs().getBoolean("js8cfg_autoreply_confirmation", true)) {
            PendingCommand pending = new PendingCommand(command);
            send(new Intent(PREFIX + "ACTION_AUTOREPLY_CONFIRM").putExtra("confirm_id", pending.id));
            return;
        }
        enqueueMessage(0, command);
    }

    public void enqueueMessage(int priority, String text) {
        // Nothing is transmitted from here; the owner of the TX queue receives this broadcast.
        send(new Intent(PREFIX + "ACTION_QUEUE_TX").putExtra("queue_tx_text", text).putExtra("queue_tx_priority", priority));
    }

    private void sendHeartbeat() {
        String grid = prefs().getString("grid", "");
        // The grid is cut to four characters, so "FN42AB" gives "@HB HEARTBEAT FN42". An empty
        // grid gives "@HB HEARTBEAT" after trimming.
        enqueueMessage(0, ("@HB HEARTBEAT " + (grid == null ? "" : grid.length() > 4 ? grid.substring(0, 4) : grid)).trim());
    }

    private void scheduleHeartbeat() {
        tickHandler.removeCallbacks(hbTask);
        // The interval is truncated to whole minutes, at least 1: "0.5" gives 0, then 1 minute.
        // The default is 30 minutes.
        long minutes = Math.max(1L, (long) getDoublePref("heartbeat_interval", 30.0));
        tickHandler.postDelayed(hbTask, minutes * 60000L);
    }

    private AprsBeaconController gpsTracker;

    public AprsBeaconController getGpsTracker() {
        // Created on first use with a callback that queues "@APRSIS GRID" messages on this
        // service.
        if (gpsTracker == null) {
            gpsTracker = new AprsBeaconController(this, new JS8EngineCallback(0, this));
        }
        return gpsTracker;
    }

    /** Starts or restarts the APRS beacon schedule from its settings. */
    public void scheduleAprsBeacon() {
        getGpsTracker().startBeacon();
    }

    /** The idle timeout stops the CQ and heartbeat timers; OK on its prompt (ACTION_IDLE_OK) brings back the ones that ran. */
    public void stopTimers() {
        tickHandler.removeCallbacks(cqTask);
        tickHandler.removeCallbacks(hbTask);
    }

    public void scheduleNextCq() {
        // Same rule as the heartbeat, with a default of 5 minutes. The earlier post is removed so
        // only one CQ is pending.
        long minutes = Math.max(1L, (long) getDoublePref("js8cfg_cq_interval", 5.0));
        tickHandler.removeCallbacks(cqTask);
        tickHandler.postDelayed(cqTask, minutes * 60000L);
    }

    public void applyFrequency(long frequencyHz) {
        // The four dial fields always move together. last_frequency is saved as text for
        // refreshSchedule.
        dialHz = dialFrequency = dialFrequencyHz = currentFreq = frequencyHz;
        prefs().edit().putString("last_frequency", String.valueOf(frequencyHz)).apply();
        send(new Intent(PREFIX + "ACTION_RADIO_FREQUENCY").putExtra("radio_frequency_hz", frequencyHz));
        if (!"none".equals(rigType)) {
            long rigHz = toRigFrequency(frequencyHz);
            // Tuning runs on the js8-tx thread because CAT calls block, and FrequencyResultTask
            // carries the result back to the main thread.
            txHandler.post(() -> mainHandler.post(new FrequencyResultTask(frequencyHz, this, tuneRig(rigHz))));
        }
    }

    /** Sets the rig's dial by CAT; RTS PTT and the UV-Pro have no frequency control. */
    public boolean tuneRig(long rigHz) {
        switch (rigType) {
            case "qmx_serial":
                return qmxControl != null && qmxControl.setFrequency(rigHz);
            case "trusdx_serial":
                return trusdxRig != null && trusdxRig.applyFrequency(rigHz);
            case "rts_ptt":
            case "btech_uvpro":
                return false;
            default:
                return hamlib != null && hamlib.setFrequency(rigHz);
        }
    }

    /**
     * Moves the TX audio offset to target Hz on the given engine (FrequencyRetryTask): while that
     * engine is transmitting, retries every 100 ms until timeout ms have passed; a replaced engine
     * drops the change.
     */
    public void applyFrequency(JS8Engine activeEngine, int target, int timeout, int attempt) {
        // An engine replaced by stopEngine or startEngine fails this identity check, so its
        // retries stop.
        if (activeEngine != engine) return;
        // While transmitting, the change is retried 100 ms later until attempt × 100 reaches
        // timeout, for example attempt 20 with timeout 2000. After that the offset is set anyway.
        if (activeEngine.isTransmitting() && attempt * 100 < timeout) {
            txHandler.postDelayed(new FrequencyRetryTask(this, activeEngine, target, timeout, attempt), 100L);
            return;
        }
        txOffsetHz = target;
    }

    public void applyAutoReplyState(boolean enabled, boolean notify) {
        if (notify) {
            // Only the notice is broadcast; the enabled state is kept in the autoreply_enabled
            // preference.
            send(new Intent(PREFIX + "ACTION_APRS_NOTICE").putExtra("text", enabled ? "AUTO on" : "AUTO off"));
        }
    }

    // ---- rig ---------------------------------------------------------------------------------

    /** The dial frequency as the rig is set to it. */
    public long toRigFrequency(long dialHz) {
        return dialHz;
    }

    /** Reads the rig's frequency and state on the TX thread (EngineTask 13), when a rig is controlled. */
    public void pollRigFrequency() {
        // Only a Hamlib or network rig is polled here, and the read runs on the TX thread.
        if (hamlib != null || "network".equals(rigControlType)) {
            txHandler.post(new EngineTask(this, 13));
        }
    }

    public void pollRig() {
        pollRigFrequency();
    }

    /** A poll result: a changed frequency becomes the dial and is broadcast. */
    public void onRigPolled(RigState state, Long frequency) {
        // The dial follows the rig only for a positive, changed value, and not right after a user
        // change. That flag covers one poll: it is cleared here whatever the result.
        if (frequency != null && frequency > 0L && frequency != dialHz && !frequencyChangedByUser) {
            dialHz = dialFrequency = dialFrequencyHz = currentFreq = frequency;
            send(new Intent(PREFIX + "ACTION_RADIO_FREQUENCY").putExtra("radio_frequency_hz", (long) frequency));
        }
        frequencyChangedByUser = false;
        if (state != null && state.ptt != null) {
            // pttConfirmed becomes whether the rig's reported PTT matches the requested state.
            pttConfirmed = state.ptt == pttKeyed;
        }
    }

    private boolean rigConnectedSent;

    public void updateRigStatus(boolean connected) {
        // A status is broadcast only when it changes. Since rigConnectedSent starts false, an
        // initial "not connected" sends nothing, and refreshStatus broadcasts the status whether
        // it changed or not.
        if (connected != rigConnectedSent) {
            rigConnectedSent = rigConnectedState = connected;
            send(new Intent(PREFIX + "ACTION_RIG_STATUS").putExtra("rig_connected", connected));
        }
    }

    public void notifyLinkLost(String message) {
        // The error is stored before the disconnect, so the main screen's dialog can read it after
        // receiving the broadcast.
        pendingRigError = message;
        disconnectRadio();
        send(new Intent(PREFIX + "ACTION_RIG_ERROR").putExtra("error_message", message));
    }

    /** Reads the rig settings: the rig type and how it is controlled. */
    public void setupRadio() {
        SharedPreferences prefs = prefs();
        // Shown values are none, network, qmx_serial, trusdx_serial, btech_uvpro and rts_ptt. Any
        // other is treated as a Hamlib model over USB or Bluetooth serial. For every value,
        // rigControlType ends up equal to rigType.
        rigType = prefs.getString("rig_type", "none");
        rigControlType = "network".equals(rigType) ? "network" : rigType;
    }

    /**
     * Starts connecting the rig of the rig type on its own thread (the open tasks post their
     * results back); older attempts are stale from here on. The port setting is android-usb:dev:port,
     * android-bt:address:port or auto (the first USB serial port).
     */
    public void connectRig(Runnable onConnected) {
        // The generation is taken first. Every open task gets it, and its result counts only while
        // it is still current.
        int generation = ++rigGeneration;
        SharedPreferences prefs = prefs();
        String port = prefs.getString("rig_hamlib_usb_port", "auto");
        int[] usb = usbPort(port);
        boolean bluetooth = port != null && port.startsWith("android-bt:");
        // The address runs from after "android-bt:" (11 characters) to the last colon, so
        // "android-bt:<address>:2" gives the address and port 2.
        String address = bluetooth ? port.substring(11, port.lastIndexOf(':')) : null;
        SerialSelection selection = new SerialSelection(usb[1], port);
        EngineState serial = currentState();
        // null for a Bluetooth port, or when no attached USB device has that id.
        UsbDevice device = usbDevice(usb[0]);
        Ref.IntRef portIndex = new Ref.IntRef();
        portIndex.element = usb[1];
        switch (rigType) {
            case "none":
                break;
            case "network": {
                hamlib = new HamlibRigControl();
                String host = prefs.getString("rigctld_host", "localhost"), tcpPort = prefs.getString("rigctld_port", "");
                // Connects to host, or to host:port when a port is set.
                new Thread(new OpenSerialTask(hamlib, 2, tcpPort.isEmpty() ? host : host + ":" + tcpPort, this, generation)).start();
                break;
            }
            case "qmx_serial":
                // Without a device the attempt fails at once through failRequest with this
                // generation.
                if (device == null) {
                    failRequest(generation, "No USB device for QMX CAT control.");
                    break;
                }
                qmxControl = new QmxSerialControl(new QmxDirectSerial(), new QmxCallbacks(this));
                // isRadioBusy stays true while qmxBusy is set.
                qmxBusy = true;
                withUsbPermission(device, new FragmentLambda(this, generation, new UsbRigStartCoroutine(generation, portIndex, prefs, device, this)));
                break;
            case "trusdx_serial":
                if (device == null) {
                    reportTruSdxError(generation, "No USB device for the TruSDX.");
                    break;
                }
                withUsbPermission(device, new TruSdxPermissionTask(this, generation, device, portIndex));
                break;
            case "btech_uvpro":
                uvPro = new UvProSession();
                // Both counters go up before the thread starts, so a shutdown can count this
                // connection down.
                pendingConnectCount.incrementAndGet();
                btechConnectionCount.incrementAndGet();
                new Thread(new CallbackRunnable2(uvPro, this, generation, 2)).start();
                break;
            case "rts_ptt":
                if (bluetooth) {
                    bluetoothSerialBridge = new BluetoothSerialBridge();
                    new Thread(new MessageEntity(this, address, selection, serial, 0)).start();
                } else if (device == null) {
                    // A missing device is reported by a post, not inline, so the failure arrives
                    // after connectRig has returned.
                    handler.post(new UsbRtsOpenResultTask(this, false, serial, usb[0], usb[1]));
                } else {
                    usbSerialBridge = new UsbSerialBridge(this);
                    withUsbPermission(device, new ServiceCallback(this, device, portIndex, serial, 0));
                }
                break;
            default: {
                hamlib = new HamlibRigControl();
                // Stays true until isStaleRigOpen sees a result from the current generation.
                hamlibOpenPending = true;
                Integer model = EngineState.asInteger(prefs.getString("rig_hamlib_model", "0"));
                if (bluetooth) {
                    bluetoothSerialBridge = new BluetoothSerialBridge();
                    new Thread(new HamlibOpenTask(this, address, selection, serial, hamlib, model == null ? 0 : model, generation)).start();
                } else {
                    usbSerialBridge = new UsbSerialBridge(this);
                    new Thread(new UsbRigOpenTask(this, usb[0], usb[1], serial, hamlib, model == null ? 0 : model, generation)).start();
                }
                break;
            }
        }
        String pttPort = prefs.getString("js8cfg_ptt_port", "cat");
        // A separate PTT port is opened only for rig types other than rts_ptt and none, and only
        // when the setting names a USB port instead of the default "cat".
        if (pttPort != null && pttPort.startsWith("android-usb:") && !"rts_ptt".equals(rigType) && !"none".equals(rigType)) {
            // A separate USB port keyed by RTS/DTR (PttPortOpener opens it into usbBridge).
            int[] ptt = usbPort(pttPort);
            UsbDevice pttDevice = usbDevice(ptt[0]);
            if (pttDevice == null) {
                // A missing PTT device is reported with a new bridge that was never opened.
                handler.post(new PortOrUpdateTask(false, new UsbSerialBridge(this), this));
            } else {
                withUsbPermission(pttDevice, new PttPortPermissionCallback(new PttPortOpener(this, ptt[0], new SerialSelection(ptt[1], pttPort)), this));
            }
        }
        // Opens on other threads report later through updateRigStatus. onConnected runs only if
        // the rig is already connected now, which is not the case for a network rig opened above.
        updateRigStatus(isRigConnected());
        if (onConnected != null && isRigConnected()) {
            onConnected.run();
        }
    }

    /** Device id and port index of a port setting; auto is the first USB serial port, none found -1. */
    public int[] usbPort(String port) {
        // "android-usb:1002:0" gives {1002, 0}. A Bluetooth port gives device -1 and its trailing
        // port number.
        if (port != null && port.matches("android-(usb|bt):.*:\\d+")) {
            String[] parts = port.split(":");
            Integer device = EngineState.asInteger(parts[1]);
            return new int[]{port.startsWith("android-usb:") && device != null ? device : -1, Integer.parseInt(parts[parts.length - 1])};
        }
        // For "auto" or an unrecognized setting, the first listed serial port is used; with none,
        // {-1, 0}.
        for (UsbSerialPortCatalog.SerialPort first : UsbSerialPortCatalog.INSTANCE.listPorts(this)) {
            return new int[]{first.getDeviceId(), first.getPortIndex()};
        }
        return new int[]{-1, 0};
    }

    public UsbDevice usbDevice(int deviceId) {
        for (UsbDevice device : getSystemService(UsbManager.class).getDeviceList().values()) {
            if (device.getDeviceId() == deviceId) {
                return device;
            }
        }
        return null;
    }

    private final Set<BroadcastReceiver> usbPermissionReceivers = new HashSet<>();

    /** Runs granted with whether the app may use the USB device: at once when it may, else once the user answers. */
    public void withUsbPermission(UsbDevice device, Function1<Object, ?> granted) {
        UsbManager usb = getSystemService(UsbManager.class);
        // With permission already held, granted runs synchronously with TRUE.
        if (usb.hasPermission(device)) {
            granted.invoke(Boolean.TRUE);
            return;
        }
        // The action and the PendingIntent request code both carry the device id, so requests for
        // two devices get separate receivers and intents.
        String action = PREFIX + "USB_PERMISSION_" + device.getDeviceId();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each receiver fires once: it removes and unregisters itself before calling
                // granted. A missing extra counts as denied.
                usbPermissionReceivers.remove(this);
                unregisterReceiver(this);
                granted.invoke(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
            }
        };
        usbPermissionReceivers.add(receiver);
        // The receiver is not exported and the intent is restricted to this package, so only this
        // app's permission answer reaches it. FLAG_MUTABLE lets the system add
        // EXTRA_PERMISSION_GRANTED.
        androidx.core.content.ContextCompat.registerReceiver(this, receiver, new IntentFilter(action), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
        usb.requestPermission(device, PendingIntent.getBroadcast(this, device.getDeviceId(),
                new Intent(action).setPackage(getPackageName()), PendingIntent.FLAG_MUTABLE));
    }

    /**
     * Lets the rig go: the service drops its controls at once, RigShutdownTask releases the PTT and
     * closes them on its own thread.
     */
    public void disconnectRadio() {
        // Advancing the generation first makes every open result still in flight stale.
        rigGeneration++;
        // The PTT state is captured before pttActive is cleared below, so the shutdown task knows
        // whether to release the key.
        boolean keyed = pttActive;
        if (hamlib != null || trusdxRig != null || qmxControl != null || uvPro != null || usbSerialBridge != null
                || bluetoothSerialBridge != null || usbBridge != null) {
            rigBusy = keyed;
            // The controls go to a separate thread for release and closing. The separate PTT
            // bridge is preferred over the rig's USB bridge.
            new Thread(new RigShutdownTask(keyed, rigType, prefs().getString("js8cfg_ptt_method", "vox"), this,
                    usbBridge != null ? usbBridge : usbSerialBridge, bluetoothSerialBridge, hamlib, rtsTransport,
                    trusdxRig != null ? trusdxRig : rigController, qmxControl, uvPro, System.currentTimeMillis())).start();
        }
        // When both bridges exist, only usbBridge goes to the shutdown task, so the rig's bridge
        // is closed here.
        if (usbBridge != null && usbSerialBridge != null) {
            usbSerialBridge.close();
        }
        hamlib = null;
        trusdxRig = rigController = null;
        qmxControl = null;
        uvPro = null;
        usbSerialBridge = usbBridge = null;
        bluetoothSerialBridge = null;
        rtsTransport = null;
        // The flags are cleared at once, so isRigConnected reports false before the shutdown
        // thread finishes.
        uvProConnected = rigOpen = rtsPortOpen = qmxConnected = catConnected = pttActive = false;
        updateRigStatus(false);
    }

    /** Drives the PTT on a serial line: DTR or RTS on the USB bridge, RTS on the Bluetooth one. */
    public static boolean setPttLine(UsbSerialBridge usb, BluetoothSerialBridge bluetooth, boolean dtr, boolean on) {
        // USB is used whenever it is present. Bluetooth can only drive RTS, so a DTR request with
        // only Bluetooth returns false.
        if (usb != null) {
            return dtr ? usb.setDtr(on) : usb.setRts(on);
        }
        return !dtr && bluetooth != null && bluetooth.setRts(on);
    }

    /** The shutdown task has released the rig: the service drops the controls it was given. */
    public void finishRigShutdown(String mode, long time, HamlibRigControl hamlibControl, RigController trusdx, QmxSerialControl qmx) {
        // Each field is cleared only if it still holds the object that was shut down, so a
        // connection made since then is kept.
        if (hamlib == hamlibControl) {
            hamlib = null;
        }
        if (trusdxRig == trusdx) {
            trusdxRig = null;
        }
        if (qmxControl == qmx) {
            qmxControl = null;
        }
        // Clearing rigBusy lets isRadioBusy report idle again once the held PTT has been released.
        rigBusy = false;
        Log.i(TAG, "Rig shutdown finished: " + mode + " after " + (System.currentTimeMillis() - time) + " ms");
    }

    /** After a stop: the rig is let go. */
    public void cleanup() {
        disconnectRadio();
    }

    /** Sends the engine and rig state again (for a screen that starts listening). */
    public void refreshStatus() {
        // Both states are sent without the change check in updateRigStatus, so a screen that
        // starts listening always gets them.
        postEngineState(engine != null ? "running" : engineStarting ? "starting" : "stopped");
        send(new Intent(PREFIX + "ACTION_RIG_STATUS").putExtra("rig_connected", isRigConnected()));
    }

    // ---- rig: serial bridges, open results and their errors (the rig/serial tasks call these) ----

    /** The Bluetooth and USB serial bridges a rig or RTS PTT port is opened on. */
    public BluetoothSerialBridge bluetoothSerialBridge;
    public UsbSerialBridge usbSerialBridge;
    /** How the RTS PTT port is reached, once it opened. */
    public SerialTransport rtsTransport;
    public boolean rigOpen, rtsPortOpen, lastOpenFailed, hamlibOpenPending, rigFailed;
    public boolean catConnected, catError, qmxConnected, truSdxStarting;
    /** The UV-Pro session whose audio counts (its sink's tag). */
    public int activeSessionId;
    /** UV-Pro connections open (the session's disconnect task counts them down). */
    public static final AtomicInteger engineTasks = btechConnectionCount;

    /** A Hamlib open result of an older connect attempt is stale: a rig it opened is closed again. */
    public boolean isStaleRigOpen(int generation, boolean opened, HamlibRigControl rig) {
        // A result from the current attempt clears the pending flag and is not stale.
        if (isCurrentGeneration(generation)) {
            hamlibOpenPending = false;
            return false;
        }
        // A stale attempt that opened a rig other than the current hamlib closes it, so no second
        // link stays open.
        if (opened && rig != null && rig != hamlib) {
            rig.close();
        }
        return true;
    }

    public void onRigOpened() {
        rigControlFailed = rigFailed = false;
        updateRigStatus(true);
        pollRigFrequency();
    }

    /** A rig open failed: shown once, not again for the retries that fail the same way. */
    public void reportRigError(String message) {
        rigControlFailed = true;
        updateRigStatus(false);
        // After a failed open, later failures are only logged until a retry or test clears
        // lastOpenFailed.
        if (lastOpenFailed) {
            Log.w(TAG, message);
        } else {
            pendingRigError = message;
            send(new Intent(PREFIX + "ACTION_RIG_ERROR").putExtra("error_message", message));
        }
    }

    public void onRtsPortOpened(EngineState params) {
        rigControlFailed = false;
        Log.i(TAG, "RTS PTT port ready at " + params.baudRate + " baud");
        updateRigStatus(true);
    }

    public void reportRtsError(String message) {
        reportRigError(message);
    }

    public void reportPttError(int generation, String message) {
        failTx(generation, message);
    }

    public void reportTruSdxError(int generation, String message) {
        truSdxStarting = false;
        onRigConnectFailed(generation, message);
    }

    /** QMX CAT open requests are rig connect attempts: the request id is the attempt's generation. */
    public boolean isCurrentRequest(int requestId) {
        // The request id is compared with rigGeneration, so a disconnect or new attempt makes
        // older QMX requests stale.
        return isCurrentGeneration(requestId);
    }

    public void onCatConnected(int requestId) {
        qmxConnected = true;
        onRigConnected(requestId);
    }

    public void failRequest(int requestId, String message) {
        // The CAT flags are set before onRigConnectFailed, which ignores a stale id but leaves
        // these flags changed.
        catConnected = false;
        catError = true;
        onRigConnectFailed(requestId, message);
    }

    /** Sends a status line (kind "cat": the rig connect check) with whether it is connected. */
    public void postStatus(String kind, boolean ok, boolean error, String text) {
        // Every status is broadcast; an error also goes out as ACTION_ERROR through reportError.
        send(new Intent(PREFIX + "ACTION_RIG_STATUS").putExtra("rig_connected", ok).putExtra("status_kind", kind).putExtra("status_text", text));
        if (error) {
            reportError(text);
        }
    }

    /** Stops the engine and lets the rig go (before the service stops itself). */
    public void releaseResources() {
        stopEngine(true);
        disconnectRadio();
    }

    // ---- scheduling ------------------------------------------------------------------------

    public void refreshSchedule() {
        // The saved frequency is used only while the dial is unknown; text that does not parse
        // leaves it at 0.
        if (currentFreq == 0L) {
            String last = prefs().getString("last_frequency", "0");
            try {
                currentFreq = Long.parseLong(last == null ? "0" : last);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public boolean isRadioBusy() {
        // The radio counts as busy while a shutdown holds the PTT, a QMX open is under way, or a
        // transmission is on the air.
        return rigBusy || qmxBusy || transmitting;
    }

    public String currentStation() {
        return getMyCallsign();
    }

    public void runStationTick(long now, String station) {
        // The period start is the time in seconds rounded down to a multiple of the speed factor,
        // which is at least 1. If getSpeedFactor returned 15, 1,000,017 s would give 1,000,005 s.
        lastPeriodStart = now / 1000L - now / 1000L % Math.max(1, Js8Util.getSpeedFactor(currentSubmode()));
    }

    public boolean isVerboseTx() {
        return prefs().getBoolean("js8cfg_debug_log_to_file", false);
    }

    public boolean isVerboseLogging() {
        return prefs().getBoolean("js8cfg_debug_log_to_file", false);
    }

    public void runQueueTick(long now) {
        // Each function is removed before it runs, so one that throws is not run again on the next
        // tick.
        while (!pendingSpots.isEmpty()) {
            pendingSpots.removeFirst().invoke();
        }
        synchronized (relayLock) {
            java.util.ArrayList<Object> stale = new java.util.ArrayList<>();
            // Stale groups are collected while removeIf runs and sent afterwards, all under
            // relayLock.
            relayBuffer.entrySet().removeIf(new FilterPredicate(new StaleEntryPredicate(1, now, stale), 3));
            for (Object group : stale) {
                sendRelay((PendingGroup) group);
            }
        }
    }

    public void runBeaconTick(long now) {
        java.util.ArrayList<Object> stale = new java.util.ArrayList<>();
        // Stale groups are collected during removal and flushed afterwards, so flushGroup never
        // runs while the map is being iterated.
        pendingGroups.entrySet().removeIf(new FilterPredicate(new StaleEntryPredicate(0, now, stale), 2));
        for (Object group : stale) {
            flushGroup((PendingMessage) group);
        }
    }

    public void runReplyTick(long now) {
        synchronized (heartbeatAcks) {
            // After ten minutes (600,000 ms) the entry is gone, and a new heartbeat from the same
            // call is acknowledged again.
            heartbeatAcks.values().removeIf(t -> now - t > 600000L);
        }
    }

    // ---- statics ---------------------------------------------------------------------------

    public static int toleranceForSubmode(int mode) {
        // Mode 1 gives 16 Hz, 2 gives 25, 4 gives 5, 8 gives 40, and any other mode 10.
        return mode == 1 ? 16 : mode == 2 ? 25 : mode == 4 ? 5 : mode == 8 ? 40 : 10;
    }

    /** The key nearest to freq within tolerance, or null. */
    public static Integer findKey(Set<Integer> keys, float freq, int tolerance) {
        Integer best = null;
        for (Integer key : keys) {
            // The nearest key within tolerance wins, and the first key seen wins a tie. Keys 1000
            // and 1008 with frequency 1006 and tolerance 10 give 1008.
            if (Math.abs(key - freq) <= tolerance && (best == null || Math.abs(key - freq) < Math.abs(best - freq))) {
                best = key;
            }
        }
        return best;
    }

    /** The key to use for freq: its rounded value when that is a key, else the key found near it. */
    public static int indexFor(Map<Integer, ?> map, Integer key, float freq) {
        // 999.6 rounds to 1000. If 1000 is a key it is used; otherwise the given key is returned.
        int rounded = Math.round(freq);
        return map.containsKey(rounded) ? rounded : key;
    }

    public static boolean isFinalFrame(int type) {
        // Bit value 2 of the frame type marks the final frame: type 3 is final, type 1 is not.
        return (type & 2) != 0;
    }

    private static String callBase(String call) {
        String upper = call.trim().toUpperCase(Locale.ROOT);
        String best = upper;
        boolean found = false;
        for (String part : upper.split("/")) {
            // The base is the longest slash-separated part of at least three characters that has
            // both letters and digits. "VE3/K1ABC/P" gives K1ABC; when no part qualifies, the
            // whole upper-cased call is the base.
            if (part.matches(".*[0-9].*[A-Z].*|.*[A-Z].*[0-9].*") && part.length() >= 3
                    && (!found || part.length() > best.length())) {
                best = part;
                found = true;
            }
        }
        return best;
    }

    /** Calls match when their base parts (without /P, /M or a prefix) are the same. */
    public static boolean callsMatch(String a, String b) {
        return a != null && b != null && callBase(a).equals(callBase(b));
    }

    /** The sender of "CALL: ...", or null. */
    public static String extractCallsign(String text) {
        String trimmed = text.trim();
        int colon = trimmed.indexOf(':');
        // There is no sender when the colon is missing or first, or when a blank comes before it.
        // A "<...>" placeholder sender is also rejected.
        if (colon <= 0 || trimmed.substring(0, colon).contains(" ")) {
            return null;
        }
        String call = trimmed.substring(0, colon).toUpperCase(Locale.ROOT);
        return call.startsWith("<") || call.isEmpty() ? null : call;
    }

    /** "FROM: TO CMD TEXT" split into its parts, or null. */
    public static SpotRecord parseSpot(String text) {
        // The text is upper-cased before matching, so every part comes back upper case. The SNR
        // and frequency are 0, and the time is now.
        Matcher m = SPOT_PATTERN.matcher(text.toUpperCase(Locale.ROOT));
        if (!m.matches()) {
            return null;
        }
        String command = m.group(3) == null ? "" : m.group(3);
        return new SpotRecord(m.group(1), m.group(2), command, m.group(4).trim(), 0, 0f, System.currentTimeMillis());
    }

    public static SpotRecord findSpot(String call) {
        return call == null ? null : spots.get(callBase(call));
    }

    /** "HHMM" or "HH:MM" as minutes of the day; -1 when it is not a time. */
    /** A schedule row's time field as minutes of the day (the schedule's sort key). */
    public static Integer parseField(String text) {
        return parseTimeSlot(text);
    }

    public static int parseTimeSlot(String text) {
        // "1430" and "14:30" both give 870, and "930" gives 570. Anything other than three or four
        // digits gives -1.
        String digits = text.trim().replace(":", "");
        if (!digits.matches("[0-9]{3,4}")) {
            return -1;
        }
        int value = Integer.parseInt(digits);
        return value / 100 * 60 + value % 100;
    }

    /** Linear resampling of 16-bit audio from one rate to another. */
    public static short[] resample(short[] in, int inRate, int outRate) {
        // The output length scales with the rate ratio: 480 samples from 48,000 to 12,000 give
        // 120. Output sample i interpolates around input position i × 4, and the upper neighbour
        // is clamped to the last sample.
        int outLength = (int) ((long) in.length * outRate / inRate);
        short[] out = new short[outLength];
        for (int i = 0; i < outLength; i++) {
            double pos = (double) i * inRate / outRate;
            int i0 = (int) pos;
            int i1 = Math.min(i0 + 1, in.length - 1);
            double frac = pos - i0;
            out[i] = (short) Math.round(in[i0] * (1 - frac) + in[i1] * frac);
        }
        return out;
    }

    public static void markHeartbeatAcked(JS8EngineService service, String call) {
        synchronized (heartbeatAcks) {
            // Keyed by base call, so acknowledging "K1ABC/P" also covers later heartbeats from
            // K1ABC.
            heartbeatAcks.put(callBase(call), System.currentTimeMillis());
        }
    }

    private static boolean heartbeatAcked(String call) {
        synchronized (heartbeatAcks) {
            return heartbeatAcks.containsKey(callBase(call));
        }
    }
}
