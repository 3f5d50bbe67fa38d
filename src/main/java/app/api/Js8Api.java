/*
 * Translates JS8Call-style API requests into reads and writes of shared app state, and answers
 * each one with an event through Js8ApiKt.publishEventWithFields. handleMessage switches on the
 * message type and reads its inputs from the params map or the value string. It then queries
 * DecodeStore, EngineState, NavHelper and preferences, or drives the MainFragmentController when
 * the main screen exists. When the screen is absent, it saves to preferences and sends a
 * start-service intent to JS8EngineService instead. Most replies copy the request's _ID so the
 * caller can match them. Inbox work is handed to coroutines on the scope built by the Context
 * constructor, so only that constructor yields an instance that can serve requests.
 */
package app.api;

import kotlin.text.StringsKt;

import kotlin.ranges.RangesKt;

import kotlin.collections.SetsKt;

import kotlin.collections.CollectionsKt;

import kotlin.Pair;

import kotlin.jvm.functions.Function1;

import static app.ui3.Js8Util.pairOf;


import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.SupervisorKt;

import kotlinx.coroutines.Dispatchers;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garnedor.example.R;
import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.service.EngineState;
import com.garnedor.example.service.JS8EngineCallback;
import com.garnedor.example.service.JS8EngineService;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import api.ConfirmExtrasSetter;
import api.InboxMessageCoroutine;
import api.InboxMessagesCoroutine;
import api.TuneOrDeviceAction;
import api.Js8ApiKt;
import api.Js8Message;


import app.ui3.ActivityDetail;
import app.ui3.CallDetail;
import app.ui3.CallsignValidator;
import app.ui3.ColumnComparator;
import app.ui3.DecodeStore;
import app.ui3.Js8Util;
import app.ui3.MainFragmentController;
import app.ui3.SettingsController;

import com.garnedor.example.service.NavHelper;

import kotlin.collections.MapsKt;

/**
 * JS8Call external Api (JS8Api).
 *
 * Handles JS8Call-style API messages and answers them with events.
 * Instances of kind 0 describe a font request, kind 1 a set of keys derived
 * from a prefix, kind 2 the API itself.
 */
public final class Js8Api {

    /**
     * Records which constructor built the instance, and so how the five Object fields below are to
     * be read: 0 for the four-argument constructor, 1 for the prefix constructor, 2 for the
     * Context constructor. handleMessage and its helpers cast context and scope as if kind were 2.
     * toString branches on it.
     */
    public final int kind;
    /**
     * Holds the Android Context for kind 2, used to build and start service intents. Holds the
     * provider authority for kind 0, and the prefix plus "_list" for kind 1.
     */
    public final Object context;
    /**
     * Holds the scope handed to t_2.f for inbox work for kind 2, the provider package for kind 0,
     * and the prefix plus "_right" for kind 1.
     */
    public final Object scope;
    /**
     * Holds Js8ApiKt.INSTANCE for kind 2, the query string for kind 0, and the prefix plus
     * "_message" for kind 1.
     */
    public final Object hub;
    /**
     * Holds a UTC date-time formatter for kind 2, the three kind 0 strings joined with hyphens, or
     * the prefix plus "_reply" for kind 1.
     */
    public final Serializable utcDateFormat;
    /**
     * Holds a UTC time-of-day formatter for kind 2, the certificate list for kind 0, or, for kind
     * 1, the result of passing all four keys to w1.j_2.v0.
     */
    public final Object timeFormat;

    /**
     * Builds the working API instance. Both formatters are pinned to UTC and Locale.US, so their
     * output does not follow the device's time zone or locale.
     */
    public Js8Api(Context ctx) {
        kind = 2;
        context = ctx;
        // Coroutine scope on the main dispatcher; a job is added when the context has none.
        CoroutineContext scopeContext = SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain());
        scope = CoroutineScopeKt.CoroutineScope(scopeContext);
        hub = Js8ApiKt.INSTANCE;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        utcDateFormat = dateFormat;
        DateFormat clockFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        clockFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat = clockFormat;
    }

    /**
     * Keeps the four arguments for toString. A null authority, package or certificate list throws
     * NullPointerException before its field is set. A null query is allowed and appears as "null"
     * in the joined string, because StringBuilder.append writes that for a null String.
     */
    public Js8Api(String providerAuthority, String providerPackage, String query, List certificates) {
        kind = 0;
        Objects.requireNonNull(providerAuthority);
        context = providerAuthority;
        Objects.requireNonNull(providerPackage);
        scope = providerPackage;
        hub = query;
        Objects.requireNonNull(certificates);
        timeFormat = certificates;
        // Example: authority "a", package "b" and query "q" give "a-b-q".
        utcDateFormat = new StringBuilder(providerAuthority).append("-").append(providerPackage).append("-")
                .append(query).toString();
    }

    /**
     * Derives four keys from one prefix and keeps each one both in its own field and, in order, in
     * the array given to w1.j_2.v0. Example: prefix "chat" yields "chat_list", "chat_right",
     * "chat_message" and "chat_reply". A null prefix makes concat throw.
     */
    public Js8Api(String prefix) {
        kind = 1;
        Object[] keys = new String[4];
        context = prefix.concat("_list");
        keys[0] = context;
        scope = prefix.concat("_right");
        keys[1] = scope;
        hub = prefix.concat("_message");
        keys[2] = hub;
        utcDateFormat = prefix.concat("_reply");
        keys[3] = utcDateFormat;
        timeFormat = CollectionsKt.listOf(keys);
    }

    /**
     * Dispatches one request by its type string; getType must not return null, since equals is
     * called on it. Each branch either replies through sendResponse, usually with the request's
     * _ID, or only changes state. Several branches publish no reply at all, as noted where they
     * occur.
     */
    public void handleMessage(final Js8Message message) {
        String type = message.getType();

        // PING is dropped before the id and params are read, and gets no reply.
        if (type.equals("PING")) return;

        long id = message.getId();
        LinkedHashMap<String, Object> params = message.getParams();

        switch (type) {

            // Query the running application version.
            case "STATION.VERSION":
                // The version is a fixed literal here; it is not read from the package.
                sendResponse("STATION.VERSION", "", MapsKt.mapOf(pairOf("_ID", id), pairOf("VERSION", "1.1.1")));
                break;

            // Retrieve the band activity map for all offsets.
            case "RX.GET_BAND_ACTIVITY": {

                // The reply map starts with _ID and gains one entry per offset, keyed by the
                // offset as a string. With no DecodeStore or no band map it is sent holding only
                // _ID.
                Map map = MapsKt.mutableMapOf(pairOf("_ID", id));

                // currentLog is copied to a local so that the null check and the later reads see
                // the same store.
                DecodeStore store = Js8ApiKt.currentLog;

                if (store != null) {
                    LinkedHashMap<Integer, ArrayList<ActivityDetail>> bandActivity =
                            store.getBand();

                    if (bandActivity != null) {

                        // Each pair's a() is the offset key and b() is the list of ActivityDetail
                        // heard there. w1.i.N0 picks the detail to report, and offsets where it
                        // yields null are left out.
                        for (Pair pair : (List<Pair>) (List) MapsKt.toList(bandActivity)) {

                            int key = ((Number) pair.getFirst()).intValue();

                            ActivityDetail detail =
                                    (ActivityDetail) CollectionsKt.lastOrNull((List) pair.getSecond());

                            if (detail == null) continue;

                            long dial = detail.getDial();

                            // A dial of zero or below counts as unknown and is replaced by the
                            // current rig frequency. Example: offset 1500 with dial 0 and the rig
                            // at 7078000 gives DIAL 7078000 and FREQ 7079500.
                            Long dialValue = dial > 0 ? dial : null;

                            if (dialValue == null) {
                                dialValue = Js8ApiKt.getFrequency();
                            }

                            Map value = MapsKt.mapOf(
                                    pairOf("FREQ", detail.offset + dialValue),
                                    pairOf("DIAL", dialValue),
                                    pairOf("OFFSET", detail.offset),
                                    pairOf("TEXT", detail.getText()),
                                    pairOf("SNR", detail.getSnr()),
                                    pairOf("UTC", detail.getUtcMs()));

                            map.put(String.valueOf(key), value);
                        }
                    }
                }

                // The reply is sent even when the map holds only _ID, so a caller gets an answer
                // when nothing has been heard.
                sendResponse("RX.BAND_ACTIVITY", "", map);
                break;
            }

            // Query the call activity.
            case "RX.GET_CALL_ACTIVITY": {
                // now is taken once, so every call is aged against the same instant.
                long now = System.currentTimeMillis();

                // An aging value of 0, also the default, turns the age filter off. Otherwise a
                // call whose age in whole minutes reaches the limit is dropped. Example: with
                // limit 10, a call heard 600000 ms ago is 600000/60000 = 10 minutes old and is
                // skipped, while one heard 599999 ms ago counts as 9 and is kept.
                int callsignAging = Js8ApiKt.getIntPref(getPreferences(), "js8cfg_callsign_aging", 0); // minutes

                Map map = MapsKt.mutableMapOf(pairOf("_ID", id));

                DecodeStore store = Js8ApiKt.currentLog;

                if (store != null) {

                    // CallDetail map to the call-activity shape:
                    //   { "<callsign>": { SNR, GRID, UTC } }
                    LinkedHashMap<String, CallDetail> callsDetailMap = store.getCalls();

                    if (callsDetailMap != null) {

                        Collection<CallDetail> values = callsDetailMap.values();
                        if (values != null) {
                            // Calls are keyed in the reply by getCall, so when two details share a
                            // callsign, the later put replaces the earlier one.
                            for (CallDetail call : (List<CallDetail>) CollectionsKt.toList(values)) {

                                // Skip calls older than the aging limit.
                                if (callsignAging > 0 && (now - call.utcMs) / 60000 >= callsignAging) continue;

                                Map value = MapsKt.mapOf(
                                        pairOf("SNR", call.getSnr()),
                                        pairOf("GRID", call.getGrid()),
                                        pairOf("UTC", call.utcMs));
                                map.put(call.getCall(), value);
                            }
                        }
                    }
                }

                sendResponse("RX.CALL_ACTIVITY", "", map);
                break;
            }

            // Query the received text.
            case "RX.GET_TEXT":
                // The received text travels in the event's value, not in the fields map, which
                // carries only _ID.
                sendResponse("RX.TEXT",
                      StringsKt.takeLast(getInboxText(), 1024),
                      MapsKt.mapOf(pairOf("_ID", id)));
                break;

            // Query selected callsign.
            case "RX.GET_CALL_SELECTED": {
                String selectedCallsign = EngineState.selectedCallsign;
                // A null selected callsign is sent as the empty string.
                sendResponse("RX.CALL_SELECTED",
                      selectedCallsign != null ? selectedCallsign : "",
                      MapsKt.mapOf(pairOf("_ID", id)));
                break;
            }

            // Query free audio frequency offset map.
            case "RX.GET_FREE_OFFSETS": {
                // Parameter parsing and the reply are left wholly to sendFreeOffsets.
                sendFreeOffsets(id, params);
                break;
            }

            // Set the dial frequency and/or the TX offset.
            case "RIG.SET_FREQ": {
                // DIAL and OFFSET are handled independently, so a request may change either, both
                // or neither. A dial that is zero, negative or unreadable by asInteger is ignored.
                // This branch publishes no reply event.
                Integer dial = EngineState.asInteger(params.get("DIAL"));
                if (dial != null && dial > 0) {
                    // The dial is saved under last_frequency before the service is told, so the
                    // saved value stays even if the start-service call is refused.
                    getPreferences().edit().putString("last_frequency", String.valueOf(dial)).apply();
                    Context ctx = (Context) context;
                    try {
                        Intent intent = new Intent(ctx, JS8EngineService.class);
                        intent.setAction("com.garnedor.example.ACTION_SET_FREQUENCY");
                        // frequency_hz is put as a long and tx_offset_hz as a float, so whatever
                        // reads these extras must ask for those same types.
                        intent.putExtra("frequency_hz", (long) dial.intValue());
                        ctx.startService(intent);
                    } catch (IllegalStateException e) {
                        Log.w("Js8Api", "com.garnedor.example.ACTION_SET_FREQUENCY dropped: the app is in the background");
                    }
                    refreshUi();
                }

                Integer offset = EngineState.asInteger(params.get("OFFSET"));
                if (offset != null) {
                    // With the main screen up, the offset goes through controller.selectTab, and
                    // the preference and service are left to it. Without the screen, the offset is
                    // saved under js8cfg_tx_offset and sent to the service directly.
                    MainFragmentController controller = Js8ApiKt.getMainController();
                    if (controller != null) {
                        controller.selectTab(offset);
                    } else {
                        getPreferences().edit().putString("js8cfg_tx_offset", String.valueOf(offset)).apply();
                        Context ctx = (Context) context;
                        try {
                            Intent intent = new Intent(ctx, JS8EngineService.class);
                            intent.setAction("com.garnedor.example.ACTION_SET_TX_OFFSET");
                            intent.putExtra("tx_offset_hz", (float) offset.intValue());
                            ctx.startService(intent);
                        } catch (IllegalStateException e) {
                            Log.w("Js8Api", "com.garnedor.example.ACTION_SET_TX_OFFSET dropped: the app is in the background");
                        }
                    }
                }

                Log.d("Js8Api", "Unable to process networkMessage: " + type);
                break;
            }

            // Transmit input text.
            case "TX.SEND_MESSAGE": {
                String text = message.getValue();
                // Empty text queues nothing and falls through to the log line. In neither outcome
                // is a reply event published.
                if (text.length() > 0) {
                    MessagesDatabaseCallback session = Js8ApiKt.session;
                    // With a live session the text goes straight to sendText. Otherwise an
                    // ACTION_QUEUE_TX intent carrying the text and priority 100 is passed to the
                    // object that f0.c_2.a returns for this context.
                    if (session != null) session.sendText(text);
                    else {
                        LocalBroadcastManager.getInstance((Context) context).sendBroadcast(
                              new Intent("com.garnedor.example.ACTION_QUEUE_TX")
                                    .putExtra("queue_tx_text", text)
                                    .putExtra("queue_tx_priority", 100)
                        );
                    }
                    break;
                }
                Log.d("Js8Api", "Unable to process networkMessage: " + type);
                break;
            }

            // Query the input text buffer.
            case "TX.GET_TEXT": {
                // Reads the typing box only when the fragment's F_3 is non-null. With no
                // controller, or a null F_3, the reply carries the empty string.
                MainFragmentController controller = Js8ApiKt.getMainController();
                String text = null;
                if (controller != null) {
                    Js8MainFragment fragment = controller.fragment;
                    if (fragment.getView() != null) {
                        EditText typingBox = fragment.typingBox;
                        text = typingBox.getText().toString();
                    } else {
                        text = "";
                    }
                }
                sendResponse("TX.TEXT",
                      StringsKt.takeLast(text != null ? text : "", 1024),
                      MapsKt.mapOf(pairOf("_ID", id)));
                break;
            }

            // Set the input text buffer.
            case "TX.SET_TEXT": {
                MainFragmentController controller = Js8ApiKt.getMainController();
                if (controller != null) {
                    // The text is applied only when the main screen exists. Without the screen the
                    // request changes nothing but is still answered.
                    controller.setTypingText(message.getValue());
                }
                // Echo back the text now in the typing box.
                String echoed = null;
                // The controller is looked up again and the box read back, so the reply shows what
                // setTypingText left there rather than the requested text.
                controller = Js8ApiKt.getMainController();
                if (controller != null) {
                    Js8MainFragment fragment = controller.fragment;
                    if (fragment.getView() != null) {
                        EditText typingBox = fragment.typingBox;
                        echoed = typingBox.getText().toString();
                    } else {
                        echoed = "";
                    }
                }
                sendResponse("TX.TEXT",
                      StringsKt.takeLast(echoed != null ? echoed : "", 1024),
                      MapsKt.mapOf(pairOf("_ID", id)));
                break;
            }

            // Query the transmit queue depth.
            case "TX.GET_QUEUE_DEPTH": {
                // Starts at 0 when no session exists, so without a session the reported depth is 0
                // or 1.
                int depth = 0;
                MessagesDatabaseCallback session = Js8ApiKt.session;
                if (session != null) {
                    depth = session.getTransmitCount();
                }
                // Count the transmission in progress.
                if (EngineState.ptt && depth == 0) depth = 1;

                // Example: PTT keyed with an empty queue reports DEPTH 1, while PTT keyed with 3
                // queued reports 3, not 4.
                sendResponse("TX.QUEUE_DEPTH", "", MapsKt.mapOf(pairOf("_ID", id), pairOf("DEPTH", depth)));
                break;
            }

            // Get the current submode
            case "MODE.GET_SPEED":
                sendResponse("MODE.SPEED", "",
                        MapsKt.mapOf(pairOf("_ID", id), pairOf("SPEED", Js8ApiKt.getTxSubmode())));
                break;

            // Set the JS8 submode.
            case "MODE.SET_SPEED": {
                // normalizer: number, boolean or numeric string -> Integer, else null.
                Integer speed = null;
                // A missing or unreadable SPEED leaves speed null. A Number is truncated by
                // intValue, true becomes 1 and false becomes 0. A String goes through R1.j_2.z1
                // and then R1.q_2.L0; any other type yields null.
                if (params.containsKey("SPEED")) {
                    java.lang.Object raw = params.get("SPEED");
                    if (raw instanceof Number) {
                        speed = ((Number) raw).intValue();
                    } else if (raw instanceof Boolean) {
                        speed = Boolean.TRUE.equals(raw) ? 1 : 0;
                    } else if (raw instanceof String) {
                        speed = StringsKt.toIntOrNull(StringsKt.trim((String) raw).toString());
                    }
                }

                // Only 0, 1, 2, 4 and 8 are stored. Any other value, such as 3, is dropped without
                // an error. The reply still reports the submode in force, so a caller can spot a
                // refused change by comparing SPEED.
                if (speed != null &&
                        SetsKt.setOf(new Integer[] {0, 1, 2, 4, 8}).contains(speed)) {
                    getPreferences().edit().putInt("tx_submode", speed).apply();
                    refreshUi();
                }

                sendResponse("MODE.SET_SPEED", "",
                        MapsKt.mapOf(pairOf("_ID", id), pairOf("SPEED", Js8ApiKt.getTxSubmode())));
                break;
            }

            // Immediately halts transmission.
            case "RIG.TX_HALT": {
                // With the main screen present, the halt goes through clickTransmitButton.
                // Otherwise ACTION_HALT_TX is sent to the service.
                MainFragmentController controller = Js8ApiKt.getMainController();
                if (controller != null) {
                    controller.clickTransmitButton();
                } else {
                    Context ctx = (Context) context;
                    try {
                        Intent intent = new Intent(ctx, JS8EngineService.class);
                        intent.setAction("com.garnedor.example.ACTION_HALT_TX");
                        ctx.startService(intent);
                    } catch (IllegalStateException e) {
                        Log.w("Js8Api", "com.garnedor.example.ACTION_HALT_TX dropped: the app is in the background");
                    }
                }

                // The field is named value and carries js8cfg_tx_enabled, read with default true,
                // not any result of the halt.
                sendResponse("RIG.TX_HALT", "",
                        MapsKt.mapOf(pairOf("_ID", id), pairOf("value", getPrefBoolean(true, "js8cfg_tx_enabled"))));
                break;
            }

            // Tune the radio interface.
            case "RIG.SET_TUNE": {
                String valueText = message.getValue();
                // This is the truthiness rule the boolean setters below share: null, empty, "0"
                // and "false" in any case are false, and every other string is true. Example: "no"
                // and "off" both turn tuning on.
                boolean tuneValue =
                        valueText != null &&
                              valueText.length() > 0 &&
                              !valueText.equals("0") &&
                              !valueText.equalsIgnoreCase("false");

                MainFragmentController controller = Js8ApiKt.getMainController();
                if (controller != null) {
                    // The controller's setCheckedState result replaces the requested value, so the
                    // reply reports what it returned.
                    tuneValue = controller.setCheckedState(tuneValue);
                } else {
                    // Without the main screen, the requested value rides in the ACTION_TUNE intent
                    // through TuneOrDeviceAction, and the reply echoes the request unchanged.
                    startServiceAction("com.garnedor.example.ACTION_TUNE", new TuneOrDeviceAction(0, this, tuneValue));
                }

                sendResponse("RIG.SET_TUNE", "",
                        MapsKt.mapOf(pairOf("_ID", id), pairOf("value", tuneValue)));
                break;
            }

            // Query the PTT state.
            case "RIG.GET_PTT": {
                boolean ptt = EngineState.ptt;
                // MESSAGE is filled only while PTT is on; otherwise it is the empty string.
                sendResponse("RIG.PTT_STATUS", "",
                        MapsKt.mapOf(
                              pairOf("_ID", id),
                              pairOf("PTT", ptt),
                              pairOf("MESSAGE", ptt ? EngineState.pttMessage : "")));
                break;
            }

            // Query the current rig frequency
            case "RIG.GET_FREQ": {
                long dial = Js8ApiKt.getFrequency();
                int offset = Js8ApiKt.getTxOffset();
                // publishQsoState runs on every request, before the dynamic check.
                Js8ApiKt.publishQsoState();
                // While isDynamicEnabled is true, this branch sends no RIG.FREQ reply.
                if (!Js8ApiKt.isDynamicEnabled()) {
                    // FREQ is the long sum of dial and TX offset. Example: dial 14078000 with
                    // offset 1200 gives 14079200.
                    Map value = MapsKt.mapOf(
                          pairOf("_ID", id),
                          pairOf("FREQ", offset + dial),
                          pairOf("DIAL", dial),
                          pairOf("OFFSET", offset));
                    sendResponse("RIG.FREQ", "", value);
                }
                break;
            }

            // Query the running JS8Call dynamic grid.
            case "STATION.GET_GRID":
                // Grid, info and status replies put the text in the value slot and only _ID in the
                // fields. Each setter below reads its result back with the same getter its query
                // uses, rather than echoing the request.
                sendResponse("STATION.GRID",
                      Js8ApiKt.getGrid(getPreferences()),
                      MapsKt.mapOf(pairOf("_ID", id)));
                break;
            // Set the running JS8Call dynamic grid.
            case "STATION.SET_GRID":
                Js8ApiKt.setDynGrid(message.getValue());
                sendResponse("STATION.GRID",
                      Js8ApiKt.getGrid(getPreferences()),
                      MapsKt.mapOf(pairOf("_ID", id)));
                break;

            // Query the running JS8Call dynamic info.
            case "STATION.GET_INFO":
                sendResponse("STATION.INFO",
                      Js8ApiKt.getMyInfo(getPreferences()),
                      MapsKt.mapOf(pairOf("_ID", id)));
                break;

            // Set the running JS8Call dynamic info.
            case "STATION.SET_INFO":
                Js8ApiKt.setDynInfo(message.getValue());
                sendResponse("STATION.INFO",
                      Js8ApiKt.getMyInfo(getPreferences()),
                      MapsKt.mapOf(pairOf("_ID", id)));
                break;

            // Query the running JS8Call dynamic status text.
            case "STATION.GET_STATUS":
                sendResponse("STATION.STATUS",
                      Js8ApiKt.getMyStatus(getPreferences()),
                      MapsKt.mapOf(pairOf("_ID", id)));
                break;

            // Set the running JS8Call dynamic status text.
            case "STATION.SET_STATUS":
                // The status text goes to setDynStatus, as grid and info go to their own
                // dyn setters.
                Js8ApiKt.setDynStatus(message.getValue());
                sendResponse("STATION.STATUS",
                      Js8ApiKt.getMyStatus(getPreferences()),
                      MapsKt.mapOf(pairOf("_ID", id)));
                break;


            // Query current callsign.
            case "STATION.GET_CALLSIGN":
                sendResponse("STATION.CALLSIGN",
                      Js8ApiKt.getCallsign(),
                      MapsKt.mapOf(pairOf("_ID", id)));
                break;

            // Query the current PSK reporter setting.
            case "STATION.GET_SPOT":
                // The flag is psk_reporter, read with default true.
                sendResponse("STATION.SPOT",
                      "",
                      MapsKt.mapOf(pairOf("value", getPrefBoolean(true, "psk_reporter")), pairOf("_ID", id)));
                break;
            // Set the PSK reporter setting.
            case "STATION.SET_SPOT": {
                String rawValuespsk = message.getValue();
                boolean value =
                        rawValuespsk != null &&
                              rawValuespsk.length() > 0 &&
                              !rawValuespsk.equals("0") &&
                              !rawValuespsk.equalsIgnoreCase("false");

                // Stores the parsed flag, refreshes the main screen if present, then reads the
                // stored flag back for the reply.
                putPrefBoolean(value, "psk_reporter");
                refreshUi();
                sendResponse("STATION.SPOT",
                      "",
                      MapsKt.mapOf(pairOf("value", getPrefBoolean(true, "psk_reporter")), pairOf("_ID", id)));
                break;
            }

            // Query the station configuration.
            case "STATION.GET_CONFIG": {
                // The submode is read once and used for both SPEED and CAN_HB, so the two fields
                // cannot disagree. CAN_HB is true only for submodes 0, 1 and 4.
                int submode = Js8ApiKt.getTxSubmode();

                boolean autoReply = getPrefBoolean(false, "autoreply_enabled");
                boolean js8hb = getPrefBoolean(false, "js8cfg_hb");
                boolean hBack = getPrefBoolean(false, "js8cfg_hb_ack");
                // Defaults differ by key: the multi decoder, TX enabled and auto-reply
                // confirmation read true when unset, and the others read false. HB_INTERVAL
                // defaults to 30 through getIntPref.
                boolean multiDecoder = getPrefBoolean(true, "js8cfg_multi");

                sendResponse("STATION.CONFIG", "", MapsKt.mapOf(
                      pairOf("_ID", id),
                      pairOf("AUTO_REPLY", autoReply),
                      pairOf("JS8HB", js8hb),
                      pairOf("HBACK", hBack),
                      pairOf("MULTI_DECODER", multiDecoder),
                      pairOf("HB_INTERVAL", Js8ApiKt.getIntPref(Js8ApiKt.getPrefs(), "heartbeat_interval", 30)),
                      pairOf("HB_TIMER_ACTIVE", NavHelper.hbTimerActive),
                      pairOf("MONITOR", EngineState.monitor),
                      pairOf("TX_ENABLED", getPrefBoolean(true, "js8cfg_tx_enabled")),
                      pairOf("SPEED", submode),
                      pairOf("CAN_HB", (submode == 1) || (submode == 0) || (submode == 4)),
                      pairOf("AUTOREPLY_CONFIRMATION", getPrefBoolean(true, "js8cfg_autoreply_confirmation")),
                      pairOf("MY_GROUPS", getMyGroups()),
                      pairOf("AVOID_ALLCALL", getPrefBoolean(false, "js8cfg_avoid_allcall"))
                ));

                break;
            }

            case "STATION.SET_AUTO_REPLY": {
                String raw = message.getValue();
                // The setters from here on share one order: parse with the truthiness rule, store
                // the preference, refresh the screen, then answer with the stored value read back
                // using the same default as STATION.GET_CONFIG.
                boolean value = raw != null && raw.length() > 0 && !raw.equals("0") && !raw.equalsIgnoreCase("false");
                putPrefBoolean(value, "autoreply_enabled");
                refreshUi();
                sendResponse("STATION.SET_AUTO_REPLY", "", MapsKt.mapOf(pairOf("_ID", id),
                        pairOf("AUTO_REPLY", getPrefBoolean(false, "autoreply_enabled"))));
                break;
            }

            case "STATION.SET_JS8HB": {
                String raw = message.getValue();
                boolean value = raw != null && raw.length() > 0 && !raw.equals("0") && !raw.equalsIgnoreCase("false");
                putPrefBoolean(value, "js8cfg_hb");
                refreshUi();
                sendResponse("STATION.SET_JS8HB", "", MapsKt.mapOf(pairOf("_ID", id),
                        pairOf("JS8HB", getPrefBoolean(false, "js8cfg_hb"))));
                break;
            }

            case "STATION.SET_HBACK": {
                String raw = message.getValue();
                boolean value = raw != null && raw.length() > 0 && !raw.equals("0") && !raw.equalsIgnoreCase("false");
                putPrefBoolean(value, "js8cfg_hb_ack");
                refreshUi();
                sendResponse("STATION.SET_HBACK", "", MapsKt.mapOf(pairOf("_ID", id),
                        pairOf("HBACK", getPrefBoolean(false, "js8cfg_hb_ack"))));
                break;
            }

            case "STATION.SET_MULTI_DECODER": {
                String raw = message.getValue();
                boolean value = raw != null && raw.length() > 0 && !raw.equals("0") && !raw.equalsIgnoreCase("false");
                putPrefBoolean(value, "js8cfg_multi");
                refreshUi();
                sendResponse("STATION.SET_MULTI_DECODER", "", MapsKt.mapOf(pairOf("_ID", id),
                        pairOf("MULTI_DECODER", getPrefBoolean(true, "js8cfg_multi"))));
                break;
            }

            case "STATION.SET_HB_TIMER": {
                String raw = message.getValue();
                boolean value = raw != null && raw.length() > 0 && !raw.equals("0") && !raw.equalsIgnoreCase("false");
                // The flag lives in the static NavHelper.hbTimerActive. It is set before the
                // preference and the service are touched, so the reply reports the new value even
                // if the service start is refused.
                NavHelper.hbTimerActive = value;
                // NavHelper.prefs may be null, and the flag is then not persisted. Each link of
                // the editor chain is null-checked the same way.
                SharedPreferences p = NavHelper.prefs;
                if (p != null) {
                    SharedPreferences.Editor ed = p.edit();
                    if (ed != null) {
                        SharedPreferences.Editor edd = ed.putBoolean("js8cfg_hb_timer_on", value);
                        if (edd != null) {
                            edd.apply();
                        }
                    }
                }
                Context ctx = (Context) context;
                try {
                    Intent intent = new Intent(ctx, JS8EngineService.class);
                    intent.setAction("com.garnedor.example.ACTION_HB_TIMER");
                    intent.putExtra("hb_timer_on", value);
                    ctx.startService(intent);
                } catch (IllegalStateException e) {
                    Log.w("Js8Api", "com.garnedor.example.ACTION_HB_TIMER dropped: the app is in the background");
                }
                refreshUi();
                sendResponse("STATION.SET_HB_TIMER", "", MapsKt.mapOf(pairOf("_ID", id),
                        pairOf("HB_TIMER_ACTIVE", NavHelper.hbTimerActive)));
                break;
            }

            case "STATION.SEND_HB": {
                // Only asks the service to send a heartbeat. The reply, carrying just _ID, is sent
                // whether or not the start succeeded.
                Context ctx = (Context) context;
                try {
                    Intent intent = new Intent(ctx, JS8EngineService.class);
                    intent.setAction("com.garnedor.example.ACTION_SEND_HB");
                    ctx.startService(intent);
                } catch (IllegalStateException e) {
                    Log.w("Js8Api", "com.garnedor.example.ACTION_SEND_HB dropped: the app is in the background");
                }
                sendResponse("STATION.SEND_HB", "", MapsKt.mapOf(pairOf("_ID", id)));
                break;
            }

            case "STATION.SET_HB_INTERVAL": {
                // INTERVAL comes from params, not from the message value. A Number is truncated,
                // true maps to 1 and false to 0, and a String goes through R1.j_2.z1 and
                // R1.q_2.L0, with 0 when that yields null. Any other value, including a missing
                // key, stores 0.
                java.lang.Object raw = params.get("INTERVAL");
                int value;
                if (raw instanceof Number) value = ((Number) raw).intValue();
                else if (raw instanceof Boolean) value = Boolean.TRUE.equals(raw) ? 1 : 0;
                else if (raw instanceof String) {
                    Integer p = StringsKt.toIntOrNull(StringsKt.trim((String) raw).toString());
                    value = p != null ? (int) p : 0;
                }
                else value = 0;

                // The interval is stored as a string. The reply reads it back through getIntPref
                // with default 30, so the caller sees how the stored text was taken.
                getPreferences().edit().putString("heartbeat_interval", String.valueOf(value)).apply();
                sendResponse("STATION.SET_HB_INTERVAL", "", MapsKt.mapOf(pairOf("_ID", id), pairOf("HB_INTERVAL",
                        Js8ApiKt.getIntPref(Js8ApiKt.getPrefs(), "heartbeat_interval", 30))));
                break;
            }

            case "STATION.SET_AUTOREPLY_CONFIRMATION": {
                String raw = message.getValue();
                // Unlike the other setters, this one does not refresh the screen. The reply echoes
                // the parsed value instead of reading the preference back.
                boolean value = raw != null && raw.length() > 0 && !raw.equals("0") && !raw.equalsIgnoreCase("false");

                putPrefBoolean(value, "js8cfg_autoreply_confirmation");
                sendResponse("STATION.AUTOREPLY_CONFIRMATION", "",
                        MapsKt.mapOf(pairOf("_ID", id), pairOf("AUTOREPLY_CONFIRMATION", value)));
                break;
            }

            // Answer a pending auto-reply confirmation.
            case "STATION.AUTOREPLY_CONFIRM_RESPONSE": {
                // A missing or unreadable CONFIRM_ID becomes -1. The answer uses
                // EngineState.isTruthy rather than the inline rule, and this branch publishes no
                // reply.
                Integer confirmId = EngineState.asInteger(params.get("CONFIRM_ID"));
                int confirm = confirmId != null ? confirmId : -1;
                boolean answer = EngineState.isTruthy(message.getValue());
                startServiceAction("com.garnedor.example.ACTION_AUTOREPLY_CONFIRM_ANSWER",
                        new ConfirmExtrasSetter(confirm, answer));
                break;
            }

            case "STATION.SET_AVOID_ALLCALL": {
                String raw = message.getValue();
                boolean value = raw != null && raw.length() > 0 && !raw.equals("0") && !raw.equalsIgnoreCase("false");

                putPrefBoolean(value, "js8cfg_avoid_allcall");
                refreshUi();
                sendResponse("STATION.SET_AVOID_ALLCALL", "", MapsKt.mapOf(pairOf("_ID", id),
                        pairOf("AVOID_ALLCALL", getPrefBoolean(false, "js8cfg_avoid_allcall"))));
                break;
            }

            case "STATION.SET_GROUPS": {
                // Groups are checked in order. The first forbidden or invalid name answers with
                // ERROR and returns before anything is saved, so a request is applied whole or not
                // at all.
                ArrayList<String> valid = new ArrayList<>();

                java.lang.Object rawGroups = params.get("GROUPS");

                // A GROUPS value that is missing or not a List counts as no groups, and that
                // clears my_groups.
                List<?> groups = rawGroups instanceof List ? (List<?>) rawGroups : null;

                if (groups != null) {
                    for (java.lang.Object g : groups) {
                        String s = g != null ? StringsKt.trim(g.toString()).toString() : null;
                        if (s == null) s = "";

                        // Entries that are empty, or that fail r_2.U0 against "@", are skipped
                        // silently rather than rejected.
                        if (s.length() == 0 || !StringsKt.startsWith(s, "@", false)) continue;

                        if (SetsKt.setOf(new String[]{
                               "@APRSIS", "@JS8NET"
                              }).contains(s)) {
                            sendResponse("STATION.SET_GROUPS", "", MapsKt.mapOf(
                                    pairOf("_ID", id),
                                    pairOf("ERROR", "Group not allowed: " + s)
                            ));
                            return;
                        } else if (!CallsignValidator.isStrictCall(s)) {
                            sendResponse("STATION.SET_GROUPS", "", MapsKt.mapOf(
                                    pairOf("_ID", id),
                                    pairOf("ERROR", "Invalid group name: " + s)
                            ));
                            return;
                        }

                        valid.add(s);
                    }
                }

                // The kept names are joined with commas by w1.i.L0, the separator getMyGroups
                // splits on when reading.
                getPreferences()
                        .edit()
                        .putString("my_groups", CollectionsKt.joinToString(valid, ",", "", "", -1, "...", null))
                        .apply();

                refreshUi();

                // GROUPS is read back through getMyGroups, so it shows the stored, upper-cased
                // form rather than the names as sent.
                sendResponse(
                        "STATION.SET_GROUPS",
                        "",
                        MapsKt.mapOf(pairOf("_ID", id), pairOf("GROUPS", getMyGroups()))
                );

                break;
            }

            case "STATION.GET_OS": {
                // os.version is a standard JVM system property, and a null result is sent as the
                // empty string. OS_KERNEL is fixed, and the reply type repeats the request type.
                String release = java.lang.System.getProperty("os.version");
                sendResponse("STATION.GET_OS", "", MapsKt.mapOf(
                        pairOf("OS_NAME", "Android " + Build.VERSION.RELEASE),
                        pairOf("OS_KERNEL", "linux"),
                        pairOf("OS_KERNEL_VERSION", (release != null) ? release : ""),
                        pairOf("_ID", id)
                ));
                break;
            }

            case "INBOX.GET_MESSAGES": {
                java.lang.Object cs = params.get("CALLSIGN");
                // A missing CALLSIGN is passed on as the empty string, which requestInboxMessages
                // replaces with "%".
                String callsign = (cs != null) ? cs.toString() : null;
                requestInboxMessages(id, (callsign != null) ? callsign : "");
                break;
            }

            case "INBOX.STORE_MESSAGE": {
                java.lang.Object cs = params.get("CALLSIGN");
                String callsign = (cs != null) ? cs.toString() : null;
                if (callsign == null) callsign = "";

                java.lang.Object txt = params.get("TEXT");
                String text = (txt != null) ? txt.toString() : null;
                if (text == null) text = "";

                // A missing or empty callsign or text ends the request with no reply and nothing
                // stored.
                if (callsign.length() == 0 || text.length() == 0) return;

                String myCall = Js8ApiKt.getCallsign();
                // The store is handed to t_2.f as an InboxMessageCoroutine on scope, carrying both
                // callsigns, the text and the request id. Any reply comes from that coroutine, not
                // from this branch.
                BuildersKt.launch((CoroutineScope) scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InboxMessageCoroutine(this, callsign, myCall, text, id, null));
                break;
            }

            // Enable or disable the waterfall bandpass filter
            case "RX.SET_FILTER_ENABLED": {

                String raw = message.getValue();

                // Only the enabled flag is passed; center and width stay null, so applyFilter
                // keeps them.
                applyFilter(null, null,
                      raw != null && raw.length() > 0 && !raw.equals("0") && !raw.equalsIgnoreCase("false"));

                // ENABLED is read back from preferences through isFilterEnabled.
                sendResponse("RX.SET_FILTER_ENABLED", "",
                      MapsKt.mapOf(pairOf("_ID", id), pairOf("ENABLED", isFilterEnabled())));
                break;
            }

            // Query the waterfall bandpass filter settings.
            case "RX.GET_FILTER":

                sendResponse("RX.FILTER", "", filterSettings(id));
                break;

            // Set the waterfall bandpass filter settings.
            case "RX.SET_FILTER":
                // enabled is passed as null, so this request cannot switch the filter on or off. A
                // missing or unreadable CENTER or WIDTH keeps that value.
                applyFilter(EngineState.asInteger(params.get("CENTER")), EngineState.asInteger(params.get("WIDTH")), null);
                sendResponse("RX.FILTER", "", filterSettings(id));
                break;

            // Raise the JS8Call window.
            case "WINDOW.RAISE": {
                MessagesDatabaseCallback session = Js8ApiKt.session;
                // No reply is sent, and with no session the request does nothing.
                if (session != null) session.openMainActivity();
                break;
            }

            default:
                // Unknown types are only logged at debug level and get no reply.
                Log.d("Js8Api", "Unable to process networkMessage: " + type);

        }
    }

    /**
     * Reads the current callsign and frequency on the calling thread, then hands an
     * InboxMessagesCoroutine holding them, the request id and the filter to t_2.f on scope. An
     * empty callsign becomes the literal "%".
     */
    public void requestInboxMessages(long id, String callsign) {
        String callFilter = callsign.length() == 0 ? "%" : callsign;
        String myCall = Js8ApiKt.getCallsign();
        long frequency = Js8ApiKt.getFrequency();
        InboxMessagesCoroutine coroutine = new InboxMessagesCoroutine(this, id, callFilter, myCall, frequency, null);
        BuildersKt.launch((CoroutineScope) scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, coroutine);
    }

    /**
     * Every preference in this class goes through Js8ApiKt.getPrefs, directly or via this method,
     * so all reads and writes share one SharedPreferences.
     */
    public SharedPreferences getPreferences() {
        return Js8ApiKt.getPrefs();
    }

    /**
     * Reads the mainController field directly, not getMainController. When it is null the refresh
     * is skipped.
     */
    public void refreshUi() {
        MainFragmentController controller = Js8ApiKt.mainController;
        if (controller == null) return;
        controller.fragment.refreshUi();
    }

    /**
     * Takes the default first and the key second, the reverse of the order Js8ApiKt.getBooleanPref
     * takes.
     */
    public boolean getPrefBoolean(boolean defaultValue, String key) {
        return Js8ApiKt.getBooleanPref(Js8ApiKt.getPrefs(), key, defaultValue);
    }

    /**
     * Every reply passes through here: value is the event's text payload and params its fields,
     * including _ID when the caller put it there.
     */
    public void sendResponse(String type, String value, Map params) {
        Js8ApiKt.publishEventWithFields(type, value, params);
    }

    /**
     * Returns the empty string when there is no DecodeStore or it has no rxMessages list.
     * Otherwise the list from w1.i.X0 is joined with newlines, each item rendered by a
     * JS8EngineCallback built with 3 and this.
     */
    public String getInboxText() {
        DecodeStore store = Js8ApiKt.currentLog;
        ArrayList rxMessages = store != null ? store.rxMessages : null;
        if (rxMessages == null) return "";
        return CollectionsKt.joinToString(
              CollectionsKt.toList(rxMessages),
              "\n",
              "", "", -1, "...",
              new RxTextLine(this)
        );
    }

    /**
     * Builds an explicit intent for JS8EngineService, lets extras.i add its extras, and starts the
     * service. An IllegalStateException from a refused start is logged with the action name and
     * swallowed, so callers get no signal of failure.
     */
    public void startServiceAction(String action, Function1 extras) {
        Context ctx = (Context) context;
        try {
            Intent intent = new Intent(ctx, JS8EngineService.class);
            intent.setAction(action);
            extras.invoke(intent);
            ctx.startService(intent);
        } catch (IllegalStateException e) {
            Log.w("Js8Api", action + " dropped: the app is in the background");
        }
    }

    /**
     * A null argument means the setting is kept. With the main screen up, values go into its
     * SettingsController, and all three are saved and the view synced; if offsetVm is null,
     * nothing at all is changed. Without the screen, only the given values are written to
     * preferences.
     */
    public void applyFilter(Integer center, Integer width, Boolean enabled) {

        MainFragmentController controller = Js8ApiKt.mainController;

        if (controller != null) {

            SettingsController offsetVm = controller.fragment.offsetVm;

            if (offsetVm != null) {

                if (center != null) {
                    // center is passed to A0.b_2.n with 120 and 4880, the same arguments the
                    // no-screen path uses.
                    offsetVm.filterCenterHz = RangesKt.coerceIn(center.intValue(), 120, 4880);
                }

                if (width != null) {
                    // The width may not go below the controller's minimum
                    offsetVm.filterWidthHz = RangesKt.coerceIn(width.intValue(), offsetVm.getMinWidthHz(), 5000);
                }

                if (enabled != null) {
                    offsetVm.filterEnabled = enabled;
                }

                // All three settings are written, not only the changed ones, so preferences match
                // the controller's fields after any call.
                offsetVm.prefs.edit()
                        .putInt("js8cfg_filter_center", offsetVm.filterCenterHz)
                        .putInt("js8cfg_filter_width", offsetVm.filterWidthHz)
                        .putBoolean("js8cfg_filter_enabled", offsetVm.filterEnabled)
                        .apply();

                // Sync the checkbox in case the enabled change came through the API
                CheckBox end = offsetVm.root.findViewById(R.id.filterEnable);

                if (end != null &&
                        end.isChecked() != offsetVm.filterEnabled) {
                    end.setChecked(offsetVm.filterEnabled);
                }

                // Labels are refreshed last, so they show the values just stored.
                offsetVm.refreshFilterLabels();

            }

        } else {

            // No main screen: keep the settings in preferences only.

            SharedPreferences.Editor editor = Js8ApiKt.getPrefs().edit();

            // Example: the same CENTER gives the same stored value on either path, because both
            // use 120 and 4880.
            if (center != null) editor.putInt("js8cfg_filter_center", RangesKt.coerceIn(center.intValue(), 120, 4880));

            // Here width gets 120 as its lower argument, where the screen path uses minWidthHz, so
            // the two paths can store different widths for one request.
            if (width != null) editor.putInt("js8cfg_filter_width", RangesKt.coerceIn(width.intValue(), 120, 5000));

            if (enabled != null) editor.putBoolean("js8cfg_filter_enabled", enabled);

            editor.apply();
        }
    }

    public boolean isFilterEnabled() {
        // Any failure reading the preference counts as enabled.
        try {
            // An unset key also reads as enabled.
            return Js8ApiKt.getPrefs().getBoolean("js8cfg_filter_enabled", true);
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * Splits my_groups on commas with R1.j_2.p1, runs each piece through R1.j_2.z1 and upper-cases
     * it with Locale.US so the case mapping does not depend on the device locale. Only items that
     * pass r_2.T0 with "@" and false are kept.
     */
    public ArrayList<String> getMyGroups() {
        String raw = Js8ApiKt.getPrefs().getString("my_groups", "");
        List<String> split = StringsKt.split(raw != null ? raw : "", new char[]{','}, false, 0);
        ArrayList<String> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(split, 10));
        for (String i : split) {
            String item = StringsKt.trim(i).toString();
            list.add(item.toUpperCase(Locale.US));
        }

        ArrayList<String> filtered = new ArrayList<>();

        for (String f : list)
          if (StringsKt.startsWith(f, "@", false)) filtered.add(f);

        return filtered;
    }

    /**
     * Answers RX.FREE_OFFSETS with the gaps between low and high where no recent signal is heard
     * and a signal of the chosen speed would fit. It builds busy ranges from the band map, sorts
     * and merges them, then walks the gaps between them.
     */
    public void sendFreeOffsets(long id, LinkedHashMap<String, Object> params) {

        // SPEED defaults to the current submode, LOW to 500 and HIGH to 2500, and unreadable
        // values fall back the same way. If low is not below high, every gap test fails and FREE
        // is empty.
        Integer optspeed = EngineState.asInteger(params.get("SPEED"));
        int speed = optspeed != null ? (int) optspeed : Js8ApiKt.getTxSubmode();

        Integer optlow = EngineState.asInteger(params.get("LOW"));
        int low = optlow != null ? (int) optlow : 500;

        Integer opthigh = EngineState.asInteger(params.get("HIGH"));
        int high = opthigh != null ? (int) opthigh : 2500;

        // Width in Hz that a free span must hold
        int bandwidth = (int) Js8Util.getPeriodSeconds(speed);

        // Collect the occupied offset ranges from the band map
        long now = System.currentTimeMillis();

        DecodeStore store = Js8ApiKt.currentLog;
        Iterable entriesAct = null;

        if (store != null) {
            if (store.bandActivity != null)
                entriesAct = MapsKt.toList(store.bandActivity);
        }

        // With no store or no band map, w1.q_2.a is iterated instead.
        if (entriesAct == null) entriesAct = CollectionsKt.emptyList();

        ArrayList<Pair> busyList = new ArrayList<>();

        for (Pair act : (Iterable<Pair>) entriesAct) {

            int offset = ((Number) act.getFirst()).intValue();

            ActivityDetail newest = (ActivityDetail) CollectionsKt.lastOrNull((List) act.getSecond());

            Pair busy = null;

            if (newest != null) {

              // Busy while the newest activity is younger than 30 s
              long ageSec = (now - newest.utcMs) / 1000;

              // Only offsets whose chosen detail is under 30 seconds old count as busy. Age is
              // truncated to whole seconds, so 29999 ms gives 29 and is busy, while 30000 ms gives
              // 30 and is not.
              if (ageSec < 30) {
                // Half the heard signal's bandwidth plus half our own on each side of its offset
                int span = (int) Js8Util.getPeriodSeconds(newest.submode) / 2 + bandwidth / 2;

                // Example: a span of 40 around offset 1000 makes the busy range 960 to 1040. Both
                // halves use integer division, so an odd width loses its half hertz on each side.
                Pair range = new Pair(offset - span, offset + span);

                busy = range;
              }

            }

            if (busy != null) busyList.add(busy);
        }

        // Sort the ranges by low end, then high end, and merge any that overlap or touch
        Function1[] selectors = {api.Selectors.callSelector, api.Selectors.gridSelector};
        // The merge below depends on this ordering; unsorted input would leave overlapping runs
        // unmerged.
        List<Pair> pairs = CollectionsKt.sortedWith(busyList, new ColumnComparator(1, selectors));

        ArrayList<Pair> busy = new ArrayList<>();

        for (Pair curr : pairs) {

            // A range joins the last kept one when its low end is at or below that one's high end,
            // and the kept high end becomes the larger of the two. Example: 900–1000 then 980–1100
            // become 900–1100. Then 900–1100 and 1100–1200 become 900–1200, because touching
            // counts.
            if (!busy.isEmpty()
                    && ((Number) ((Pair) CollectionsKt.last(busy)).getSecond()).intValue() >= ((Number) curr.getFirst()).intValue()) {

                int lastIndex = busy.size() - 1;
                Object lastRangeStart = ((Pair) CollectionsKt.last(busy)).getFirst();
                Integer lastRangeEnd = Math.max(((Number) ((Pair) CollectionsKt.last(busy)).getSecond()).intValue(),
                        ((Number) curr.getSecond()).intValue());

                busy.set(lastIndex, new Pair(lastRangeStart, lastRangeEnd));

            } else busy.add(curr);
        }

        // Walk the gaps between busy runs and list every span that holds the whole bandwidth
        ArrayList<Map> free = new ArrayList<>();

        // freeFrom is the lowest frequency not yet known to be busy, and it only moves up.
        int freeFrom = low;

        for (Pair bar : busy) {

            int busyLo = ((Number) bar.getFirst()).intValue();
            int busyHi = ((Number) bar.getSecond()).intValue();

            // A busy run wholly at or below freeFrom, including one wholly below low, is skipped.
            if (busyHi <= freeFrom) continue;

            if (busyLo > freeFrom) {

                // A gap is cut off at high and kept only if it starts below high and is at least
                // bandwidth wide. Example: low 500, bandwidth 50 and busy 900–1100 give the gap
                // 500–900 with WIDTH 400.
                int freeTo = Math.min(busyLo, high);
                Integer freeWid = freeTo - freeFrom;

                if (freeFrom < high && freeWid >= bandwidth) {

                    Map freeLo = MapsKt.mapOf(pairOf("LOW", freeFrom), pairOf("HIGH", freeTo), pairOf("WIDTH", freeWid));

                    free.add(freeLo);
                }
            }

            // max stops freeFrom from moving down when a run ends inside one already passed. Once
            // freeFrom reaches high, no later run can open a gap.
            freeFrom = Math.max(freeFrom, busyHi);

            if (freeFrom >= high) break;

        }

        // The stretch after the last busy run up to high is tested the same way. Continuing the
        // example with high 2500: 1100–2500 is added with WIDTH 1400.
        if (freeFrom < high) {

            Integer freeWid = high - freeFrom;

            if (freeWid >= bandwidth) {

                free.add(MapsKt.mapOf(pairOf("LOW", freeFrom), pairOf("HIGH", high), pairOf("WIDTH", freeWid)));

            }
        }

        String empty = "";

        // The reply echoes the speed, bandwidth and bounds actually used, defaults included, next
        // to the FREE list.
        Map value = MapsKt.mapOf(
                pairOf("_ID", id),
                pairOf("FREE", free),
                pairOf("SPEED", speed),
                pairOf("BANDWIDTH", bandwidth),
                pairOf("LOW", low),
                pairOf("HIGH", high));

        sendResponse("RX.FREE_OFFSETS", empty, value);

    }

    /**
     * Reads the filter fields from preferences, with 1500 and 2000 as defaults and also as the
     * result of any read failure. ENABLED comes from isFilterEnabled. applyFilter writes
     * preferences on both of its paths, so this read reflects an API change.
     */
    public Map filterSettings(long id) {
        int center;
        try {
            center = Js8ApiKt.getPrefs().getInt("js8cfg_filter_center", 1500);
        } catch (Throwable t) {
            center = 1500;
        }
        int width;
        try {
            width = Js8ApiKt.getPrefs().getInt("js8cfg_filter_width", 2000);
        } catch (Throwable t) {
            width = 2000;
        }
        return MapsKt.mapOf(pairOf("_ID", id), pairOf("CENTER", center), pairOf("WIDTH", width),
                pairOf("ENABLED", isFilterEnabled()));
    }

    /**
     * apply makes the value visible at once to later reads through the same SharedPreferences,
     * while the disk write happens later.
     */
    public void putPrefBoolean(boolean value, String key) {
        Js8ApiKt.getPrefs().edit().putBoolean(key, value).apply();
    }

    @Override
    public String toString() {
        // Only kind 0 has its own text form; kinds 1 and 2 use Object.toString.
        switch (kind) {
            case 0: {
                StringBuilder builder = new StringBuilder();
                // These casts hold only for kind 0, where the fields carry the authority, package
                // and query strings.
                builder.append("FontRequest {mProviderAuthority: " + (String) context + ", mProviderPackage: "
                        + (String) scope + ", mQuery: " + (String) hub + ", mCertificates:");
                List certificates = (List) timeFormat;
                // Each inner list becomes one bracketed group, with each byte array in it
                // Base64-encoded with flags 0 and quoted. An element that is not a byte[] throws
                // ClassCastException.
                for (int i = 0; i < certificates.size(); i++) {
                    builder.append(" [");
                    List certificateSet = (List) certificates.get(i);
                    for (int j = 0; j < certificateSet.size(); j++) {
                        builder.append(" \"");
                        builder.append(Base64.encodeToString((byte[]) certificateSet.get(j), 0));
                        builder.append("\"");
                    }
                    builder.append(" ]");
                }
                return builder.append("}mCertificatesArray: 0").toString();
            }
            default:
                return super.toString();
        }
    }

}
