/*
 * Turns one imported setting string into one or more SharedPreferences writes, picking the writes
 * by the mode index each shared instance was built with. Each instance is a three-argument
 * function that takes an editor, the raw value and a Context. Only the editor and the value are
 * used, and nothing here commits the editor, so committing is up to the caller. Several modes also
 * write a second, derived key, so that two preferences stay consistent with one source value.
 */
package app.ui3;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlin.Unit;

public final class SettingsApplier extends Lambda implements Function3 {
    /**
     * The second constructor argument picks the switch branch in d. The first is the arity handed
     * to Lambda, and it is 3 for every instance.
     */
    public static final SettingsApplier resetActivityFlag = new SettingsApplier(3, 0);
    public static final SettingsApplier resetActivityInverse = new SettingsApplier(3, 1);
    public static final SettingsApplier txSubmodeSetting = new SettingsApplier(3, 2);
    public static final SettingsApplier dataBitsSetting = new SettingsApplier(3, 3);
    public static final SettingsApplier stopBitsSetting = new SettingsApplier(3, 4);
    public static final SettingsApplier relayEnabledSetting = new SettingsApplier(3, 5);
    public static final SettingsApplier rigControlSetting = new SettingsApplier(3, 6);
    public final int mode;

    public SettingsApplier(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Every branch casts its arguments the same way, so anything other than an Editor and a
        // String fails with ClassCastException before any write is made.
        switch (mode) {
            case 0:
                SharedPreferences.Editor update = (SharedPreferences.Editor) obj;
                String v = (String) obj2;
                Context context = (Context) obj3;
                Intrinsics.checkNotNullParameter(v, "v");
                SettingsFactory settingsFactory = SettingsFactory.INSTANCE;
                // Cases 0 and 1 write the same two keys as mirror images. Here "true" clears the
                // reset flag and sets persist_decodes. Any other string, including "TRUE", does
                // the reverse, because equals is case-sensitive.
                boolean isTrue = v.equals("true");
                update.putBoolean("js8cfg_reset_activity", !isTrue).putBoolean("persist_decodes", isTrue);
                break;
            case 1:
                SharedPreferences.Editor update2 = (SharedPreferences.Editor) obj;
                String v2 = (String) obj2;
                Context context2 = (Context) obj3;
                Intrinsics.checkNotNullParameter(v2, "v");
                SettingsFactory settingsFactory2 = SettingsFactory.INSTANCE;
                boolean isTrue2 = v2.equals("true");
                // Inverse of case 0: "true" sets js8cfg_reset_activity and clears persist_decodes.
                update2.putBoolean("js8cfg_reset_activity", isTrue2).putBoolean("persist_decodes", !isTrue2);
                break;
            case 2:
                SharedPreferences.Editor update3 = (SharedPreferences.Editor) obj;
                String v3 = (String) obj2;
                Context context3 = (Context) obj3;
                Intrinsics.checkNotNullParameter(v3, "v");
                Integer num = StringsKt.toIntOrNull(v3);
                // When L0 yields null the submode falls back to 0, so tx_submode is always
                // written, even for an unusable value.
                update3.putInt("tx_submode", num != null ? num.intValue() : 0);
                break;
            case 3:
                SharedPreferences.Editor update4 = (SharedPreferences.Editor) obj;
                String v4 = (String) obj2;
                Context context4 = (Context) obj3;
                Intrinsics.checkNotNullParameter(v4, "v");
                update4.putString("js8cfg_data_bits", v4);
                // The raw value is kept as given, while the serial copy is held to "7" or "8". "7"
                // stays "7", and anything else, such as "5" or "", becomes "8".
                update4.putString("rig_serial_data_bits", v4.equals("7") ? "7" : "8");
                break;
            case 4:
                SharedPreferences.Editor update5 = (SharedPreferences.Editor) obj;
                String v5 = (String) obj2;
                Context context5 = (Context) obj3;
                Intrinsics.checkNotNullParameter(v5, "v");
                update5.putString("js8cfg_stop_bits", v5);
                // Same pattern: "2" stays "2", and every other value, for example "1.5", is stored
                // as "1".
                update5.putString("rig_serial_stop_bits", v5.equals("2") ? "2" : "1");
                break;
            case 5:
                SharedPreferences.Editor update6 = (SharedPreferences.Editor) obj;
                String v6 = (String) obj2;
                Context context6 = (Context) obj3;
                Intrinsics.checkNotNullParameter(v6, "v");
                // The relay flag is the negation of the value, so "true" turns relay off and any
                // other string turns it on.
                update6.putBoolean("relay_enabled", !v6.equals("true"));
                break;
            default:
                SharedPreferences.Editor update7 = (SharedPreferences.Editor) obj;
                String v7 = (String) obj2;
                Context context7 = (Context) obj3;
                Intrinsics.checkNotNullParameter(v7, "v");
                SettingsFactory settingsFactory3 = SettingsFactory.INSTANCE;
                // The default branch serves mode 6 and any unlisted mode. Rig control is on for
                // every value except exactly "none".
                update7.putBoolean("rig_control_enabled", !v7.equals("none"));
                // When the value starts with "hamlib:", the rig type is fixed to hamlib_usb
                // and the model is the value without that prefix. Other values, "none"
                // included, are stored as the rig type unchanged.
                if (StringsKt.startsWith(v7, "hamlib:", false)) {
                    update7.putString("rig_type", "hamlib_usb");
                    update7.putString("rig_hamlib_model", StringsKt.removePrefix(v7, "hamlib:"));
                } else {
                    update7.putString("rig_type", v7);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
