/*
 * Dismisses the AlertDialog stored in the b field of a shared J1.p_2 reference when c() runs, and
 * returns v1.i.c after the dismissal.
 */
package app.ui3;

import android.app.AlertDialog;

public final class DismissDialogAction extends J1.k_2 implements I1.a_2 {
    public final int mode;
    public final J1.p_2 dialogHolder;

    public DismissDialogAction(J1.p_2 ref, int i) {
        super(0);
        this.mode = i;
        this.dialogHolder = ref;
    }

    @Override
    public final Object c() {
        switch (this.mode) {
            case 0:
                Object dialog = this.dialogHolder.b;
                if (dialog != null) {
                    ((AlertDialog) dialog).dismiss();
                    return v1.i.c;
                }
                // With no dialog stored, J1.j_2.h is called with "dialog" and then null is thrown,
                // so this branch never returns normally; the dialog must be set on the holder
                // before the action runs.
                J1.j_2.h("dialog");
                throw null;
            default:
                Object dialog2 = this.dialogHolder.b;
                if (dialog2 != null) {
                    ((AlertDialog) dialog2).dismiss();
                    return v1.i.c;
                }
                J1.j_2.h("dialog");
                throw null;
        }
    }
}
