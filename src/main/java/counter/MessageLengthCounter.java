package counter;

import android.text.Editable;

import com.garnedor.example.js8ui.Js8AprsFragment;
import com.google.android.material.textfield.TextInputLayout;

/** Counts the APRS message as sent: the address prefix plus the typed text. */
public final class MessageLengthCounter implements TextInputLayout.LengthCounter {
    public final Js8AprsFragment fragment;

    public MessageLengthCounter(Js8AprsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int countLength(Editable editable) {
        return fragment.getMessageLength();
    }
}
