/*
 * Callback that copies one text field into the settings fragment's draft for a single setting.
 * Mode 0 stores the text as a formatted number, and any other mode stores the text itself. Both
 * paths read settingsFragment.draft at call time and stop with Intrinsics.throwUninitializedPropertyAccessException when it is null.
 */
package app.ui3;

import com.google.android.material.textfield.TextInputEditText;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.Locale;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class SettingDraftCommit extends Lambda implements Function0 {

    /**
     * A value of 0 selects the numeric path in c, and every other value selects the text path.
     */
    public final int mode;

    public final Js8SettingsFragment settingsFragment;

    public final SettingItem setting;

    public final TextInputEditText input;

    public SettingDraftCommit(final Js8SettingsFragment settingsFragment, final SettingItem setting, final TextInputEditText input, final int i) {
        super(0);
        this.mode = i;
        this.settingsFragment = settingsFragment;
        this.setting = setting;
        this.input = input;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                DraftStore draft = settingsFragment.draft;
                if (draft == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("draft");
                    throw null;
                }
                // The text is passed through StringsKt.trim and StringsKt.toDoubleOrNull to get a Double, which
                // Intrinsics.checkNotNull receives before it is unboxed for formatNumber.
                Double value = StringsKt.toDoubleOrNull(StringsKt.trim(String.valueOf(input.getText())).toString());
                Intrinsics.checkNotNull(value);
                String s = Js8SettingsFragment.formatNumber(setting, ((double)value));
                draft.write(setting, s);
                return Unit.INSTANCE;
            default:
                DraftStore draft2 = settingsFragment.draft;
                if (draft2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("draft");
                    throw null;
                }
                String s2 = String.valueOf(input.getText());
                // Text for a required setting is upper-cased with Locale.US, so the stored
                // result does not depend on the device locale.
                if (setting.required) {
                    Locale locale = Locale.US;
                    s2 = s2.toUpperCase(locale);
                }
                draft2.write(setting, s2);
                return Unit.INSTANCE;
        }
    }
}
