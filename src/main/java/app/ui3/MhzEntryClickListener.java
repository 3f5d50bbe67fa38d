/*
 * Confirms a frequency-entry dialog by reading the MHz, call, grid and description fields and
 * turning them into a FrequencyItem. The item goes to the confirm callback and the dialog is then
 * closed. Input that does not give a positive frequency is ignored, and the dialog stays open.
 */
package app.ui3;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.List;

public final class MhzEntryClickListener implements View.OnClickListener {
    public final Js8SettingsFragment fragment;
    public final EditText mhzField;
    public final J1.k_2 consumer;
    /**
     * The call and grid fields are auto-complete views, but only their plain EditText text is
     * read.
     */
    public final MaterialAutoCompleteTextView callField;
    public final MaterialAutoCompleteTextView gridField;
    public final EditText descField;
    public final g.g_2 dialog;

    public MhzEntryClickListener(Js8SettingsFragment fragment, EditText mhz, I1.l_2 confirm, MaterialAutoCompleteTextView call, MaterialAutoCompleteTextView grid, EditText desc, g.g_2 dialog) {
        this.fragment = fragment;
        this.mhzField = mhz;
        this.consumer = (J1.k_2) confirm;
        this.callField = call;
        this.gridField = grid;
        this.descField = desc;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Js8SettingsFragment this$0 = this.fragment;
        List funcs = Js8SettingsFragment.fontFamilies;
        J1.j_2.e("this$0", this$0);
        EditText mhz = this.mhzField;
        J1.j_2.e("$mhz", mhz);
        J1.k_2 lambda = this.consumer;
        EditText call = this.callField;
        EditText grid = this.gridField;
        EditText desc = this.descField;
        J1.j_2.e("$desc", desc);
        g.g_2 dialog = this.dialog;
        long parsed = Js8SettingsFragment.parseFrequencyHz(mhz.getText());
        // A result of zero or below ends the click with no callback and no dismiss, so the user
        // can correct the value in place.
        if (parsed <= 0) {
            return;
        }
        // The item carries the Hz value returned by parseFrequencyHz, not the typed MHz text. The
        // callback runs before the dialog is dismissed.
        I1.l_2 function1 = (I1.l_2) lambda;
        // Separators and line breaks in the description are replaced by spaces
        FrequencyItem item = new FrequencyItem(parsed, call.getText().toString(), grid.getText().toString(), R1.j_2.z1(R1.r_2.R0(R1.r_2.R0(desc.getText().toString(), '|', ' '), '\n', ' ')).toString());
        function1.i(item);
        dialog.dismiss();
    }
}
