/*
 * Describes the whole settings screen as data: buildSettingsPages returns an ordered list of
 * Section pages, each holding SettingGroups, SettingItems, RadioGroups, ButtonRows and SpecialId
 * entries. Small factory methods fill the long SettingItem constructor, using bit masks to choose
 * which arguments take their defaults. Other helpers list serial port choices from the USB and
 * Bluetooth catalogs, turn a frequency text or the built-in resource list into FrequencyItems, and
 * work out the configured rig type. The rig helpers read a SettingsSession, whose cache entry wins
 * over the stored SharedPreferences value.
 */
package app.ui3;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnedor.core.BluetoothSerialPortCatalog;
import com.garnedor.core.HamlibRigCatalog;
import com.garnedor.core.UsbSerialPortCatalog;
import com.garnedor.example.js8ui.Js8MapView;
import com.garnedor.example.service.AprsBeaconController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SettingsFactory {
    /**
     * Built once in the static block and placed into the APRS Beacon page, so every list from
     * buildSettingsPages shares this one item instance.
     */
    public static final SettingItem aprsBeaconPref;
    /**
     * buildSettingsPages is an instance method, so callers reach it through this singleton; the
     * static helpers receive it as their first argument.
     */
    public static final SettingsFactory INSTANCE = new SettingsFactory();
    /**
     * relayoutKeys below refers to this same set instance, so changing one changes what both names
     * hold.
     */
    public static final Set<String> toggleKeys = SetsKt.setOf(new String[]{"autoreply_enabled", "", "", "js8cfg_handshake", "js8cfg_auto_switch_bands"});
    /**
     * Each pair is (menu title, mode value as a string), e.g. "JS8 Normal" maps to "0" and "JS8
     * Slow" to "4"; submodes below is this same list under a generic type.
     */
    public static final List<Pair> speedOptions = CollectionsKt.listOf(new Pair[]{new Pair("JS8 Slow", "4"), new Pair("JS8 Normal", "0"), new Pair("JS8 Fast", "1"), new Pair("", "2"), new Pair("", "8")});
    /**
     * Unlike speedOptions, the pair order here is (stored key, display text), e.g. ("directed",
     * "Directed Message Received").
     */
    public static final List<Pair> notificationOptions = CollectionsKt.listOf(new Pair[]{new Pair("", "CQ Message Received"), new Pair("", "HB Message Received"), new Pair("", "ACK Message Received"), new Pair("directed", "Directed Message Received"), new Pair("inbox", "Inbox Message Received"), new Pair("call_new", "New Callsign Heard"), new Pair("call_old", "Worked Callsign Heard")});

    /** The TX speed choices (title, numeric mode) under the name the main screen's menu reads. */
    public static final List<Pair<String, String>> submodes = (List) speedOptions;
    /** Keys whose change shows or hides other settings, so the page is laid out again. */
    public static final Set<String> relayoutKeys = toggleKeys;

    static {
        // Static initialization runs in source order, so this runs after INSTANCE and the option
        // lists above are in place; the beacon choices come from AprsBeaconController.
        aprsBeaconPref = choiceSetting("js8cfg_aprs_beacon", "APRS beacon:", "0", AprsBeaconController.Companion.getBeaconOptions());
    }

    // defaultVisible is a bit mask: each set bit replaces one argument with its default value
    public static SettingItem textSetting(SettingsFactory settingsFactory, String id, String label, String defaultValue, int defaultLines, int defaultVisible) {
        // Each bit of defaultVisible is tested on its own. Example: the callsign field passes 44
        // (32+8+4), which gives an empty default, an empty placeholder, zero lines, and leaves
        // both flags true. "my_groups" passes 100 (64+32+4), which keeps the "@GROUP1, ..."
        // placeholder but sets the last flag false.
        String str;
        boolean z;
        int i;
        boolean z2;
        // Bit 4 discards the caller's defaultValue, which is why callers that pass null always set
        // this bit (masks 44, 12, 100, 108).
        if ((defaultVisible & 4) != 0) {
            defaultValue = "";
        }
        // The group placeholder text is the default; bit 8 blanks it, e.g. the grid field's mask
        // 12 sets bit 8, so its placeholder is "".
        if ((defaultVisible & 8) == 0) {
            str = "@GROUP1, ...";
        } else {
            str = "";
        }
        // This flag stays true unless bit 16 is set, as in the End of Transmission field's mask 24
        // (16+8).
        z = (defaultVisible & 16) == 0;
        // Bit 32 forces the line count to 0. The grid field passes 12 lines with mask 12, where
        // bit 32 is clear, so its 12 survives.
        if ((defaultVisible & 32) != 0) {
            i = 0;
        } else {
            i = defaultLines;
        }
        // Bit 64 turns this second flag off, e.g. the message fields with mask 104 (64+32+8) end
        // up with it false.
        z2 = (defaultVisible & 64) == 0;
        return new SettingItem(id, label, FieldType.TEXT, defaultValue, str, 0.0d, 0.0d, null, null, null, 0, z, i, z2, null, null, null, null, null, null, 4165600);
    }

    /**
     * The boolean default is stored in its string form "true" or "false", because SettingItem
     * keeps every default value as a string.
     */
    public static SettingItem checkBoxSetting(String id, String label, boolean defaultValue) {
        return new SettingItem(id, label, FieldType.CHECK, String.valueOf(defaultValue), null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, null, null, null, null, null, 4194288);
    }

    // i2 is a bit mask: each set bit replaces one argument with its default value
    public static SettingItem spinSetting$default(SettingsFactory settingsFactory, String str, String str2, Number number, double d, double d2, double d3, String str3, int i, int i2) {
        String str4;
        String str5;
        String str6;
        // Bit 64 selects an empty prefix instead of "every ", e.g. both Aging spinners (mask 608 =
        // 512+64+32) have no prefix.
        if ((i2 & 64) != 0) {
            str6 = "";
        } else {
            str6 = "every ";
        }
        // With bit 128 set, the caller's suffix is dropped, so callers passing a null suffix (mask
        // 992) end up with "".
        if ((i2 & 128) != 0) {
            str4 = "";
        } else {
            str4 = str3;
        }
        // Bit 256 makes the third text slot null rather than "Disabled"; Tx delay and the
        // calibration spinners (mask 320) take this path.
        if ((i2 & 256) != 0) {
            str5 = null;
        } else {
            str5 = "Disabled";
        }
        // Bit 512 overrides the decimals argument, so the integer formatting branch below is
        // taken.
        boolean z = (i2 & 512) != 0;
        if (z) {
            i = 0;
        }
        Object string;
        // With zero decimals, the default is formatted through intValue, which truncates: a Double
        // 0.2 would become "0". Tx delay passes decimals 1 to avoid this.
        if (i == 0) {
            string = String.valueOf(number.intValue());
        } else {
            // With decimals set, the Number's own toString is used, so Double 0.2 gives "0.2" and
            // the calibration slope's 0.0 gives "0.0".
            string = number.toString();
        }
        // min and max go to the sixth and seventh arguments; prefix, suffix, the third text and
        // decimals follow in that order.
        return new SettingItem(str, str2, FieldType.SPIN, (String) string, null, d, d2, str6, str4, str5, i, false, 0, false, null, null, null, null, null, null, 4190224);
    }

    /**
     * The option pairs are handed to SettingItem inside an R1.t_2 built with 1; dropdownSetting
     * differs only by passing X_2.j, using 2 there, and a different final argument.
     */
    public static SettingItem choiceSetting(String id, String label, String defaultValue, List options) {
        return new SettingItem(id, label, FieldType.CHOICE, defaultValue, null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, new R1.t_2(options, 1), null, null, null, null, 4063216);
    }

    public static SettingItem dropdownSetting(String id, String label, String defaultValue, List options) {
        return new SettingItem(id, label, FieldType.CHOICE, defaultValue, null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, X_2.j, new R1.t_2(options, 2), null, null, null, null, 3997680);
    }

    /**
     * The label is left blank; in buildSettingsPages each radio item is wrapped in a RadioGroup
     * that carries the visible title and the choice pairs.
     */
    public static SettingItem radioSetting(String id, String defaultValue) {
        return new SettingItem(id, "", FieldType.RADIO, defaultValue, null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, null, null, null, null, null, 4194288);
    }

    /**
     * Unlike spinSetting$default, the prefix and third text stay null, X_2.o is passed, and the
     * integer default is stored as its string, e.g. "Turn angle:" 30 with range 5 to 180 and
     * suffix " degrees" gives default "30".
     */
    public static SettingItem simpleSpinSetting(String str, String str2, int i, double d, double d2, String str3) {
        return new SettingItem(str, str2, FieldType.SPIN, String.valueOf(i), null, d, d2, null, str3, null, 0, false, 0, false, X_2.o, null, null, null, null, null, 4128144);
    }

    /**
     * A new list of pages is built on each call, and the list order is the page order. Consecutive
     * Sections share their first argument, such as three under "General" and three under "Radio";
     * the second argument is a sub-title or null.
     */
    public final List<Section> buildSettingsPages() {
        // Items needing arguments that the helpers do not set are built with the full SettingItem
        // constructor here. SpecialId entries such as "frequencies_table" or "saved_messages"
        // stand in the page list where no SettingItem is used, and RadioGroup takes a radio item,
        // a title and (label, value) choice pairs.
        return CollectionsKt.listOf(new Section[]{
                new Section("General", "Station", CollectionsKt.listOf(new SettingGroup[]{
                        new SettingGroup("Station Details", CollectionsKt.listOf(new SettingsEntry[]{textSetting(this, "callsign", "My Callsign:", null, 0, 44), checkBoxSetting("", "SWL (Listening only)", false), textSetting(this, "grid", "My Maidenhead Grid Locator:", null, 12, 12), new SpecialId("grid_gps"), textSetting(this, "my_groups", "Callsign Groups (comma separated):", null, 0, 100), checkBoxSetting("js8cfg_avoid_allcall", "Do not participate in the @ALLCALL group", false)})),
                        new SettingGroup("Station Messages", CollectionsKt.listOf(new SettingItem[]{textSetting(this, "", "CQ Message:", "", 0, 104), textSetting(this, "js8cfg_reply_message", "Reply Message:", "", 0, 104), textSetting(this, "my_info", "Station Info (Rig, Antenna, Location, etc):", null, 0, 108), textSetting(this, "my_status", "Station Status (Weather, Idle Time, Version, etc):", "IDLE <MYIDLE> VERSION <MYVERSION>", 0, 104)}))})),
                new Section("General", "Behavior", CollectionsKt.listOf(new SettingGroup[]{
                        new SettingGroup("Behavior", CollectionsKt.listOf(new SettingItem[]{checkBoxSetting("", "Display distance in miles", false), checkBoxSetting("js8cfg_monitor_off", "Receiver (RX) off at startup", false), checkBoxSetting("js8cfg_transmit_off", "Transmitter (TX) off at startup", false), checkBoxSetting("js8cfg_monitor_last_used", "Monitor returns to last used frequency", false), checkBoxSetting("", "Allow Tx frequency changes while transmitting", false), checkBoxSetting("js8cfg_avoid_forced_identify", "Allow sending standard messages without callsign", false), checkBoxSetting("js8cfg_transmit_directed", "Immediately transmit CQ, Reply, Info, Saved, and Directed messages from the menu", true), checkBoxSetting("log_messages_to_file", "Write log files (ALL.TXT, DIRECTED.TXT, etc) of decoded text", true), checkBoxSetting("js8cfg_spellcheck", "Suggest alternative word choices for more efficient message transmission", true), new SettingItem("js8cfg_reset_activity", "Reset the Band Activity, Call Activity, and RX history at startup", FieldType.CHECK, "false", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, null, null, X_2.l, null, d2.d, 1572848), checkBoxSetting("js8cfg_check_updates", "Check for software updates at startup", true), choiceSetting("js8cfg_typing_notice", "Send \"IS TYPING...\" while replying:", "off", CollectionsKt.listOf(new Pair[]{Js8Util.pairOf("Off", "off"), Js8Util.pairOf("Once", "once"), Js8Util.pairOf("Every 30 seconds", "30"), Js8Util.pairOf("Every 45 seconds", "45"), Js8Util.pairOf("Every 60 seconds", "60")}))})),
                        new SettingGroup("Aging", CollectionsKt.listOf(new SettingItem[]{spinSetting$default(this, "js8cfg_callsign_aging", "Remove callsigns from call activity after:", 0, 0.0d, 1440.0d, 0.0d, " minutes", 0, 608), spinSetting$default(this, "js8cfg_activity_aging", "Remove messages from band activity after:", 0, 0.0d, 1440.0d, 0.0d, " minutes", 0, 608)})),
                        new SettingGroup("Customization", CollectionsKt.listOf(new SettingItem[]{textSetting(this, "", "End of Transmission Character Indicator:", "", 2, 24), textSetting(this, "", "Missing Frame Character Indicator:", "……", 0, 120)})),
                        new SettingGroup("Heartbeat (HB)", CollectionsKt.listOf(spinSetting$default(this, "heartbeat_interval", "Heartbeat interval:", 30, 0.0d, 1440.0d, 5.0d, " minutes", 0, 512)))})),
                new Section("General", "Networking & Autoreply", CollectionsKt.listOf(new SettingGroup[]{
                        new SettingGroup("Heartbeat Network", CollectionsKt.listOf(new SettingItem[]{checkBoxSetting("js8cfg_heartbeat_anywhere", "Allow heartbeat transmissions outside of heartbeat sub-channel (500Hz - 1000Hz)", false), checkBoxSetting("js8cfg_heartbeat_qso_pause", "Pause heartbeat transmissions while in a QSO (i.e., callsign is selected)", true), textSetting(this, "", "Never acknowledge heartbeats from these callsigns (comma separated):", null, 0, 108), checkBoxSetting("", "Suppress ACK to stations that send heartbeats at less than 55 minute intervals", false)})),
                        new SettingGroup("Autoreply", CollectionsKt.listOf(new SettingItem[]{checkBoxSetting("js8cfg_autoreply_startup", "Turn autoreply on at startup", true), new SettingItem("relay_enabled", "Disable message relay (>) when autoreply is enabled", FieldType.CHECK, "true", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, null, null, X_2.w, null, d2.h, 1572848), textSetting(this, "js8cfg_auto_whitelist", "Only autoreply to these callsigns (comma separated):", null, 0, 108), textSetting(this, "js8cfg_auto_blacklist", "Never autoreply to these callsigns (comma separated):", null, 0, 108), spinSetting$default(this, "", "Idle timeout - disable autoreply after:", 60, 0.0d, 1440.0d, 0.0d, " minutes of inactivity", 0, 608), checkBoxSetting("js8cfg_autoreply_confirmation", "Ask for confirmation before sending autoreply transmissions", true)})),
                        new SettingGroup("Callsign Filtering", CollectionsKt.listOf(textSetting(this, "", "Hide messages from these callsigns in the RX pane (comma separated):", null, 0, 108)))})),
                new Section("Radio", (String) null, CollectionsKt.listOf(
                        new SettingGroup(null, CollectionsKt.listOf(new SettingsEntry[]{new SettingItem("", "", FieldType.CHOICE, "none", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, S1_2.m, null, X_2.B, null, d2.i, 1441776), new SettingItem("js8cfg_cat_poll_interval", "Poll Interval:", FieldType.SPIN, "1", null, 1.0d, 99.0d, null, "", null, 0, false, 0, false, X_2.C, null, null, null, null, null, 4128016), new ButtonRow(CollectionsKt.listOf(new Pair[]{Js8Util.pairOf("", ""), Js8Util.pairOf("", "")}))})))),
                new Section("Radio", "CAT Control", CollectionsKt.listOf(new SettingGroup[]{
                        new SettingGroup(null, CollectionsKt.listOf(new SettingItem[]{new SettingItem("rig_hamlib_usb_port", "Port:", FieldType.CHOICE, "auto", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, S1_2.n, X_2.D, null, null, null, 3801072), new SettingItem("rigctld_host", "Network Server:", FieldType.TEXT, "localhost", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, null, X_2.E, null, null, null, 3932144), new SettingItem("rigctld_port", "Network Port:", FieldType.TEXT, "", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, null, X_2.p, null, null, null, 3932144), new SettingItem("qmx_band_profile", "QMX Bands:", FieldType.CHOICE, "", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, S1_2.e, X_2.q, null, null, null, 3801072), new SettingItem("", "QMX Baud Rate:", FieldType.TEXT, "", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, null, X_2.r, null, null, null, 3932144)})),
                        new SettingGroup(X_2.u, "Parameters", CollectionsKt.listOf(new SettingsEntry[]{choiceSetting("rig_serial_baud", "Baud Rate:", "4800", toOptions("1200", "2400", "4800", "9600", "19200", "38400", "57600", "")), new RadioGroup(new SettingItem("js8cfg_data_bits", "", FieldType.RADIO, "default", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, null, null, X_2.s, null, d2.f, 1572848), "Data Bits", CollectionsKt.listOf(new Pair[]{Js8Util.pairOf("Default", "default"), Js8Util.pairOf("Seven", "7"), Js8Util.pairOf("Eight", "8")}), null, 56), new RadioGroup(new SettingItem("js8cfg_stop_bits", "", FieldType.RADIO, "default", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, null, null, X_2.t, null, d2.g, 1572848), "Stop Bits", CollectionsKt.listOf(new Pair[]{Js8Util.pairOf("Default", "default"), Js8Util.pairOf("One", "1"), Js8Util.pairOf("Two", "2")}), null, 56), new RadioGroup(radioSetting("js8cfg_handshake", "default"), "Handshake", CollectionsKt.listOf(new Pair[]{Js8Util.pairOf("Default", "default"), Js8Util.pairOf("None", "none"), Js8Util.pairOf("", ""), Js8Util.pairOf("Hardware", "hardware")}), null, 56), new RadioGroup(radioSetting("rig_serial_parity", "none"), "Parity", CollectionsKt.listOf(new Pair[]{Js8Util.pairOf("None", "none"), Js8Util.pairOf("", ""), Js8Util.pairOf("Even", "even")}), null, 56), new SettingGroup("Force Control Lines", CollectionsKt.listOf(new SettingItem[]{choiceSetting("", "", "", CollectionsKt.listOf(new Pair[]{Js8Util.pairOf("", ""), Js8Util.pairOf("High", "high"), Js8Util.pairOf("", "")})), choiceSetting("", "", "", CollectionsKt.listOf(new Pair[]{Js8Util.pairOf("", ""), Js8Util.pairOf("High", "high"), Js8Util.pairOf("", "")}))}))}))})),
                new Section("Radio", "Rig Options", CollectionsKt.listOf(new SettingsEntry[]{new RadioGroup(radioSetting("", ""), "PTT Method", CollectionsKt.listOf(new Pair[]{Js8Util.pairOf("", ""), Js8Util.pairOf("", ""), Js8Util.pairOf("", ""), Js8Util.pairOf("", "")}), X_2.v, 24), new SettingItem("", "", FieldType.CHOICE, "", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, X_2.x, S1_2.f, X_2.y, null, null, null, 3735536), new RadioGroup(radioSetting("transmit_mode", "none"), "Mode", CollectionsKt.listOf(new Pair[]{Js8Util.pairOf("USB", "usb"), Js8Util.pairOf("None", "none"), Js8Util.pairOf("", "usb_data")}), null, 56), new RadioGroup(radioSetting("js8cfg_tx_audio_source", "front"), "Transmit Audio Source", CollectionsKt.listOf(new Pair[]{Js8Util.pairOf("Rear/Data", "rear"), Js8Util.pairOf("Front/Mic", "front")}), X_2.z, 24), new RadioGroup(radioSetting("", "none"), "Split Operation", CollectionsKt.listOf(new Pair[]{Js8Util.pairOf("Fake It", "emulate"), Js8Util.pairOf("", ""), Js8Util.pairOf("None", "none")}), null, 56), new SettingGroup("Advanced", CollectionsKt.listOf(new SettingItem[]{spinSetting$default(this, "", "Tx delay:", Double.valueOf(0.2d), 0.1d, 0.5d, 0.1d, "", 1, 320), new SettingItem("", "Hold PTT between frames while there are more to be transmitted", FieldType.CHECK, "false", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, X_2.A, null, null, null, null, null, 4128752)}))})),
                new Section("Audio", (String) null, CollectionsKt.listOf(new SettingGroup[]{
                        new SettingGroup("Modulation Soundcard", CollectionsKt.listOf(new SettingItem[]{new SettingItem("last_audio_device_id", "Input:", FieldType.AUDIO_INPUT, "-1", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, null, null, null, null, null, 4194288), new SettingItem("js8cfg_input_channel", "Input channel:", FieldType.CHOICE, "Mono", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, S1_2.g, null, null, S1_2.h, null, 3014640), new SettingItem("js8cfg_output_device", "Output:", FieldType.CHOICE, "default", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, S1_2.i_2, null, null, null, null, 4063216), new SettingItem("js8cfg_output_channel", "Output channel:", FieldType.CHOICE, "Mono", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, S1_2.j, null, null, S1_2.k, null, 3014640)})),
                        new SettingGroup("Notification Soundcard", CollectionsKt.listOf(new SettingItem("js8cfg_notification_output", "Output:", FieldType.CHOICE, "default", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, S1_2.l, null, null, null, null, 4030448))),
                        new SettingGroup("Remember power settings by band", CollectionsKt.listOf(new SettingItem[]{checkBoxSetting("", "Transmit", false), checkBoxSetting("", "Tune", false)}))})),
                new Section("Layout", (String) null, CollectionsKt.listOf(new SettingGroup[]{
                        new SettingGroup(null, CollectionsKt.listOf(choiceSetting("landscape_layout", "Sideways layout:", "", CollectionsKt.listOf(new Pair[]{Js8Util.pairOf("", ""), Js8Util.pairOf("Pages", "swipe"), Js8Util.pairOf("FT8Call", "")})))),
                        new SettingGroup("Map", CollectionsKt.listOf(new SettingItem[]{choiceSetting("js8cfg_map_lines", "Lines:", "arrows", Js8MapView.LINE_STYLE_OPTIONS), choiceSetting("js8cfg_map_aging", "Remove stations from map after:", "0", Js8MapView.AGING_OPTIONS), checkBoxSetting("js8cfg_map_callsigns", "Show callsigns", true), checkBoxSetting("js8cfg_map_states", "Show state and province lines", true), checkBoxSetting("js8cfg_map_grids", "Show grid squares", false)}))})),
                new Section("Reporting", (String) null, CollectionsKt.listOf(new SettingGroup[]{
                        new SettingGroup("Logging", CollectionsKt.listOf(textSetting(this, "", "Operator Callsign (if different than Station Callsign):", null, 0, 108))),
                        new SettingGroup("Network Services", CollectionsKt.listOf(new SettingItem[]{checkBoxSetting("psk_reporter", "Enable spotting to reporting networks (JS8NET, MimeFen, etc)", true), textSetting(this, "js8cfg_spot_blacklist", "Never send spotting reports from these callsigns (comma separated):", null, 0, 108), checkBoxSetting("aprs_is", "Enable spotting @APRSIS messages to the APRS-IS network", true), checkBoxSetting("js8cfg_aprs_relay", "Enable relaying inbound APRS messages to Heard List stations", false), textSetting(this, "js8cfg_aprs_server", "APRS Server:", "rotate.aprs2.net", 0, 120), spinSetting$default(this, "js8cfg_aprs_port", "APRS Server Port:", 14580, 0.0d, 65534.0d, 0.0d, null, 0, 992)})),
                        new SettingGroup("API", CollectionsKt.listOf(new SettingsEntry[]{checkBoxSetting("js8cfg_api_dynamic_info", "Allow setting station information (Grid, Info, Status, etc) from the APIs", false), textSetting(this, "js8cfg_udp_server", "UDP Server Hostname:", "", 0, 120), checkBoxSetting("js8cfg_udp_enabled", "Enable UDP Server API", false), spinSetting$default(this, "", "UDP Server Port:", 2242, 0.0d, 65535.0d, 0.0d, null, 0, 992), checkBoxSetting("js8cfg_udp_accept", "Accept UDP Requests", false), textSetting(this, "js8cfg_tcp_server", "TCP Server Hostname:", "", 0, 120), checkBoxSetting("js8cfg_tcp_enabled", "Enable TCP Server API", false), spinSetting$default(this, "", "TCP Server Port:", 2442, 0.0d, 65534.0d, 0.0d, null, 0, 992), checkBoxSetting("js8cfg_tcp_accept", "Accept TCP Requests", false), spinSetting$default(this, "js8cfg_tcp_max_connections", "TCP Max Connections:", 1, 1.0d, 100.0d, 0.0d, null, 0, 992), textSetting(this, "", "", "", 0, 120), checkBoxSetting("", "Enable WSJT-X UDP Server API", false), spinSetting$default(this, "", "WSJT-X Server Port:", 2237, 0.0d, 65534.0d, 0.0d, null, 0, 992), spinSetting$default(this, "", "Multicast TTL:", 1, 1.0d, 255.0d, 0.0d, null, 0, 992), checkBoxSetting("", "Accept UDP Requests", false), new SpecialId("wsjtx_interfaces")})),
                        new SettingGroup("N3FJP Logger", CollectionsKt.listOf(new SettingItem[]{checkBoxSetting("", "Enable sending logged contacts to N3FJP logging software", false), textSetting(this, "", "N3FJP Server:", "", 0, 120), spinSetting$default(this, "", "N3FJP Server Port:", 1100, 0.0d, 65535.0d, 0.0d, null, 0, 992)})),
                        new SettingGroup("N1MM Logger", CollectionsKt.listOf(new SettingItem[]{checkBoxSetting("", "Enable sending logged contacts to N1MM logging software", false), textSetting(this, "", "N1MM Server:", "", 0, 120), spinSetting$default(this, "", "N1MM Server Port:", 2333, 0.0d, 65535.0d, 0.0d, null, 0, 992)}))})),
                new Section("APRS Beacon", (String) null, CollectionsKt.listOf(new SettingGroup("APRS Beacon", CollectionsKt.listOf(new SettingsEntry[]{aprsBeaconPref, new SpecialId("aprs_gps"), new SpecialId("aprs_status"), new NoteEntry(), simpleSpinSetting("", "SmartBeaconing highway speed:", 100, 10.0d, 300.0d, ""), dropdownSetting("", "Beacon every at highway speed:", "300", AprsBeaconController.Companion.getFastRateOptions()), simpleSpinSetting("", "SmartBeaconing stopped speed:", 5, 1.0d, 50.0d, ""), dropdownSetting("", "Beacon every when stopped:", "1800", AprsBeaconController.Companion.getSlowRateOptions()), simpleSpinSetting("", "Turn angle:", 30, 5.0d, 180.0d, " degrees"), simpleSpinSetting("", "Turn slope:", 255, 0.0d, 1000.0d, ""), dropdownSetting("", "Least time between turn beacons:", "120", AprsBeaconController.Companion.getTurnTimeOptions())})))),
                new Section("Frequencies", (String) null, CollectionsKt.listOf(new SettingGroup[]{
                        new SettingGroup("Frequency Calibration", CollectionsKt.listOf(new SettingItem[]{spinSetting$default(this, "", "Slope:", Double.valueOf(0.0d), -999.9999d, 999.9999d, 0.1d, "", 4, 320), spinSetting$default(this, "", "Intercept:", Double.valueOf(0.0d), -99999.99d, 99999.99d, 0.1d, "", 2, 320)})),
                        new SettingGroup("Frequencies", CollectionsKt.listOf(new SpecialId("frequencies_table"))),
                        new SettingGroup("Frequency Schedule", CollectionsKt.listOf(new SettingsEntry[]{checkBoxSetting("js8cfg_auto_switch_bands", "Automatically switch bands / frequencies at specific times of day", false), new SpecialId("schedule_table")}))})),
                new Section("Saved Messages", (String) null, CollectionsKt.listOf(new SpecialId("saved_messages"))),
                new Section("Notifications", (String) null, CollectionsKt.listOf(new SettingsEntry[]{checkBoxSetting("js8cfg_notifications", "Enable Notifications", false), new SpecialId("notifications_table")})),
                new Section("", "Band & Call Activity", CollectionsKt.listOf(new SpecialId("ui_band_call"))),
                new Section("", "Messages", CollectionsKt.listOf(new SpecialId("ui_messages"))),
                new Section("", "Composition", CollectionsKt.listOf(new SpecialId("ui_composition"))),
                new Section("Diagnostics", (String) null, CollectionsKt.listOf(new SettingGroup("System, Device, and Application Diagnostics", CollectionsKt.listOf(new SettingsEntry[]{new ButtonRow(CollectionsKt.listOf(new Pair[]{Js8Util.pairOf("Run Diagnostics", "diag_run"), Js8Util.pairOf("Copy to Clipboard", "diag_copy")})), new SpecialId("diagnostics_text")})))),
                new Section("Phone", (String) null, CollectionsKt.listOf(new SettingGroup("Easy JS8", CollectionsKt.listOf(new SettingItem[]{checkBoxSetting("tx_boost_enabled", "Transmit audio boost", false), checkBoxSetting("keep_screen_on", "Keep screen on", false), new SettingItem("persist_decodes", "Keep decoded messages after restart", FieldType.CHECK, "true", null, 0.0d, 0.0d, null, null, null, 0, false, 0, false, null, null, null, X_2.k, null, d2.c, 1572848), checkBoxSetting("time_sync_auto", "Automatic time sync", false)}))))});
    }

    /**
     * Each value becomes both title and stored value, e.g. "9600" gives ("9600", "9600"); the list
     * is sized to the number of arguments.
     */
    public static ArrayList<Pair> toOptions(String... values) {
        ArrayList<Pair> arrayList = new ArrayList<>(values.length);
        for (String str : values) {
            arrayList.add(new Pair(str, str));
        }
        return arrayList;
    }

    /**
     * The result always starts with ("Automatic", "auto"), followed by USB ports, then Bluetooth
     * ports. If a catalog throws, that source contributes nothing and the other is still listed.
     */
    public static ArrayList listPortOptions(Context context) {
        // The empty list also serves as the fallback for usbPorts in the catch below.
        Iterable bluetoothPorts = EmptyList.INSTANCE;
        Iterable usbPorts;
        try {
            usbPorts = UsbSerialPortCatalog.INSTANCE.listPorts(context);
        } catch (Throwable unused) {
            usbPorts = bluetoothPorts;
        }
        try {
            bluetoothPorts = BluetoothSerialPortCatalog.INSTANCE.listPorts(context);
        } catch (Throwable unused) {
            // keep the empty list when Bluetooth ports cannot be listed
        }
        // The list is mutable so the port entries can be appended after the fixed first choice.
        ArrayList list = CollectionsKt.arrayListOf(new Pair[]{new Pair("Automatic", "auto")});
        for (UsbSerialPortCatalog.SerialPort port : (Iterable<UsbSerialPortCatalog.SerialPort>) usbPorts) {
            String label = "USB " + port.getLabel();
            // USB values encode device id and port index, e.g. device 1002, port 0 gives
            // "android-usb:1002:0", with the label "USB " plus the catalog label.
            String value = "android-usb:" + port.getDeviceId() + ":" + port.getPortIndex();
            list.add(new Pair(label, value));
        }
        for (BluetoothSerialPortCatalog.SerialPort port : (Iterable<BluetoothSerialPortCatalog.SerialPort>) bluetoothPorts) {
            String label = port.getLabel();
            // Bluetooth entries keep the catalog label as is and encode address and port index
            // after "android-bt:".
            String value = "android-bt:" + port.getAddress() + ":" + port.getPortIndex();
            list.add(new Pair(label, value));
        }
        return list;
    }

    /** The frequency list of raw (one "hertz|region|mode|description" a line), or the built-in list for null. */
    public static ArrayList<FrequencyItem> defaultValues(Context context, String raw) {
        // Delegates to loadFrequencyBands.
        return loadFrequencyBands(context, raw);
    }

    public static boolean shouldKeepActivity(SharedPreferences preferences) {
        // Delegates to keepActivityOnStartup.
        return keepActivityOnStartup(preferences);
    }

    public static SettingItem spinSetting(SettingsFactory settingsFactory, String key, String label, Number number, double min, double max, double step, String suffix, int decimals, int defaultsMask) {
        // Forwards unchanged; the mask follows the bit rules described at spinSetting$default.
        return spinSetting$default(settingsFactory, key, label, number, min, max, step, suffix, decimals, defaultsMask);
    }

    /** The port choices under the name the option lists call them by. */
    public static ArrayList listPortChoices(Context context) {
        return listPortOptions(context);
    }

    // true unless the activity history is to be reset at startup
    public static boolean keepActivityOnStartup(SharedPreferences preferences) {
        // The key is the "Reset the Band Activity..." checkbox on the Behavior page; a missing key
        // reads as false, so history is kept by default.
        return !preferences.getBoolean("js8cfg_reset_activity", false);
    }

    /**
     * Returns false when the rig type matches either listed target (such as "none", which
     * currentRigType gives when rig control is off). Returns true for any other non-hamlib type.
     * For a hamlib type, it depends on the model's getCatPtt and is false when the model cannot be
     * found.
     */
    public static boolean usesRigPtt(SettingsSession repo) {
        if (matchesRigType(repo, "none", "")) {
            return false;
        }
        if (!matchesRigType(repo, "hamlib")) {
            return true;
        }
        HamlibRigCatalog.RigModel modelFindRigModel = findRigModel(repo);
        return modelFindRigModel != null && modelFindRigModel.getCatPtt();
    }

    /**
     * Only hamlib rig types can give true: the result is true when no model is found or the
     * model's getNetwork is false.
     */
    public static boolean usesNetworkRig(SettingsSession repo) {
        if (matchesRigType(repo, "hamlib")) {
            HamlibRigCatalog.RigModel modelFindRigModel = findRigModel(repo);
            return modelFindRigModel == null || !modelFindRigModel.getNetwork();
        }
        return false;
    }

    /**
     * A rig type cached in the session wins over the one derived from preferences. Only "hamlib:"
     * types are looked up, e.g. "hamlib:1035" asks the catalog for "1035", and any Throwable from
     * the catalog yields null.
     */
    public static HamlibRigCatalog.RigModel findRigModel(SettingsSession repo) {
        String string = (String) repo.cache.get("");
        if (string == null) {
            string = currentRigType(repo.prefs);
        }
        if (StringsKt.startsWith(string, "hamlib:", false)) {
            try {
                return HamlibRigCatalog.INSTANCE.model(StringsKt.removePrefix(string, "hamlib:"));
            } catch (Throwable unused) {
            }
        }
        return null;
    }

    // "hamlib" matches any "hamlib:<model>" rig type, other targets must match exactly
    public static boolean matchesRigType(SettingsSession repo, String... targets) {
        // Same precedence as findRigModel: a cached value first, then the type derived from
        // preferences.
        String string = (String) repo.cache.get("");
        if (string == null) {
            string = currentRigType(repo.prefs);
        }
        for (String str : targets) {
            // Example: targets ("hamlib") match "hamlib:1035" by prefix, while target "none"
            // matches only the exact string "none".
            if (Intrinsics.areEqual(str, "hamlib") ? StringsKt.startsWith(string, "hamlib:", false) : Intrinsics.areEqual(string, str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rig control switched off gives "none" whatever the stored type is. The stored type
     * "hamlib_usb" becomes "hamlib:" plus the model preference (default "0"), e.g. "hamlib:3073".
     * "network" maps to "none", and any other type is returned unchanged.
     */
    public static String currentRigType(SharedPreferences prefs) {
        if (!prefs.getBoolean("rig_control_enabled", false)) {
            return "none";
        }
        String string = prefs.getString("", "none");
        // getString can still return null if null was stored, so it falls back to "none".
        if (string == null) {
            string = "none";
        }
        if (string.equals("hamlib_usb")) {
            return "hamlib:" + prefs.getString("rig_hamlib_model", "0");
        }
        return string.equals("network") ? "none" : string;
    }

    /**
     * For null raw, it reads the built-in resource array, with one frequency per entry, region
     * "All" and empty mode and description. Otherwise it splits raw into pieces, drops blank ones,
     * and maps each piece to one FrequencyItem.
     */
    public static ArrayList<FrequencyItem> loadFrequencyBands(Context context, String raw) {
        if (raw == null) {
            // built-in default frequency list resource
            String[] stringArray = context.getResources().getStringArray(2130903043);
            int length = stringArray.length;
            ArrayList<FrequencyItem> arrayList = new ArrayList<>(length);
            for (String str : stringArray) {
                // An entry that is not a valid long becomes frequency 0 rather than being skipped,
                // so the output has one item per resource entry.
                Long frequency = StringsKt.toLongOrNull(str);
                arrayList.add(new FrequencyItem(frequency != null ? frequency.longValue() : 0L, "All", "", ""));
            }
            return arrayList;
        }
        // Limit 0 means no limit on the number of pieces.
        List listP1 = StringsKt.split(raw, new char[0], false, 0);
        ArrayList arrayList2 = new ArrayList();
        for (Object next : listP1) {
            if (!StringsKt.isBlank((String) next)) {
                arrayList2.add(next);
            }
        }
        // Only used as the initial capacity of the result list.
        int A0 = CollectionsKt.collectionSizeOrDefault(arrayList2, 10);
        ArrayList<FrequencyItem> arrayList3 = new ArrayList<>(A0);
        for (Object line : arrayList2) {
            // The limit of 4 caps each piece at four fields, so anything past the third separator
            // stays inside the description field.
            List listP12 = StringsKt.split((String) line, new char[0], false, 4);
            Long frequency = StringsKt.toLongOrNull((String) listP12.get(0));
            // Missing fields take defaults: a piece with just "7078000" becomes
            // FrequencyItem(7078000, "All", "", ""), and a piece that does not parse as a long
            // gets frequency 0.
            arrayList3.add(new FrequencyItem(frequency != null ? frequency.longValue() : 0L, 1 <= CollectionsKt.getLastIndex(listP12) ? (String) listP12.get(1) : "All", 2 <= CollectionsKt.getLastIndex(listP12) ? (String) listP12.get(2) : "", 3 <= CollectionsKt.getLastIndex(listP12) ? (String) listP12.get(3) : ""));
        }
        return arrayList3;
    }

    public static String getPortSetting(SettingsSession repo) {
        // A session cache entry wins over the stored preference, the same precedence the rig type
        // helpers use.
        String string = (String) repo.cache.get("");
        return string != null ? string : repo.prefs.getString("", "");
    }
}
