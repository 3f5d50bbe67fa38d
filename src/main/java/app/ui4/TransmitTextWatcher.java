/*
 * Forwards edits from the two transmit input fields into TransmitViewModel. Kind 0 feeds the
 * message text and refreshes the compose state; any other kind feeds the directed callsign,
 * upper-cased. Only afterTextChanged acts, so each edit is pushed once with the final field
 * contents.
 */
package app.ui4;

import android.text.Editable;
import android.text.TextWatcher;

import com.garnedor.example.ui.TransmitFragment;

import java.util.Locale;

public final class TransmitTextWatcher implements TextWatcher {
    public final int kind;
    public final TransmitFragment fragment;

    public TransmitTextWatcher(TransmitFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        TransmitFragment transmitFragment = this.fragment;
        switch (this.kind) {
            case 0:
                TransmitViewModel transmitViewModel = transmitFragment.viewModel;
                String strValueOf;
                // A null editable or null text is pushed as an empty string, so observers receive
                // a string rather than null.
                if (editable == null || (strValueOf = editable.toString()) == null) {
                    strValueOf = "";
                }
                transmitViewModel.textData.setValue(strValueOf);
                transmitFragment.updateComposeState();
                break;
            default:
                // TransmitUpdateHandler sets this flag while it writes a callsign into the field.
                // The echo is dropped here so that programmatic text does not loop back into the
                // view model.
                if (!transmitFragment.updatingDirected) {
                    TransmitViewModel transmitViewModel2 = transmitFragment.viewModel;
                    String str;
                    if (editable == null || (str = editable.toString()) == null) {
                        str = "";
                    }
                    Locale locale = Locale.ROOT;
                    transmitViewModel2.directedData.setValue(str.toUpperCase(locale));
                    break;
                }
                break;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
