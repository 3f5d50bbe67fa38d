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
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class MhzEntryClickListener implements View.OnClickListener {
    public final Js8SettingsFragment fragment;
    public final EditText mhzField;
    public final Lambda consumer;
    /**
     * The call and grid fields are auto-complete views, but only their plain EditText text is
     * read.
     */
    public final MaterialAutoCompleteTextView callField;
    public final MaterialAutoCompleteTextView gridField;
    public final EditText descField;
    public final AlertDialog dialog;

    public MhzEntryClickListener(Js8SettingsFragment fragment, EditText mhz, Function1 confirm, MaterialAutoCompleteTextView call, MaterialAutoCompleteTextView grid, EditText desc, AlertDialog dialog) {
        this.fragment = fragment;
        this.mhzField = mhz;
        this.consumer = (Lambda) confirm;
        this.callField = call;
        this.gridField = grid;
        this.descField = desc;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Js8SettingsFragment this$0 = this.fragment;
        List funcs = Js8SettingsFragment.fontFamilies;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        EditText mhz = this.mhzField;
        Intrinsics.checkNotNullParameter(mhz, "$mhz");
        Lambda lambda = this.consumer;
        EditText call = this.callField;
        EditText grid = this.gridField;
        EditText desc = this.descField;
        Intrinsics.checkNotNullParameter(desc, "$desc");
        AlertDialog dialog = this.dialog;
        long parsed = Js8SettingsFragment.parseFrequencyHz(mhz.getText());
        // A result of zero or below ends the click with no callback and no dismiss, so the user
        // can correct the value in place.
        if (parsed <= 0) {
            return;
        }
        // The item carries the Hz value returned by parseFrequencyHz, not the typed MHz text. The
        // callback runs before the dialog is dismissed.
        Function1 function1 = (Function1) lambda;
        // Separators and line breaks in the description are replaced by spaces
        FrequencyItem item = new FrequencyItem(parsed, call.getText().toString(), grid.getText().toString(), StringsKt.trim(StringsKt.replace(StringsKt.replace(desc.getText().toString(), '|', ' ', false), '\n', ' ', false)).toString());
        function1.invoke(item);
        dialog.dismiss();
    }
}
