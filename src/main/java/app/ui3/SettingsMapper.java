/*
 * Implements many small one-argument functions in one class; each shared instance fixes a mode,
 * and i() switches on it. The input type depends on the mode: a Number, MotionEvent,
 * FrequencyItem, PrefsStore or SharedPreferences. A caller must pass the type its mode casts to,
 * or i() throws ClassCastException. Most modes read rig, PTT and serial settings through
 * SettingsFactory and return a Boolean, String or Set. Views such as SwipeBarView and RadioGroup
 * use these results as defaults and conditions. Several instances run the same code under
 * different names.
 */
package app.ui3;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.garnedor.core.HamlibRigCatalog;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

public final class SettingsMapper extends Lambda implements Function1 {
    /**
     * Mode 0 reads the Number only for its float value and returns v1.i.c; SwipeBarView uses it as
     * its default onMove.
     */
    public static final SettingsMapper noOp = new SettingsMapper(1, 0);
    /**
     * Mode 1 answers FALSE for every MotionEvent; it is SwipeBarView's default passTouch.
     */
    public static final SettingsMapper motionNotHandled = new SettingsMapper(1, 1);
    /**
     * Mode 2 joins a FrequencyItem as frequencyHz|region|mode|description, for example
     * 7078000|r|m|d.
     */
    public static final SettingsMapper describeFrequency = new SettingsMapper(1, 2);
    /**
     * Modes 3 to 5 ignore the store and always return TRUE.
     */
    public static final SettingsMapper alwaysTrueOne = new SettingsMapper(1, 3);
    public static final SettingsMapper alwaysTrueTwo = new SettingsMapper(1, 4);
    public static final SettingsMapper alwaysTrueThree = new SettingsMapper(1, 5);
    /**
     * Mode 6 always returns the shared set w1.s_2.a; RadioGroup uses it as its default greyed
     * callback.
     */
    public static final SettingsMapper emptySetValue = new SettingsMapper(1, 6);
    /**
     * Modes 7 and 12 run the same test: TRUE when the aprsBeaconPref setting reads "smart".
     */
    public static final SettingsMapper isSmartMode = new SettingsMapper(1, 7);
    /**
     * Modes 8 and 9 return shouldKeepActivity as the string "true" or "false"; mode 9 inverts it
     * first.
     */
    public static final SettingsMapper prefBoolAsString = new SettingsMapper(1, 8);
    public static final SettingsMapper prefBoolNegated = new SettingsMapper(1, 9);
    /**
     * Mode 10 is TRUE only when both autoreply_enabled and js8cfg_hb read "true". Each is looked
     * up through a SettingItem built on the spot as a CHECK field defaulting to "false".
     */
    public static final SettingsMapper autoReplyDisabled = new SettingsMapper(1, 10);
    /**
     * Mode 11 passes tx_submode (0 when absent) through Js8Util.sanitizeMode and returns the
     * result as a string.
     */
    public static final SettingsMapper txSubmodeName = new SettingsMapper(1, 11);
    public static final SettingsMapper smartModeCheck = new SettingsMapper(1, 12);
    /**
     * Modes 13 and 28 are identical: TRUE only when a rig model is found and getNetwork reports
     * true.
     */
    public static final SettingsMapper isNetworkRig = new SettingsMapper(1, 13);
    /**
     * Modes 14 and 15 are identical checks for rig type qmx_serial.
     */
    public static final SettingsMapper isQmxSerial = new SettingsMapper(1, 14);
    public static final SettingsMapper isQmxSerialAlt = new SettingsMapper(1, 15);
    /**
     * Modes 16 and 17 return the explicit js8cfg value when one is set, otherwise a fallback
     * derived from the rig_serial value; see their branches in i().
     */
    public static final SettingsMapper dataBitsDefault = new SettingsMapper(1, 16);
    public static final SettingsMapper stopBitsDefault = new SettingsMapper(1, 17);
    /**
     * Modes 18 and 27 are identical: TRUE when usesNetworkRig holds or the rig type is rts_ptt.
     */
    public static final SettingsMapper usesRtsPtt = new SettingsMapper(1, 18);
    /**
     * Mode 19 builds a set of PTT port values; see its branch in i().
     */
    public static final SettingsMapper pttPortsSet = new SettingsMapper(1, 19);
    /**
     * Mode 20 gives "true" when relay_enabled is false or absent.
     */
    public static final SettingsMapper relayOff = new SettingsMapper(1, 20);
    /**
     * Mode 21 checks the stored PTT method against the set {dtr, rts}.
     */
    public static final SettingsMapper pttMethodOptions = new SettingsMapper(1, 21);
    /**
     * Mode 22 returns usesNetworkRig alone.
     */
    public static final SettingsMapper usesRtsLine = new SettingsMapper(1, 22);
    /**
     * Modes 23 and 24 depend on rig type none or hamlib and on the port setting; see their
     * branches.
     */
    public static final SettingsMapper micInput = new SettingsMapper(1, 23);
    public static final SettingsMapper usesVox = new SettingsMapper(1, 24);
    /**
     * Mode 25 returns currentRigType for the preferences; mode 26 is TRUE for every rig type
     * except none.
     */
    public static final SettingsMapper preferenceCheck = new SettingsMapper(1, 25);
    public static final SettingsMapper hasRig = new SettingsMapper(1, 26);
    public static final SettingsMapper usesRtsPtt2 = new SettingsMapper(1, 27);
    public static final SettingsMapper isNetworkRigDefault = new SettingsMapper(1, 28);
    /**
     * A group without its own condition is always shown.
     */
    public static final SettingsMapper defaultGroupVisibility = alwaysTrueThree;
    /**
     * Selects the branch in i(); any value above 27 reaches the default branch, which behaves like
     * mode 13.
     */
    public final int mode;

    /**
     * Every shared instance passes arity 1, which matches the single argument of i().
     */
    public SettingsMapper(int arity, int i) {
        super(arity);
        this.mode = i;
    }

    @Override
    public final Object invoke(Object p0) {
        String rtsValue = "rts";
        // Returned unchanged by modes 6 and 23.
        Set choices = EmptySet.INSTANCE;
        // Modes 16 and 17 return this when there is neither an explicit value nor a matching
        // serial value.
        String defaultValue = "default";
        switch (this.mode) {
            case 0: {
                ((Number) p0).floatValue();
                return Unit.INSTANCE;
            }
            case 1:
                Intrinsics.checkNotNullParameter((MotionEvent) p0, "it");
                return Boolean.FALSE;
            case 2: {
                FrequencyItem it = (FrequencyItem) p0;
                Intrinsics.checkNotNullParameter(it, "it");
                return it.frequencyHz + "|" + it.region + "|" + it.mode + "|" + it.description;
            }
            case 3:
                Intrinsics.checkNotNullParameter((PrefsStore) p0, "it");
                return Boolean.TRUE;
            case 4:
                Intrinsics.checkNotNullParameter((PrefsStore) p0, "it");
                return Boolean.TRUE;
            case 5:
                Intrinsics.checkNotNullParameter((PrefsStore) p0, "it");
                return Boolean.TRUE;
            case 6:
                Intrinsics.checkNotNullParameter((PrefsStore) p0, "it");
                return choices;
            case 7: {
                PrefsStore d = (PrefsStore) p0;
                Intrinsics.checkNotNullParameter(d, "d");
                return Intrinsics.areEqual(d.read(SettingsFactory.aprsBeaconPref), "smart");
            }
            case 8: {
                SharedPreferences p = (SharedPreferences) p0;
                Intrinsics.checkNotNullParameter(p, "p");
                SettingsFactory factory = SettingsFactory.INSTANCE;
                return String.valueOf(SettingsFactory.shouldKeepActivity(p));
            }
            case 9: {
                SharedPreferences p2 = (SharedPreferences) p0;
                Intrinsics.checkNotNullParameter(p2, "p");
                SettingsFactory factory = SettingsFactory.INSTANCE;
                return String.valueOf(!SettingsFactory.shouldKeepActivity(p2));
            }
            case 10: {
                PrefsStore d2 = (PrefsStore) p0;
                Intrinsics.checkNotNullParameter(d2, "d");
                FieldType fieldType;
                return Intrinsics.areEqual(d2.read(new SettingItem("autoreply_enabled", "", fieldType = FieldType.CHECK, "false", null, 0.0, 0.0,
                        null, null, null, 0, false, 0, false, null, null, null, null, null, null,
                        4194288)), "true")
                        && Intrinsics.areEqual(d2.read(new SettingItem("js8cfg_hb", "", fieldType, "false", null, 0.0, 0.0, null, null, null,
                        0, false, 0, false, null, null,
                        null, null, null, null, 4194288)), "true");
            }
            case 11: {
                SharedPreferences p3 = (SharedPreferences) p0;
                Intrinsics.checkNotNullParameter(p3, "p");
                Regex callsignPattern = DecodeStore.CALLSIGN_PATTERN;
                return String.valueOf(Js8Util.sanitizeMode(p3.getInt("tx_submode", 0)));
            }
            case 12: {
                PrefsStore d3 = (PrefsStore) p0;
                Intrinsics.checkNotNullParameter(d3, "d");
                return Intrinsics.areEqual(d3.read(SettingsFactory.aprsBeaconPref), "smart");
            }
            case 13: {
                PrefsStore d4 = (PrefsStore) p0;
                Intrinsics.checkNotNullParameter(d4, "d");
                SettingsFactory factory = SettingsFactory.INSTANCE;
                HamlibRigCatalog.RigModel r = SettingsFactory.findRigModel(d4);
                return r != null && r.getNetwork();
            }
            case 14: {
                PrefsStore d5 = (PrefsStore) p0;
                Intrinsics.checkNotNullParameter(d5, "d");
                SettingsFactory factory = SettingsFactory.INSTANCE;
                return SettingsFactory.matchesRigType(d5, "qmx_serial");
            }
            case 15: {
                PrefsStore d6 = (PrefsStore) p0;
                Intrinsics.checkNotNullParameter(d6, "d");
                SettingsFactory factory = SettingsFactory.INSTANCE;
                return SettingsFactory.matchesRigType(d6, "qmx_serial");
            }
            case 16: {
                SharedPreferences p4 = (SharedPreferences) p0;
                Intrinsics.checkNotNullParameter(p4, "p");
                // Example: js8cfg_data_bits "8" returns "8". If it is absent and
                // rig_serial_data_bits is "7", the result is "7". If both are absent, or the
                // serial key is "8", the result is "default".
                String dataBits = p4.getString("js8cfg_data_bits", (String) null);
                if (dataBits == null) {
                    String serialDataBits = p4.getString("rig_serial_data_bits", "8");
                    dataBits = "7";
                    if (Intrinsics.areEqual(serialDataBits, "7"))
                        defaultValue = dataBits;
                } else {
                    defaultValue = dataBits;
                }
                return defaultValue;
            }
            case 17: {
                SharedPreferences p5 = (SharedPreferences) p0;
                Intrinsics.checkNotNullParameter(p5, "p");
                // Same rule for stop bits: an explicit js8cfg_stop_bits wins; otherwise the result
                // is "2" only when rig_serial_stop_bits is "2", else "default".
                String stopBits = p5.getString("js8cfg_stop_bits", (String) null);
                if (stopBits == null) {
                    String serialStopBits = p5.getString("rig_serial_stop_bits", "1");
                    stopBits = "2";
                    if (Intrinsics.areEqual(serialStopBits, "2"))
                        defaultValue = stopBits;
                } else {
                    defaultValue = stopBits;
                }
                return defaultValue;
            }
            case 18: {
                PrefsStore d7 = (PrefsStore) p0;
                Intrinsics.checkNotNullParameter(d7, "d");
                SettingsFactory factory = SettingsFactory.INSTANCE;
                return SettingsFactory.usesNetworkRig(d7)
                        || SettingsFactory.matchesRigType(d7, "rts_ptt");
            }
            case 19: {
                final PrefsStore d8 = (PrefsStore) p0;
                Intrinsics.checkNotNullParameter(d8, "d");
                String str;
                String str2;
                SettingsFactory factory = SettingsFactory.INSTANCE;
                // "cat" is added unless usesRigPtt holds.
                if (SettingsFactory.usesRigPtt(d8)) {
                    str = null;
                } else {
                    str = "cat";
                }
                // "rts" is added only for a network rig whose PTT port is "cat" and whose
                // handshake is "hardware". Each key is read from the cache first, then from prefs
                // with defaults "cat" and "default".
                if (SettingsFactory.usesNetworkRig(d8)) {
                    final NotifyingPrefsMap cache = d8.cache;
                    String s = (String) cache.get("js8cfg_ptt_port");
                    if (s == null) {
                        s = d8.prefs.getString("js8cfg_ptt_port", "cat");
                    }
                    String str5;
                    if (Intrinsics.areEqual(s, "cat")) {
                        final String s3 = (String) cache.get("js8cfg_handshake");
                        if (s3 == null) {
                            str5 = d8.prefs.getString("js8cfg_handshake", "default");
                        } else {
                            str5 = s3;
                        }
                        if (Intrinsics.areEqual(str5, "hardware")) {
                            str2 = rtsValue;
                        } else {
                            str2 = null;
                        }
                    } else {
                        str2 = null;
                    }
                } else {
                    str2 = null;
                }
                final String[] elements = new String[] { str, str2 };
                // The LinkedHashSet skips nulls and keeps cat ahead of rts. Example: no rig PTT
                // plus a network rig on port cat with hardware handshake gives {cat, rts}; rig PTT
                // on a non-network rig gives an empty set.
                final Collection destination = new LinkedHashSet();
                for (int length = elements.length, i = 0; i < length; ++i) {
                    final String element = elements[i];
                    if (element != null) {
                        destination.add(element);
                    }
                }
                return destination;
            }
            case 20: {
                SharedPreferences p6 = (SharedPreferences) p0;
                Intrinsics.checkNotNullParameter(p6, "p");
                return String.valueOf(!p6.getBoolean("relay_enabled", false));
            }
            case 21: {
                PrefsStore d9 = (PrefsStore) p0;
                Intrinsics.checkNotNullParameter(d9, "d");
                Set set = SetsKt.setOf(new String[]{"dtr", "rts"});
                String pttMethod = (String) d9.cache.get("js8cfg_ptt_method");
                // The method comes from the cache, else from prefs with default vox; the {dtr,
                // rts} set and the method are then handed to w1.i.E0.
                return CollectionsKt.contains(set, pttMethod == null ? d9.prefs.getString("js8cfg_ptt_method", "vox") : pttMethod);
            }
            case 22: {
                PrefsStore d10 = (PrefsStore) p0;
                Intrinsics.checkNotNullParameter(d10, "d");
                SettingsFactory factory = SettingsFactory.INSTANCE;
                return SettingsFactory.usesNetworkRig(d10);
            }
            case 23: {
                final PrefsStore d11 = (PrefsStore) p0;
                Intrinsics.checkNotNullParameter(d11, "d");
                final SettingsFactory factory = SettingsFactory.INSTANCE;
                // Rig type none returns choices, and so does a hamlib rig whose model has mic data
                // and whose port setting is cat; every other case offers {rear, front}.
                if (!SettingsFactory.matchesRigType(d11, "none")) {
                    if (SettingsFactory.matchesRigType(d11, "hamlib")) {
                        final HamlibRigCatalog.RigModel rigModel = SettingsFactory.findRigModel(d11);
                        if (rigModel != null && rigModel.getMicData()) {
                            if (Intrinsics.areEqual(SettingsFactory.getPortSetting(d11), "cat")) {
                                return choices;
                            }
                        }
                    }
                    return SetsKt.setOf(new String[]{"rear", "front"});
                }
                return choices;
            }
            case 24: {
                final PrefsStore d12 = (PrefsStore) p0;
                Intrinsics.checkNotNullParameter(d12, "d");
                SettingsFactory factory = SettingsFactory.INSTANCE;
                // FALSE for rig type none and for a hamlib rig whose port setting is vox; TRUE
                // otherwise, including any rig type other than hamlib.
                if (!SettingsFactory.matchesRigType(d12, "none")) {
                    if (!SettingsFactory.matchesRigType(d12, "hamlib")) {
                        return Boolean.TRUE;
                    }
                    if (!Intrinsics.areEqual(SettingsFactory.getPortSetting(d12), "vox")) {
                        return Boolean.TRUE;
                    }
                }
                return Boolean.FALSE;
            }
            case 25: {
                SharedPreferences p7 = (SharedPreferences) p0;
                Intrinsics.checkNotNullParameter(p7, "p");
                SettingsFactory factory = SettingsFactory.INSTANCE;
                return SettingsFactory.currentRigType(p7);
            }
            case 26: {
                PrefsStore d13 = (PrefsStore) p0;
                Intrinsics.checkNotNullParameter(d13, "d");
                SettingsFactory factory = SettingsFactory.INSTANCE;
                return !SettingsFactory.matchesRigType(d13, "none");
            }
            case 27: {
                PrefsStore d14 = (PrefsStore) p0;
                Intrinsics.checkNotNullParameter(d14, "d");
                SettingsFactory factory = SettingsFactory.INSTANCE;
                return SettingsFactory.usesNetworkRig(d14)
                        || SettingsFactory.matchesRigType(d14, "rts_ptt");
            }
            default: {
                PrefsStore d15 = (PrefsStore) p0;
                Intrinsics.checkNotNullParameter(d15, "d");
                SettingsFactory factory = SettingsFactory.INSTANCE;
                HamlibRigCatalog.RigModel r2 = SettingsFactory.findRigModel(d15);
                return r2 != null && r2.getNetwork();
            }
        }
    }
}
