/*
 * Exposes the app's station state to the external API: it reads callsign, grid, frequency and
 * offset from the preferences, keeps optional dynamic grid, info and status overrides, and turns
 * frequency and status changes into events. Calls that touch preferences depend on init having
 * stored appContext. Work runs on two loopers: status publishers first hop onto mainHandler to
 * read state, then hand finished snapshots (FrameTask, TaskDispatcher, DispatchTask) to
 * apiHandler, a dedicated background thread. apiState is a lazily built RefreshTask whose
 * reporting, dynamicEnabled, active and standby flags decide which messages go out.
 */
package api;

import app.tasks.TaskDispatcher;

import kotlin.text.StringsKt;

import kotlin.collections.SetsKt;

import kotlin.collections.ArrayDeque;

import kotlin.Result;
import kotlin.ResultKt;


import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.model.ContainerHolder;
import app.radio.BandNames;
import app.scheduler.ApiServer;
import app.tasks.TcpSender;
import app.ui3.MainFragmentController;
import app.ui3.CallDetail;
import app.ui3.DecodeStore;
import app.ui3.Js8Util;
import app.work.PredicateWrapper;

import com.garnedor.example.service.NavHelper;

import kotlin.jvm.internal.Intrinsics;

import androidx.preference.PreferenceManager;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Js8Api {
    /**
     * Written elsewhere and read across threads, hence volatile; only getMainController reads it
     * here.
     */
    public static volatile MainFragmentController mainController;
    public static volatile app.api.MessagesDatabaseCallback session;
    public static volatile DecodeStore currentLog;
    public static Context appContext;
    public static UdpReceiver config;
    public static boolean dynamicEnabled;
    public static app.api.Js8Api commands;
    /**
     * Replaced on every refreshDynamicInfo and created on demand by getApiState, so readers always
     * get either the latest snapshot or a fresh one.
     */
    public static volatile Settings apiState;
    public static final Js8Api INSTANCE = new Js8Api();
    /**
     * Names the preference keys for the dynamic-info flag and for the UDP, TCP and WSJT-X endpoint
     * settings.
     */
    public static final Set settingKeys = SetsKt.setOf(new String[]{"js8cfg_api_dynamic_info", "js8cfg_udp_server", "js8cfg_udp_port", "js8cfg_udp_enabled", "js8cfg_udp_accept", "js8cfg_tcp_server", "js8cfg_tcp_port", "js8cfg_tcp_enabled", "js8cfg_tcp_accept", "js8cfg_tcp_max_connections", "js8cfg_wsjtx_server", "js8cfg_wsjtx_port", "js8cfg_wsjtx_enabled", "js8cfg_wsjtx_ttl", "js8cfg_wsjtx_accept", "js8cfg_wsjtx_interfaces"});
    /**
     * Dynamic overrides; they are loaded from and saved to the js8cfg_api_dyn_* preferences and
     * are used only while js8cfg_api_dynamic_info is true.
     */
    public static volatile String dynGrid = "";
    public static volatile String dynInfo = "";
    public static volatile String dynStatus = "";
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posts to the "Js8Api" HandlerThread started in the static block, keeping sends and refreshes
     * off the main thread.
     */
    public static final Handler apiHandler;
    public static final ContainerHolder requestSender;
    public static final ApiServer dataCache;
    public static String lastInfo;
    /**
     * Formatted band of the last published frequency; publishFrequency emits only when this text
     * changes.
     */
    public static String lastBand;
    public static final PreferenceChangeListener prefListener;
    public static final Object sessionDispatcher;
    public static final PredicateWrapper pollRunner;
    /**
     * Built in the static block from ADIF names to logbook names; several names share one target
     * (COMMENT and COMMENT_INTL, RX_PWR and TX_PWR), so the map cannot be inverted one to one.
     */
    public static final Object fieldMap;
    public static final TcpSender emptyRecord;

    static {
        HandlerThread thread = new HandlerThread("Js8Api");
        thread.start();
        apiHandler = new Handler(thread.getLooper());
        ContainerHolder holder = new ContainerHolder();
        holder.host = "";
        holder.pending = new ArrayDeque();
        requestSender = holder;
        dataCache = new ApiServer();
        lastInfo = "";
        lastBand = "";
        prefListener = new PreferenceChangeListener();
        sessionDispatcher = new Object();
        pollRunner = new PredicateWrapper(1);
        // ADIF field names mapped to logbook field names
        fieldMap = MapsKt.mapOf(new Pair[]{new Pair("AGE", "fldAge"), new Pair("BAND", "fldBand"), new Pair("CALL", "fldCall"), new Pair("CHECK", "fldCheck"), new Pair("CLASS", "fldClass"), new Pair("COMMENT", "fldComments"), new Pair("COMMENT_INTL", "fldComments"), new Pair("CONTEST_ID", "fldModeContest"), new Pair("CONT", "fldContinent"), new Pair("DXCC", "fldCountryDXCC"), new Pair("COUNTRY", "fldCountyR"), new Pair("COUNTRY_INTL", "fldCountyR"), new Pair("MY_COUNTRY", "fldCountyS"), new Pair("MY_COUNTRY_INTL", "fldCountyS"), new Pair("CQZ", "fldCQZone"), new Pair("QSO_DATE", "fldDateStr"), new Pair("FISTS", "fldFists"), new Pair("FISTS_CC", "fldFists"), new Pair("FREQ", "fldFrequency"), new Pair("GRIDSQUARE", "fldGridR"), new Pair("MY_GRIDSQUARE", "fldGridS"), new Pair("IOTA", "fldIOTA"), new Pair("ITUZ", "fldITUZone"), new Pair("MODE", "fldMode"), new Pair("NAME", "fldNameR"), new Pair("NAME_INTL", "fldNameR"), new Pair("MY_NAME", "fldNameS"), new Pair("MY_NAME_INTL", "fldNameS"), new Pair("OPERATOR", "fldOperator"), new Pair("*1", "fldOther1"), new Pair("*2", "fldOther2"), new Pair("*3", "fldOther3"), new Pair("*4", "fldOther4"), new Pair("*5", "fldOther5"), new Pair("*6", "fldOther6"), new Pair("*7", "fldOther7"), new Pair("*8", "fldOther8"), new Pair("RX_PWR", "fldPower"), new Pair("TX_PWR", "fldPower"), new Pair("PRECEDENCE", "fldPrecedence"), new Pair("PFX", "fldPrefix"), new Pair("PROP_MODE", "fldPropMode"), new Pair("QSL_RCVD_VIA", "fldQSLConfByR"), new Pair("QSL_SENT_VIA", "fldQSLConfByS"), new Pair("QSL_RCVD", "fldQSLR"), new Pair("QSL_SENT", "fldQSLS"), new Pair("QTH", "fldQTHGroup"), new Pair("QTH_INTL", "fldQTHGroup"), new Pair("RST_RCVD", "fldRstR"), new Pair("RST_SENT", "fldRstS"), new Pair("SAT_NAME", "fldSatName"), new Pair("ARRL_SECT", "fldSection"), new Pair("SRX", "fldSPCNum"), new Pair("STX", "fldSerialNoS"), new Pair("SRX_STRING", "fldSPC"), new Pair("STATE", "fldState"), new Pair("STATION_CALLSIGN", "fldStation"), new Pair("TEN_TEN", "fldTenTen"), new Pair("TIME_OFF", "fldTimeOffStr"), new Pair("TIME_ON", "fldTimeOnStr")});
        TcpSender record = new TcpSender();
        record.text = "";
        emptyRecord = record;
    }

    /**
     * Reads every value on the calling thread and passes them to FrameTask, so the background
     * thread works on a fixed snapshot. The target's grid comes from currentLog.callActivity; a
     * missing log, map or entry gives "" instead of null.
     */
    public static void postStatusUpdate(long freqHz, int offset, String target, boolean reporting) {
        SharedPreferences prefs = getPrefs();
        DecodeStore log = currentLog;
        LinkedHashMap calls;
        CallDetail grid;
        String gridStr;
        if (log != null && (calls = log.callActivity) != null && (grid = (CallDetail) calls.get(target)) != null) {
            gridStr = grid.grid;
        } else {
            gridStr = null;
        }
        String targetGrid = gridStr == null ? "" : gridStr;
        // NavHelper.enabledGrid is passed only while NavHelper.enabled is true, otherwise an empty
        // string.
        String string = NavHelper.enabled ? NavHelper.enabledGrid : "";
        String callsign = getCallsign();
        String myGrid = getGrid(prefs);
        boolean z = NavHelper.enabled;
        apiHandler.post(new FrameTask(freqHz, offset, target, z, reporting, callsign, myGrid, targetGrid, string));
    }

    /**
     * Rebuilds apiState from the current preferences, then posts DispatchTask(19) with the new
     * snapshot to apiHandler.
     */
    public static void refreshDynamicInfo() {
        SharedPreferences prefs = getPrefs();
        Settings activity = apiState = new Settings(prefs);
        boolean booleanPref = getBooleanPref(prefs, "js8cfg_api_dynamic_info", false);
        // Only on the switch from off to on is dynGrid cleared and saved; dynInfo and dynStatus
        // are kept.
        if (booleanPref && !dynamicEnabled) {
            dynGrid = "";
            saveDynamicInfo();
        }
        dynamicEnabled = booleanPref;
        apiHandler.post(new ApplySettingsTask(activity));
    }

    /**
     * Publishes the dial frequency when its formatted band text differs from lastBand; init seeds
     * lastBand, so an unchanged frequency after startup emits nothing.
     */
    public static void publishFrequency() {
        if (appContext != null) {
            // Unless the Intrinsics.a check on the current and main loopers passes, the work is
            // re-posted to mainHandler as ActionTask(2) and this call returns.
            if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                mainHandler.post(new ActionTask(2));
                return;
            }
            long frequencyHz = getFrequency();
            String formatFrequency = BandNames.formatFrequency(frequencyHz);
            if (!formatFrequency.equals(lastBand)) {
                lastBand = formatFrequency;
                Settings apiState2 = getApiState();
                int txOffsetHz = getTxOffset();
                if (apiState2.reporting) {
                    String str = NavHelper.selectedCall;
                    // Unlike publishStatus, the reporting flag here is acceptAll OR forceSend.
                    postStatusUpdate(frequencyHz, txOffsetHz, str == null ? "" : str, NavHelper.acceptAll || NavHelper.forceSend);
                }
                if (!apiState2.dynamicEnabled) {
                    Pair[] fields = new Pair[5];
                    fields[0] = new Pair("_ID", Integer.valueOf(-1));
                    fields[1] = new Pair("BAND", formatFrequency);
                    // FREQ is dial plus audio offset, e.g. 14078000 + 1500 = 14079500; DIAL and
                    // OFFSET carry the parts.
                    fields[2] = new Pair("FREQ", Long.valueOf(txOffsetHz + frequencyHz));
                    fields[3] = new Pair("DIAL", Long.valueOf(frequencyHz));
                    fields[4] = new Pair("OFFSET", Integer.valueOf(txOffsetHz));
                    publishEventWithFields("RIG.FREQ", "", MapsKt.mapOf(fields));
                }
            }
        }
    }

    /**
     * Reads through getAll rather than getBoolean, so a value stored as a Boolean or as text both
     * work; it is turned into a string and given to R1.j_2.y1, and z is returned when the key is
     * absent or y1 yields null.
     */
    public static boolean getBooleanPref(SharedPreferences prefs, String key, boolean z) {
        Object obj = prefs.getAll().get(key);
        if (obj != null) {
            String string = obj.toString();
            if (string != null) {
                Boolean value = StringsKt.toBooleanStrictOrNull(string);
                if (value != null) {
                    return value;
                }
            }
        }
        return z;
    }

    /**
     * False before init; afterwards true when apiState is active or on standby.
     */
    public static boolean isApiActive() {
        if (appContext != null) {
            Settings refreshTask = getApiState();
            if (refreshTask.active || refreshTask.standby) {
                return true;
            }
        }
        return false;
    }

    public static Settings getApiState() {
        Settings refreshTask = apiState;
        if (refreshTask == null) {
            refreshTask = new Settings(getPrefs());
            apiState = refreshTask;
        }
        return refreshTask;
    }

    /**
     * A positive NavHelper.overrideFreqHz wins; otherwise the stored "last_frequency" text is
     * parsed, and a missing or unparseable value gives 14078000, e.g. "abc" → 14078000.
     */
    public static long getFrequency() {
        long overrideFreqHz = NavHelper.overrideFreqHz;
        if (overrideFreqHz > 0L) {
            return overrideFreqHz;
        }
        String string = getPrefs().getString("last_frequency", "14078000");
        if (string != null) {
            String trimmed = StringsKt.trim(string).toString();
            if (trimmed != null) {
                Long l = StringsKt.toLongOrNull(trimmed);
                if (l != null) {
                    return l;
                }
            }
        }
        return 14078000L;
    }

    public static MainFragmentController getMainController() {
        return mainController;
    }

    /**
     * Runs once: later calls return at the appContext check. Order matters, since appContext must
     * be set before getPrefs, and dynGrid must be loaded before refreshDynamicInfo may clear it.
     */
    public static void init(ContextWrapper wrapper) {
        if (appContext != null) {
            return;
        }
        Context applicationContext = wrapper.getApplicationContext();
        appContext = applicationContext;
        Intrinsics.checkNotNull(applicationContext);
        commands = new app.api.Js8Api(applicationContext);
        SharedPreferences prefs = getPrefs();
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
        dynamicEnabled = getBooleanPref(prefs, "js8cfg_api_dynamic_info", false);
        String stringPref = prefs.getString("js8cfg_api_dyn_grid", "");
        dynGrid = stringPref == null ? "" : stringPref;
        String stringPref2 = prefs.getString("js8cfg_api_dyn_info", "");
        dynInfo = stringPref2 == null ? "" : stringPref2;
        String stringPref3 = prefs.getString("js8cfg_api_dyn_status", "");
        dynStatus = stringPref3 != null ? stringPref3 : "";
        lastBand = BandNames.formatFrequency(getFrequency());
        refreshDynamicInfo();
        // Starts the periodic pollRunner on apiHandler after 15 seconds.
        apiHandler.postDelayed(pollRunner, 15000L);
    }

    /**
     * Like getBooleanPref, accepts any stored type via its string form; the value goes through
     * R1.p_2.I0 and the int cast truncates, so a parsed 12.7 becomes 12. defaultVal covers missing
     * or unparseable values.
     */
    public static int getIntPref(SharedPreferences prefs, String key, int defaultVal) {
        Object obj = prefs.getAll().get(key);
        if (obj != null) {
            String string = obj.toString();
            if (string != null) {
                String obj2 = StringsKt.trim(string).toString();
                if (obj2 != null) {
                    Double value = StringsKt.toDoubleOrNull(obj2);
                    if (value != null) {
                        return (int) value.doubleValue();
                    }
                }
            }
        }
        return defaultVal;
    }

    public static boolean isDynamicEnabled() {
        return getApiState().dynamicEnabled;
    }

    /**
     * Upper-cases with Locale.US so the result does not change with the device language's casing
     * rules.
     */
    public static String getCallsign() {
        String string = getPrefs().getString("callsign", "");
        String obj = StringsKt.trim(string != null ? string : "").toString();
        Locale locale = Locale.US;
        String upperCase = obj.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        return upperCase;
    }

    /**
     * Example: configured "fn31ab" with dynamic info on and dynGrid "em10" returns "EM10"; with
     * dynGrid "em" the configured "FN31AB" is returned.
     */
    public static String getGrid(SharedPreferences prefs) {
        String string = prefs.getString("grid", "");
        String obj = StringsKt.trim(string != null ? string : "").toString();
        Locale locale = Locale.US;
        String upperCase = obj.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        // A dynamic grid replaces the configured one once it has at least four characters
        if (getBooleanPref(prefs, "js8cfg_api_dynamic_info", false) && dynGrid.length() >= 4) {
            String dynUpper = dynGrid.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(dynUpper, "toUpperCase(...)");
            return dynUpper;
        }
        return upperCase;
    }

    /**
     * A dynamic value wins whenever dynamic info is on and dynInfo is non-empty; getMyStatus
     * follows the same rule with dynStatus.
     */
    public static String getMyInfo(SharedPreferences prefs) {
        String stringPref = "";
        String string = prefs.getString("my_info", "");
        if (string != null) {
            stringPref = string;
        }
        if (getBooleanPref(prefs, "js8cfg_api_dynamic_info", false) && dynInfo.length() > 0) {
            return dynInfo;
        }
        return stringPref;
    }

    public static String getMyStatus(SharedPreferences prefs) {
        String stringPref = "";
        String string = prefs.getString("my_status", "");
        if (string != null) {
            stringPref = string;
        }
        if (getBooleanPref(prefs, "js8cfg_api_dynamic_info", false) && dynStatus.length() > 0) {
            return dynStatus;
        }
        return stringPref;
    }

    public static int getTxOffset() {
        // The stored audio offset in Hz, 1500 when absent or unparseable.
        return getIntPref(getPrefs(), "js8cfg_tx_offset", 1500);
    }

    public static SharedPreferences getPrefs() {
        Context context = appContext;
        Intrinsics.checkNotNull(context);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getDefaultSharedPreferences(...)");
        return sharedPreferences;
    }

    /**
     * Before init this does nothing; otherwise all three dynamic values are written together with
     * apply(), which saves asynchronously.
     */
    public static void saveDynamicInfo() {
        if (appContext == null) {
            return;
        }
        getPrefs().edit().putString("js8cfg_api_dyn_grid", dynGrid).putString("js8cfg_api_dyn_info", dynInfo).putString("js8cfg_api_dyn_status", dynStatus).apply();
    }

    /**
     * Events are dropped while the API is inactive; otherwise they are posted with the current
     * apiState as TaskDispatcher kind 11, the same path publishEventWithFields uses.
     */
    public static void publishEvent(String type, String value) {
        if (!isApiActive()) {
            return;
        }
        Js8Message js8Message = new Js8Message(type, value);
        Settings apiState2 = getApiState();
        apiHandler.post(new TaskDispatcher(apiState2, 11, js8Message));
    }

    public static void publishEventWithFields(String type, String value, Map extra) {
        Intrinsics.checkNotNullParameter(value, "value");
        if (!isApiActive()) {
            return;
        }
        Js8Message js8Message = new Js8Message(type, value, extra);
        Settings apiState2 = getApiState();
        apiHandler.post(new TaskDispatcher(apiState2, 11, js8Message));
    }

    /**
     * Every setter saves all three dynamic values, not just the one it changed.
     */
    public static void setDynGrid(String v) {
        Intrinsics.checkNotNullParameter(v, "v");
        dynGrid = StringsKt.trim(v).toString();
        saveDynamicInfo();
    }

    public static void setDynInfo(String v) {
        Intrinsics.checkNotNullParameter(v, "v");
        dynInfo = StringsKt.trim(v).toString();
        saveDynamicInfo();
    }

    public static void setDynStatus(String v) {
        Intrinsics.checkNotNullParameter(v, "v");
        dynStatus = StringsKt.trim(v).toString();
        saveDynamicInfo();
    }

    public static int getTxSubmode() {
        Object companion = Js8Util.Companion;
        Object submode;
        // getInt may throw when the stored value has another type; the failure is turned into a
        // result object instead of propagating.
        try {
            submode = getPrefs().getInt("tx_submode", 0);
        } catch (Throwable e) {
            submode = ResultKt.createFailure(e);
        }
        // Falls back to 0 when the stored value cannot be read as an int
        Integer fallback = 0;
        return Js8Util.sanitizeMode(((Number) (submode instanceof Result.Failure ? fallback : submode)).intValue());
    }

    /**
     * Same main-thread hop as publishFrequency, but always sends STATION.STATUS when the API is
     * active and dynamic info is off, regardless of band changes.
     */
    public static void publishStatus() {
        if (appContext != null) {
            if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                mainHandler.post(new ActionTask(0));
                return;
            }
            Settings apiState2 = getApiState();
            long frequencyHz = getFrequency();
            int txOffsetHz = getTxOffset();
            String str = NavHelper.selectedCall;
            if (str == null) {
                str = "";
            }
            if (apiState2.reporting) {
                postStatusUpdate(frequencyHz, txOffsetHz, str, NavHelper.acceptAll);
            }
            if (isApiActive() && !apiState2.dynamicEnabled) {
                Pair[] fields = new Pair[5];
                fields[0] = new Pair("FREQ", Long.valueOf(txOffsetHz + frequencyHz));
                fields[1] = new Pair("DIAL", Long.valueOf(frequencyHz));
                fields[2] = new Pair("OFFSET", Integer.valueOf(txOffsetHz));
                // SPEED carries the sanitized tx_submode, SELECTED the selected call or "".
                fields[3] = new Pair("SPEED", Integer.valueOf(getTxSubmode()));
                fields[4] = new Pair("SELECTED", str);
                publishEventWithFields("STATION.STATUS", "", MapsKt.mapOf(fields));
            }
        }
    }

    /**
     * Unlike the other publishers, this has no main-thread hop and sends nothing when reporting is
     * off.
     */
    public static void publishQsoState() {
        if (getApiState().reporting) {
            long frequencyHz = getFrequency();
            int txOffsetHz = getTxOffset();
            String str = NavHelper.selectedCall;
            postStatusUpdate(frequencyHz, txOffsetHz, str == null ? "" : str, NavHelper.acceptAll);
        }
    }

    /**
     * Any stored type is returned through toString, e.g. an int 5 gives "5"; defaultVal only when
     * the key is absent.
     */
    public static String getStringPref(SharedPreferences prefs, String key, String defaultVal) {
        Object obj = prefs.getAll().get(key);
        if (obj != null) {
            String string = obj.toString();
            if (string != null) {
                return string;
            }
        }
        return defaultVal;
    }
}
