/*
 * Holds a settings fragment, its host, port and key inputs with their layouts, a save button and a
 * shared Regex reference, and on each invoke() call passes them all to
 * Js8SettingsFragment.validateInputs. The fields are captured once in the constructor, so every
 * call checks whatever the same views hold at that moment.
 */
package app.ui3;

import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.garnedor.example.js8ui.Js8SettingsFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

public final class SaveSettingsTask extends Lambda implements Function0 {
    /**
     * Chosen at construction, but each of the three branches of c() makes the identical
     * validateInputs call, so the value does not change the outcome.
     */
    public final int mode;
    public final Js8SettingsFragment fragment;
    public final EditText hostField;
    public final Regex state;
    public final EditText portField;
    public final EditText keyField;
    public final Button saveButton;
    public final TextInputLayout hostLayout;
    public final TextInputLayout portLayout;
    public final TextInputLayout keyLayout;

    public SaveSettingsTask(Js8SettingsFragment js8SettingsFragment, EditText editText, Regex ref, EditText editText2, EditText editText3, Button button, TextInputLayout textInputLayout, TextInputLayout textInputLayout2, TextInputLayout textInputLayout3, int i) {
        super(0);
        this.mode = i;
        this.fragment = js8SettingsFragment;
        this.hostField = editText;
        this.state = ref;
        this.portField = editText2;
        this.keyField = editText3;
        this.saveButton = button;
        this.hostLayout = textInputLayout;
        this.portLayout = textInputLayout2;
        this.keyLayout = textInputLayout3;
    }

    @Override
    public final Object invoke() {
        // Modes 0, 1 and any other value all run the same validation and return Unit.INSTANCE, so callers
        // can pass any mode.
        switch (this.mode) {
            case 0:
                // The arguments are passed in the same order the constructor took them, so the
                // host field comes before the shared state and the port field after it.
                Js8SettingsFragment.validateInputs(this.fragment, this.hostField, this.state, this.portField, this.keyField, this.saveButton, this.hostLayout, this.portLayout, this.keyLayout);
                return Unit.INSTANCE;
            case 1:
                Js8SettingsFragment.validateInputs(this.fragment, this.hostField, this.state, this.portField, this.keyField, this.saveButton, this.hostLayout, this.portLayout, this.keyLayout);
                return Unit.INSTANCE;
            default:
                Js8SettingsFragment.validateInputs(this.fragment, this.hostField, this.state, this.portField, this.keyField, this.saveButton, this.hostLayout, this.portLayout, this.keyLayout);
                return Unit.INSTANCE;
        }
    }
}
