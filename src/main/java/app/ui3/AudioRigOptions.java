/*
 * Builds the choice lists for settings dropdowns. Each shared instance carries a variant code, and
 * e(Context, DraftStore) switches on it to return the matching list of v1.d_2 entries, constructed
 * as (display text, stored value). The frequency variant does the most work: it merges resource
 * labels with saved band data, narrows the result to a band profile when the rig type is
 * qmx_serial, and adds a custom frequency. Several variants read an uncommitted draft value from
 * the DraftStore cache first and fall back to SharedPreferences, so the lists follow edits that
 * have not been saved yet. The other variants list audio devices, channel modes, serial ports and
 * rig models.
 */
package app.ui3;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import android.content.Context;
import android.content.SharedPreferences;

import app.radio.BandNames;
import app.ui4.AudioDevice;
import com.garnedor.core.HamlibRigCatalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * There is one instance per list kind. The static block creates them once and they are shared, so
 * the only state an instance holds is its variant.
 */
public final class AudioRigOptions extends Lambda implements Function2 {
    public static final AudioRigOptions audioDevices;
    public static final AudioRigOptions bandProfiles;
    public static final AudioRigOptions frequencies;
    public static final AudioRigOptions inputChannelModes;
    public static final AudioRigOptions inputDevices;
    public static final AudioRigOptions noOp;
    public static final AudioRigOptions notificationSounds;
    public static final AudioRigOptions outputChannelModes;
    public static final AudioRigOptions outputDevices;
    public static final AudioRigOptions phoneAudioOutputs;
    public static final AudioRigOptions rigModels;
    public static final AudioRigOptions usbSerialPorts;
    // Selects which option list this provider builds.
    public final int variant;

    static {
        // The first argument, 2, is the arity given to the superclass. Variant codes run from 0 to
        // 11, and only 11 (audioDevices) reaches the default branch of e.
        audioDevices = new AudioRigOptions(2, 11);
        rigModels = new AudioRigOptions(2, 10);
        notificationSounds = new AudioRigOptions(2, 9);
        outputDevices = new AudioRigOptions(2, 8);
        outputChannelModes = new AudioRigOptions(2, 7);
        phoneAudioOutputs = new AudioRigOptions(2, 6);
        inputDevices = new AudioRigOptions(2, 5);
        inputChannelModes = new AudioRigOptions(2, 4);
        usbSerialPorts = new AudioRigOptions(2, 3);
        bandProfiles = new AudioRigOptions(2, 2);
        frequencies = new AudioRigOptions(2, 1);
        noOp = new AudioRigOptions(2, 0);
    }

    /**
     * arity is passed unchanged to J1.k_2. Every instance here uses 2, which is the number of
     * arguments e takes.
     */
    public AudioRigOptions(int arity, int variant) {
        super(arity);
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Every branch casts both arguments, so callers must pass a Context first and a DraftStore
        // second, or the cast throws ClassCastException.
        switch (variant) {
            case 0:
                Context noOp = (Context) first;
                DraftStore frequencies = (DraftStore) second;
                Intrinsics.checkNotNullParameter(noOp, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(frequencies, "<anonymous parameter 1>");
                // This variant ignores its inputs and returns the fixed w1.s_2.a. SettingItem
                // falls back to this instance when its options-provider default bit is set.
                return EmptySet.INSTANCE;
            case 1:
                Context frequencies2 = (Context) first;
                DraftStore frequencies3 = (DraftStore) second;
                Intrinsics.checkNotNullParameter(frequencies2, "c");
                Intrinsics.checkNotNullParameter(frequencies3, "d");
                SettingsFactory settingsFactory = SettingsFactory.INSTANCE;
                // Two string-array resources are paired index by index into labelsByHz. Lookups
                // into that map use the frequency in Hz as a decimal string, and the first array
                // supplies the text shown for a match.
                String[] stringArray = frequencies2.getResources().getStringArray(2130903042);
                Intrinsics.checkNotNullExpressionValue(stringArray, "getStringArray(...)");
                String[] stringArray2 = frequencies2.getResources().getStringArray(2130903043);
                Intrinsics.checkNotNullExpressionValue(stringArray2, "getStringArray(...)");
                SharedPreferences preferences = frequencies3.prefs;
                // qmxRig is true only when the saved rig_type is exactly qmx_serial. A missing key
                // reads as none, so qmxRig is then false.
                final boolean qmxRig = Intrinsics.areEqual(preferences.getString("rig_type", "none"), "qmx_serial");
                String string = preferences.getString("qmx_band_profile", "low");
                // Each hash case re-checks with equals, so only the exact strings high and mixed
                // select their own sets. The value low, any other text, and a null string (through
                // the fallback below) all end on the 80 to 20m set.
                Set set = string != null ? switch (string.hashCode()) {
                    case 3202466 -> !string.equals("high")
                            ? SetsKt.setOf(new String[]{"80m", "60m", "40m", "30m", "20m"})
                            : SetsKt.setOf(new String[]{"20m", "17m", "15m", "12m", "11m", "10m"});
                    case 103910395 -> !string.equals("mixed")
                            ? SetsKt.setOf(new String[]{"80m", "60m", "40m", "30m", "20m"})
                            : SetsKt.setOf(new String[]{"60m", "40m", "30m", "20m", "17m", "15m"});
                    default -> SetsKt.setOf(new String[]{"80m", "60m", "40m", "30m", "20m"});
                } : null;
                if (set == null) {
                    set = SetsKt.setOf(new String[]{"80m", "60m", "40m", "30m", "20m"});
                }
                final Set set2 = set;
                // Taking the shorter length keeps the pairing in bounds when the two resource
                // arrays differ in size. Extra entries in the longer array are ignored.
                int pairCount = Math.min(stringArray2.length, stringArray.length);
                ArrayList labelPairs = new ArrayList(pairCount);
                for (int index = 0; index < pairCount; index++) {
                    labelPairs.add(new Pair(stringArray2[index], stringArray[index]));
                }
                final Map labelsByHz = MapsKt.toMap(labelPairs);
                NotifyingPrefsMap frequencies4 = frequencies3.cache;
                // A draft frequency list in the cache takes priority over the committed
                // preference. If both are null, null is still passed to loadFrequencyBands.
                String savedFrequencies = (String) frequencies4.get("js8cfg_frequencies");
                if (savedFrequencies == null) {
                    savedFrequencies = preferences.getString("js8cfg_frequencies", null);
                }
                ArrayList bands = SettingsFactory.loadFrequencyBands(frequencies2, savedFrequencies);
                ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(bands, 10));
                for (Object band : bands) {
                    FrequencyItem frequencyItem = (FrequencyItem) band;
                    String label = (String) labelsByHz.get(String.valueOf(frequencyItem.frequencyHz));
                    long hz = frequencyItem.frequencyHz;
                    // A frequency with no resource label gets a generated label. For example, hz
                    // 7078000 gives the MHz part 7.078 through %.3f, and Locale.US keeps the
                    // decimal point from becoming a comma.
                    if (label == null) {
                        label = String.format(Locale.US, "%s - %.3f MHz",
                                Arrays.copyOf(new Object[]{BandNames.formatFrequency(hz), Double.valueOf(hz / 1E06)}, 2));
                    }
                    list.add(new Pair(label, String.valueOf(hz)));
                }
                Iterable iterable = list;
                ArrayList arrayList = new ArrayList();
                for (Object object : iterable) {
                    Pair pair = (Pair) object;
                    // When the rig is not QMX, every entry passes. For QMX, an entry is kept if
                    // R1.r_2.T0 accepts its display text against any band name in the profile set.
                    // The break stops one entry from being added twice.
                    if (!qmxRig) {
                        arrayList.add(object);
                    } else if (!set2.isEmpty()) {
                        Iterator bandIterator = set2.iterator();
                        while (bandIterator.hasNext()) {
                            if (StringsKt.startsWith((String) pair.getFirst(), (String) bandIterator.next(), false)) {
                                arrayList.add(object);
                                break;
                            }
                        }
                    }
                }
                ArrayList options = (ArrayList) CollectionsKt.toMutableList(arrayList);
                // The custom value is read from the draft cache first, then from prefs. A null
                // from both becomes an empty string before it goes through R1.j_2.z1 and
                // R1.p_2.I0.
                String s = (String) frequencies4.get("custom_frequency_mhz");
                if (s == null) {
                    s = preferences.getString("custom_frequency_mhz", "");
                }
                if (s == null) {
                    s = "";
                }
                String customMhz = StringsKt.trim(s).toString();
                Number customValue = StringsKt.toDoubleOrNull(customMhz);
                // Zero and negative numbers are dropped, so only a positive custom value adds an
                // entry. A null parse result also adds none.
                if (customValue != null && !(customValue.doubleValue() > 0.0)) {
                    customValue = null;
                }
                // MHz is converted to Hz by multiplying by 1E06 and casting to long, which
                // truncates toward zero. For example, 7.0781234 gives 7078123.
                final Long customHz = customValue != null ? Long.valueOf((long) (customValue.doubleValue() * 1E06)) : null;
                if (customHz != null) {
                    options.add(new Pair(app.dispatch.StringUtils.concat3("Custom - ", customMhz, "MHz"), customHz.toString()));
                }
                return options;
            case 2:
                Context bandProfiles = (Context) first;
                DraftStore bandProfiles2 = (DraftStore) second;
                Intrinsics.checkNotNullParameter(bandProfiles, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(bandProfiles2, "<anonymous parameter 1>");
                // These are fixed profile choices. Their values low, high and mixed are the
                // strings the frequency variant compares against qmx_band_profile.
                return CollectionsKt.listOf(new Pair[]{new Pair("80/60/40/30/20m", "low"), new Pair("20/17/15/12/11/10m", "high"), new Pair("60/40/30/20/17/15m", "mixed")});
            case 3:
                Context usbSerialPorts = (Context) first;
                DraftStore usbSerialPorts2 = (DraftStore) second;
                Intrinsics.checkNotNullParameter(usbSerialPorts, "c");
                Intrinsics.checkNotNullParameter(usbSerialPorts2, "<anonymous parameter 1>");
                final Iterable ports = SettingsFactory.listPortChoices(usbSerialPorts);
                ArrayList arrayList2 = new ArrayList();
                for (Object object : ports) {
                    // A port stays only if R1.r_2.T0 accepts its value against the android-usb:
                    // prefix. A CAT entry with value cat is then added through w1.i.Q0.
                    if (StringsKt.startsWith((String) ((Pair) object).getSecond(), "android-usb:", false)) {
                        arrayList2.add(object);
                    }
                }
                return CollectionsKt.plus(arrayList2, new Pair("CAT", "cat"));
            case 4:
                Context inputChannelModes = (Context) first;
                DraftStore inputChannelModes2 = (DraftStore) second;
                Intrinsics.checkNotNullParameter(inputChannelModes, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(inputChannelModes2, "<anonymous parameter 1>");
                SettingsFactory settingsFactory2 = SettingsFactory.INSTANCE;
                // Input and output channel modes (variants 4 and 7) return the same four choices.
                return SettingsFactory.toOptions("Mono", "Left", "Right", "Both");
            case 5:
                Context inputDevices = (Context) first;
                DraftStore inputDevices2 = (DraftStore) second;
                Intrinsics.checkNotNullParameter(inputDevices, "c");
                Intrinsics.checkNotNullParameter(inputDevices2, "d");
                // A draft id under last_audio_device_id wins. Without one, the selected device's
                // numeric id is used, turned into a string to match the draft form.
                String inputDeviceId = (String) inputDevices2.cache.get("last_audio_device_id");
                if (inputDeviceId == null) {
                    inputDeviceId = String.valueOf(Js8Util.getSelectedAudioDevice(inputDevices).deviceId);
                }
                return Js8Util.getAudioDeviceChannelLabels(inputDevices, inputDeviceId, true);
            case 6:
                Context phoneAudioOutputs = (Context) first;
                DraftStore phoneAudioOutputs2 = (DraftStore) second;
                Intrinsics.checkNotNullParameter(phoneAudioOutputs, "c");
                Intrinsics.checkNotNullParameter(phoneAudioOutputs2, "<anonymous parameter 1>");
                // A default entry for the phone's current output is combined with one entry per
                // device. Each device entry's value is its numeric id as a string, so it compares
                // with the saved output id.
                final List defaults = java.util.Collections.singletonList(new Pair("Phone's current audio output", "default"));
                ArrayList deviceList = Js8Util.getAudioOutputDevices(phoneAudioOutputs);
                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(deviceList, 10));
                for (Object object2 : deviceList) {
                    final AudioDevice device = (AudioDevice) object2;
                    arrayList3.add(new Pair(device.deviceName, String.valueOf(device.deviceId)));
                }
                return CollectionsKt.plus(defaults, arrayList3);
            case 7:
                Context outputChannelModes = (Context) first;
                DraftStore outputChannelModes2 = (DraftStore) second;
                Intrinsics.checkNotNullParameter(outputChannelModes, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(outputChannelModes2, "<anonymous parameter 1>");
                SettingsFactory settingsFactory3 = SettingsFactory.INSTANCE;
                return SettingsFactory.toOptions("Mono", "Left", "Right", "Both");
            case 8:
                Context outputDevices = (Context) first;
                DraftStore outputDevices2 = (DraftStore) second;
                Intrinsics.checkNotNullParameter(outputDevices, "c");
                Intrinsics.checkNotNullParameter(outputDevices2, "d");
                // The output device id uses the same draft-then-prefs order, with default as the
                // stored fallback. This variant passes false to getAudioDeviceChannelLabels where
                // the input variant passes true.
                String outputDeviceId = (String) outputDevices2.cache.get("js8cfg_output_device");
                if (outputDeviceId == null) {
                    outputDeviceId = outputDevices2.prefs.getString("js8cfg_output_device", "default");
                }
                return Js8Util.getAudioDeviceChannelLabels(outputDevices, outputDeviceId, false);
            case 9:
                Context listOf = (Context) first;
                DraftStore notificationSounds2 = (DraftStore) second;
                Intrinsics.checkNotNullParameter(listOf, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(notificationSounds2, "<anonymous parameter 1>");
                return java.util.Collections.singletonList(new Pair("Phone's notification sound", "default"));
            case 10:
                Context rigModels = (Context) first;
                DraftStore rigModels2 = (DraftStore) second;
                Intrinsics.checkNotNullParameter(rigModels, "c");
                Intrinsics.checkNotNullParameter(rigModels2, "<anonymous parameter 1>");
                SettingsFactory settingsFactory4 = SettingsFactory.INSTANCE;
                // The built-in values none and qmx_serial are the same rig_type strings the
                // frequency variant tests.
                final List builtInRigs = CollectionsKt.listOf(new Pair[]{new Pair("None", "none"), new Pair("QRP Labs QMX (direct USB)", "qmx_serial"), new Pair("truSDX (direct USB)", "trusdx_serial"), new Pair("BTECH UV-Pro (Bluetooth)", "btech_uvpro"), new Pair("RTS PTT only (USB serial)", "rts_ptt")});
                Iterable catalog;
                try {
                    catalog = HamlibRigCatalog.INSTANCE.listRigModels();
                } catch (Throwable error) {
                    catalog = EmptyList.INSTANCE;
                }
                ArrayList arrayList4 = new ArrayList();
                for (Object object3 : catalog) {
                    // Two catalog labels are excluded by exact match. Every other model's value is
                    // its id prefixed with hamlib:, which keeps catalog rigs apart from the
                    // built-in values.
                    if (!Intrinsics.areEqual(((HamlibRigCatalog.RigModel) object3).getLabel(), "FLRig FLRig") && !Intrinsics.areEqual(((HamlibRigCatalog.RigModel) object3).getLabel(), "Hamlib NET rigctl")) {
                        arrayList4.add(object3);
                    }
                }
                ArrayList arrayList5 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList4, 10));
                for (Object object4 : arrayList4) {
                    final HamlibRigCatalog.RigModel model = (HamlibRigCatalog.RigModel) object4;
                    arrayList5.add(new Pair(model.getLabel(), app.dispatch.StringUtils.concat2("hamlib:", model.getId())));
                }
                return CollectionsKt.plus(builtInRigs, arrayList5);
            default:
                Context listPortChoices = (Context) first;
                DraftStore usbSerialPorts3 = (DraftStore) second;
                Intrinsics.checkNotNullParameter(listPortChoices, "c");
                Intrinsics.checkNotNullParameter(usbSerialPorts3, "<anonymous parameter 1>");
                // Only variant 11 (audioDevices) reaches this branch. Unlike variant 3, it returns
                // the port choices unfiltered.
                return SettingsFactory.listPortChoices(listPortChoices);
        }
    }
}
