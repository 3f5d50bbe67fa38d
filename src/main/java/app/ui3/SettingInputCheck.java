/*
 * The checks of the settings' input dialogs, run before OK and after every edit. They answer
 * whether the input may be saved and show why not on the field:
 * mode 3, a frequency in MHz (Js8SettingsFragment.validateFrequencyInput sets the button itself);
 * mode 4, a text setting (validateValue: callsign, grid, ...; a blank required text says
 * "Required"; upper-cased first for settings typed in capitals);
 * mode 7, a number setting within its bounds (else the range "min to max" is shown).
 */
package app.ui3;

import android.widget.Button;
import android.widget.EditText;
import com.garnedor.example.js8ui.Js8SettingsFragment;
import com.google.android.material.textfield.TextInputLayout;
import java.util.Locale;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class SettingInputCheck extends Lambda implements Function0 {
    public final int mode;
    public final Js8SettingsFragment fragment;
    public final SettingItem item;
    public final EditText edit;
    public final TextInputLayout layout;
    public final Button button;

    public SettingInputCheck(Js8SettingsFragment fragment, EditText mhz, Button button, TextInputLayout layout, int mode) {
        this(mode, fragment, null, mhz, layout, button);
    }

    public SettingInputCheck(Js8SettingsFragment fragment, SettingItem item, TextInputLayout layout, EditText edit, int mode) {
        this(mode, fragment, item, edit, layout, null);
    }

    public SettingInputCheck(SettingItem item, TextInputLayout layout, EditText edit, int mode) {
        this(mode, null, item, edit, layout, null);
    }

    private SettingInputCheck(int mode, Js8SettingsFragment fragment, SettingItem item, EditText edit, TextInputLayout layout, Button button) {
        super(0);
        this.mode = mode;
        this.fragment = fragment;
        this.item = item;
        this.edit = edit;
        this.layout = layout;
        this.button = button;
    }

    @Override
    public Object invoke() {
        String text = String.valueOf(edit.getText());
        switch (mode) {
            case 3:
                Js8SettingsFragment.validateFrequencyInput(fragment, edit, button, layout);
                return Unit.INSTANCE;
            case 4: {
                if (item.required) {
                    text = text.toUpperCase(Locale.US);
                }
                String error = fragment.validateValue(item.key, text);
                if (error != null && StringsKt.isBlank(text)) {
                    error = "Required";
                }
                layout.setError(error);
                return error == null;
            }
            default: {
                Double number = StringsKt.toDoubleOrNull(StringsKt.trim(text).toString());
                boolean valid = number != null && number >= item.minValue && number <= item.maxValue;
                layout.setError(valid || text.isEmpty() ? null
                        : Js8SettingsFragment.formatNumber(item, item.minValue) + " to " + Js8SettingsFragment.formatNumber(item, item.maxValue));
                return valid;
            }
        }
    }
}
