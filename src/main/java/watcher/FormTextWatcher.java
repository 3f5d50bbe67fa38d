/*
 * Calls the APRS fragment's updateButtonState after every edit of a field this watcher is attached
 * to, so the form's button follows the finished text. The before-change and on-change callbacks do
 * nothing.
 */
package watcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.garnedor.example.js8ui.Js8AprsFragment;

/** Revalidates the APRS form (kind 2) after each edit of one of its fields. */
public final class FormTextWatcher implements TextWatcher {
    public final int kind;
    public final Js8AprsFragment fragment;

    public FormTextWatcher(int kind, Js8AprsFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // afterTextChanged runs once the Editable already holds the new text, so the check sees
        // the edit.
        fragment.updateButtonState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
