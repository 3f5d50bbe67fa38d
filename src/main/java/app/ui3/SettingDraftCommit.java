/*
 * Callback that copies one text field into the settings fragment's draft for a single setting.
 * Mode 0 stores the text as a formatted number, and any other mode stores the text itself. Both
 * paths read settingsFragment.draft at call time and stop with J1.j_2.h when it is null.
 */
package app.ui3;

import com.google.android.material.textfield.TextInputEditText;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.Locale;

public final class SettingDraftCommit extends J1.k_2 implements I1.a_2 {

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
    public final Object c() {
        switch (mode) {
            case 0:
                DraftStore draft = settingsFragment.draft;
                if (draft == null) {
                    J1.j_2.h("draft");
                    throw null;
                }
                // The text is passed through R1.j_2.z1 and R1.p_2.I0 to get a Double, which
                // J1.j_2.b receives before it is unboxed for formatNumber.
                Double value = R1.p_2.I0(R1.j_2.z1(String.valueOf(input.getText())).toString());
                J1.j_2.b(value);
                String s = Js8SettingsFragment.formatNumber(setting, ((double)value));
                draft.write(setting, s);
                return v1.i.c;
            default:
                DraftStore draft2 = settingsFragment.draft;
                if (draft2 == null) {
                    J1.j_2.h("draft");
                    throw null;
                }
                String s2 = String.valueOf(input.getText());
                // Text for a required setting goes through C.n_2.m with Locale.US, so the stored
                // result does not depend on the device locale.
                if (setting.required) {
                    Locale locale = Locale.US;
                    s2 = C.n_2.m(locale, "US", s2, locale, "toUpperCase(...)");
                }
                draft2.write(setting, s2);
                return v1.i.c;
        }
    }
}
