/*
 * Dialog button handler that runs one stored no-argument callback when clicked. Both kinds call it
 * the same way. Kind changes only which fragment's static field is read first, and the clicked
 * button index is ignored.
 */
package app.ui3;

import android.content.DialogInterface;

import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.List;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final J1.k_2 action;

    public DialogConfirmListener(I1.a_2 function0, int i) {
        this.kind = i;
        // The callback is stored as J1.k_2 and cast back to I1.a_2 on click, so it must be an
        // instance of both types.
        this.action = (J1.k_2) function0;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        J1.k_2 action = this.action;
        switch (this.kind) {
            case 0:
                int i = Js8MainFragment.currentPage;
                ((I1.a_2) action).c();
                break;
            default:
                List funcs = Js8SettingsFragment.fontFamilies;
                ((I1.a_2) action).c();
                break;
        }
    }
}
