/*
 * The conversations list's new-message button: asks for a callsign and opens that conversation
 * (the same navigation, with the same "callsign" argument, as tapping a listed conversation).
 */
package app.ui4;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.navigation.fragment.NavHostFragment;

import com.garnedor.example.R;
import com.garnedor.example.ui.MessagesFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Each tap builds a fresh dialog holding one text field. OK reads the trimmed text and, when it is
 * not empty, navigates with the callsign in a bundle; Cancel just closes the dialog.
 */
public final class NewConversationClickListener implements View.OnClickListener {
    public final MessagesFragment fragment;

    public NewConversationClickListener(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        EditText input = new EditText(fragment.requireContext());
        input.setHint(R.string.conversation_callsign_hint);
        // The capital-letters flag only sets the keyboard's shift mode. Typed text is not
        // upper-cased, so the callsign is passed on exactly as entered apart from trimming.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        new MaterialAlertDialogBuilder(fragment.requireContext())
                .setTitle(R.string.conversation_new)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String callsign = input.getText().toString().trim();
                    // A blank callsign opens nothing.
                    if (callsign.isEmpty()) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("callsign", callsign);
                    // Navigation uses the fragment's NavController, with the bundle as the
                    // destination's arguments and no navigation options.
                    NavHostFragment.findNavController(fragment).navigate(2131361858, bundle, null);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
