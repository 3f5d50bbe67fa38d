/*
 * Dialog button handler that runs one stored no-argument callback when clicked. Both kinds call it
 * the same way. Kind changes only which fragment's static field is read first, and the clicked
 * button index is ignored.
 */
package app.ui3;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.content.DialogInterface;

import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.List;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Lambda action;

    public DialogConfirmListener(Function0 function0, int i) {
        this.kind = i;
        // The callback is stored as J1.k_2 and cast back to I1.a_2 on click, so it must be an
        // instance of both types.
        this.action = (Lambda) function0;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Lambda action = this.action;
        switch (this.kind) {
            case 0:
                int i = Js8MainFragment.currentPage;
                ((Function0) action).invoke();
                break;
            default:
                List funcs = Js8SettingsFragment.fontFamilies;
                ((Function0) action).invoke();
                break;
        }
    }
}
