/*
 * Dismisses the AlertDialog stored in the b field of a shared J1.p_2 reference when c() runs, and
 * returns v1.i.c after the dismissal.
 */
package app.ui3;

import kotlin.jvm.internal.Ref;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import android.app.AlertDialog;

public final class DismissDialogAction extends Lambda implements Function0 {
    public final int mode;
    public final Ref.ObjectRef dialogHolder;

    public DismissDialogAction(Ref.ObjectRef ref, int i) {
        super(0);
        this.mode = i;
        this.dialogHolder = ref;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                Object dialog = this.dialogHolder.element;
                if (dialog != null) {
                    ((AlertDialog) dialog).dismiss();
                    return Unit.INSTANCE;
                }
                // With no dialog stored, J1.j_2.h is called with "dialog" and then null is thrown,
                // so this branch never returns normally; the dialog must be set on the holder
                // before the action runs.
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            default:
                Object dialog2 = this.dialogHolder.element;
                if (dialog2 != null) {
                    ((AlertDialog) dialog2).dismiss();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
        }
    }
}
