/*
 * Wires up a dialog's buttons at the moment it is shown, in one of two modes chosen by the
 * constructor. Mode 0 serves a text-entry dialog from the settings fragment. In that mode the
 * confirm button is enabled only for non-blank text, and its click goes to ClickListener. Mode 1
 * serves the time-drift dialog from the monitor fragment. There the positive button goes to
 * TimeDriftClickListener and the neutral button goes to AdjustClickListener.
 */
package app.ui3;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.garnedor.example.js8ui.Js8SettingsFragment;
import com.garnedor.example.ui.MonitorFragment;

import app.text.FunctionTextWatcher;
import app.ui4.AdjustClickListener;
import app.util.ViewAction;

import java.util.List;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    /**
     * Selects the branch in onShow. The input, field and owner fields hold different types in each
     * mode, so a new mode must match the casts in its own branch.
     */
    public final int mode;
    public final Object input;
    public final View field;
    public final Object owner;
    public final AlertDialog dialog;

    /**
     * Mode 1: input is the drift entry field, field is its layout and owner is the monitor
     * fragment.
     */
    public DialogShowListener(TextInputEditText input, TextInputLayout layout, MonitorFragment fragment, AlertDialog dialog) {
        this.mode = 1;
        this.dialog = dialog;
        this.input = input;
        this.field = layout;
        this.owner = fragment;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialog) {
        boolean singletonList;
        View field = this.field;
        Object input = this.input;
        Object owner = this.owner;
        AlertDialog dialog2 = this.dialog;
        switch (this.mode) {
            case 0:
                Js8SettingsFragment this$0 = (Js8SettingsFragment) input;
                List funcs = Js8SettingsFragment.fontFamilies;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                EditText text = (EditText) field;
                Intrinsics.checkNotNullParameter(text, "$text");
                Lambda lambda = (Lambda) owner;
                // The enabled state is set here only once. Later edits reach the button through
                // the ViewAction attached below.
                View button = dialog2.getButton(-1);
                Editable text2 = text.getText();
                // The confirm button stays disabled while the text is missing or blank
                if (text2 == null || StringsKt.isBlank(text2)) {
                    singletonList = true;
                } else {
                    singletonList = false;
                }
                button.setEnabled(!singletonList);
                ViewAction action = new ViewAction(button, 6, text);
                text.addTextChangedListener(new FunctionTextWatcher(action));
                button.setOnClickListener(new ViewClickHandler(text, (Function1) lambda, dialog2));
                return;
            default:
                MonitorFragment this$02 = (MonitorFragment) owner;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                TextInputEditText offsetInput = (TextInputEditText) input;
                TextInputLayout offsetLayout = (TextInputLayout) field;
                // The values -1 and -3 equal DialogInterface.BUTTON_POSITIVE and BUTTON_NEUTRAL.
                // TimeDriftClickListener dismisses only after an in-range value is sent, so a bad
                // entry leaves the dialog open with an error.
                dialog2.getButton(-1).setOnClickListener(new TimeDriftClickListener(offsetInput, offsetLayout, this$02, dialog2));
                dialog2.getButton(-3).setOnClickListener(new AdjustClickListener(offsetInput, offsetLayout, 0));
                return;
        }
    }

    /**
     * Mode 0: input holds the settings fragment, field the text box, and owner the confirm
     * callback stored as J1.k_2.
     */
    public DialogShowListener(AlertDialog dialog, Js8SettingsFragment fragment, EditText text, Function1 onConfirm) {
        this.mode = 0;
        this.dialog = dialog;
        this.input = fragment;
        this.field = text;
        this.owner = (Lambda) onConfirm;
    }
}
