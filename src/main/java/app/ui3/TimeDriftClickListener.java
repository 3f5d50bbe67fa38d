/*
 * Handles a dialog button click in one of two modes. Kind 0, for the settings fragment, asks a
 * check callback for a Boolean. Only when it is true does it run the close callback, dismiss the
 * dialog and refresh the fragment. Kind 1, for the monitor fragment, parses the typed time drift
 * and shows an error on the layout when the value is out of range. Otherwise it sends the drift to
 * JS8EngineService, shows a confirmation and dismisses.
 */
package app.ui3;

import android.content.Intent;
import android.text.Editable;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.garnedor.example.js8ui.Js8SettingsFragment;
import com.garnedor.example.service.JS8EngineService;
import com.garnedor.example.ui.MonitorFragment;

import java.util.List;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.google.android.material.snackbar.Snackbar;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class TimeDriftClickListener implements View.OnClickListener {
    public final int kind;
    public final Object input;
    public final Object field;
    public final AlertDialog dialog;
    /**
     * Typed as a0.w_2 so that either the settings fragment or the monitor fragment can be stored
     * here.
     */
    public final Fragment owner;

    public TimeDriftClickListener(Function0 doubleText, Function0 onClose, AlertDialog dialog, Js8SettingsFragment fragment) {
        this.kind = 0;
        this.input = (Lambda) doubleText;
        this.field = (Lambda) onClose;
        this.dialog = dialog;
        this.owner = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object input = this.input;
        Object field = this.field;
        AlertDialog dialog = this.dialog;
        Fragment owner = this.owner;
        switch (this.kind) {
            case 0:
                Lambda doubleText = (Lambda) input;
                Lambda onClose = (Lambda) field;
                Js8SettingsFragment this$0 = (Js8SettingsFragment) owner;
                List funcs = Js8SettingsFragment.fontFamilies;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // A false result leaves the dialog open and skips both the close callback and the
                // refresh.
                if (((Boolean) ((Function0) doubleText).invoke()).booleanValue()) {
                    ((Function0) onClose).invoke();
                    dialog.dismiss();
                    this$0.refresh(true);
                    break;
                }
                break;
            default:
                Fragment this$02 = (MonitorFragment) owner;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                TextInputEditText timeDriftInput = (TextInputEditText) input;
                TextInputLayout timeDriftInputLayout = (TextInputLayout) field;
                TextInputEditText textInputEditText = timeDriftInput;
                Editable text = textInputEditText.getText();
                // Null text gives null here, which the range check treats as invalid, the same as
                // an out-of-range value.
                Long ms = text != null ? StringsKt.toLongOrNull(text.toString()) : null;
                // Only drifts within +/-30000 ms are accepted
                if (ms == null || ms.longValue() < -30000 || ms.longValue() > 30000) {
                    TextInputLayout textInputLayout = timeDriftInputLayout;
                    // For example, "45000" fails the upper bound, so the error is formatted with
                    // -30000 and 30000 and the dialog stays open.
                    textInputLayout.setError(this$02.getString(2131951787, -30000, 30000));
                    break;
                } else {
                    long ms2 = ms.longValue();
                    Intent intent = new Intent(this$02.requireContext(), (Class<?>) JS8EngineService.class);
                    intent.setAction("com.garnedor.example.ACTION_SET_TIME_DRIFT");
                    intent.putExtra("time_drift_ms", ms2);
                    this$02.requireContext().startService(intent);
                    // The cast to int is exact because the value already lies within +/-30000. For
                    // "-1500" the message is formatted with -1500.
                    Snackbar.make(this$02.requireView(), this$02.getString(2131951780, Integer.valueOf((int) ms2)), -1).show();
                    dialog.dismiss();
                    break;
                }
        }
    }

    /**
     * Kind 1: input is the drift text field and field is its layout, both cast back to these types
     * in onClick.
     */
    public TimeDriftClickListener(TextInputEditText timeDriftInput, TextInputLayout timeDriftInputLayout, MonitorFragment host, AlertDialog dialog) {
        this.kind = 1;
        this.input = timeDriftInput;
        this.field = timeDriftInputLayout;
        this.owner = host;
        this.dialog = dialog;
    }
}
