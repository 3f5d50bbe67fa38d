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

public final class TimeDriftClickListener implements View.OnClickListener {
    public final int kind;
    public final Object input;
    public final Object field;
    public final g.g_2 dialog;
    /**
     * Typed as a0.w_2 so that either the settings fragment or the monitor fragment can be stored
     * here.
     */
    public final a0.w_2 owner;

    public TimeDriftClickListener(I1.a_2 doubleText, I1.a_2 onClose, g.g_2 dialog, Js8SettingsFragment fragment) {
        this.kind = 0;
        this.input = (J1.k_2) doubleText;
        this.field = (J1.k_2) onClose;
        this.dialog = dialog;
        this.owner = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object input = this.input;
        Object field = this.field;
        g.g_2 dialog = this.dialog;
        a0.w_2 owner = this.owner;
        switch (this.kind) {
            case 0:
                J1.k_2 doubleText = (J1.k_2) input;
                J1.k_2 onClose = (J1.k_2) field;
                Js8SettingsFragment this$0 = (Js8SettingsFragment) owner;
                List funcs = Js8SettingsFragment.fontFamilies;
                J1.j_2.e("this$0", this$0);
                // A false result leaves the dialog open and skips both the close callback and the
                // refresh.
                if (((Boolean) ((I1.a_2) doubleText).c()).booleanValue()) {
                    ((I1.a_2) onClose).c();
                    dialog.dismiss();
                    this$0.refresh(true);
                    break;
                }
                break;
            default:
                a0.w_2 this$02 = (MonitorFragment) owner;
                J1.j_2.e("this$0", this$02);
                TextInputEditText timeDriftInput = (TextInputEditText) input;
                TextInputLayout timeDriftInputLayout = (TextInputLayout) field;
                TextInputEditText textInputEditText = timeDriftInput;
                Editable text = textInputEditText.getText();
                // Null text gives null here, which the range check treats as invalid, the same as
                // an out-of-range value.
                Long ms = text != null ? R1.q_2.M0(text.toString()) : null;
                // Only drifts within +/-30000 ms are accepted
                if (ms == null || ms.longValue() < -30000 || ms.longValue() > 30000) {
                    TextInputLayout textInputLayout = timeDriftInputLayout;
                    // For example, "45000" fails the upper bound, so the error is formatted with
                    // -30000 and 30000 and the dialog stays open.
                    textInputLayout.setError(this$02.o(2131951787, -30000, 30000));
                    break;
                } else {
                    long ms2 = ms.longValue();
                    Intent intent = new Intent(this$02.R(), (Class<?>) JS8EngineService.class);
                    intent.setAction("com.garnedor.example.ACTION_SET_TIME_DRIFT");
                    intent.putExtra("time_drift_ms", ms2);
                    this$02.R().startService(intent);
                    // The cast to int is exact because the value already lies within +/-30000. For
                    // "-1500" the message is formatted with -1500.
                    e1.k_2.f(this$02.S(), this$02.o(2131951780, Integer.valueOf((int) ms2)), -1).h();
                    dialog.dismiss();
                    break;
                }
        }
    }

    /**
     * Kind 1: input is the drift text field and field is its layout, both cast back to these types
     * in onClick.
     */
    public TimeDriftClickListener(TextInputEditText timeDriftInput, TextInputLayout timeDriftInputLayout, MonitorFragment host, g.g_2 dialog) {
        this.kind = 1;
        this.input = timeDriftInput;
        this.field = timeDriftInputLayout;
        this.owner = host;
        this.dialog = dialog;
    }
}
