/*
 * Handles the buttons that change a numeric text field and its layout. Mode 0 resets the field to
 * "0" and clears any error, and modes 1 to 4 pass a step to MonitorFragment.b0 together with the
 * field and the layout.
 */
package app.ui4;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.garnedor.example.ui.MonitorFragment;

public final class AdjustClickListener implements View.OnClickListener {
    public final int mode;
    public final TextInputEditText snrInput;
    public final TextInputLayout snrInputLayout;

    public AdjustClickListener(TextInputEditText textInputEditText, TextInputLayout textInputLayout, int i) {
        this.mode = i;
        this.snrInput = textInputEditText;
        this.snrInputLayout = textInputLayout;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.snrInput.setText("0");
                // Clearing the error keeps an earlier validation message from staying over the
                // reset value.
                this.snrInputLayout.setError(null);
                return;
            case 1:
                MonitorFragment.b0(this.snrInput, this.snrInputLayout, -1000L);
                return;
            case 2:
                MonitorFragment.b0(this.snrInput, this.snrInputLayout, -100L);
                return;
            case 3:
                MonitorFragment.b0(this.snrInput, this.snrInputLayout, 100L);
                return;
            // Any mode other than 0 to 3 lands here, including negative values and values above 4,
            // so it applies the +1000 step.
            default:
                MonitorFragment.b0(this.snrInput, this.snrInputLayout, 1000L);
                return;
        }
    }
}
