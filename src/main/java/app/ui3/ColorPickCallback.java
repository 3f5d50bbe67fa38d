/*
 * Confirms a color choice: it builds an opaque color from the current red, green and blue refs
 * with Color.rgb, hands it to the stored callback, then dismisses the dialog held in the object
 * ref.
 */
package app.ui3;

import android.app.AlertDialog;
import android.graphics.Color;

public final class ColorPickCallback extends J1.k_2 implements I1.a_2 {
    public final J1.o_2 blue;
    public final J1.k_2 callback;
    public final J1.p_2 dialog;
    public final J1.o_2 green;
    public final J1.o_2 red;

    public ColorPickCallback(I1.l_2 function1, J1.o_2 intRef, J1.o_2 intRef2, J1.o_2 intRef3, J1.p_2 objectRef) {
        super(0);
        this.callback = (J1.k_2) function1;
        this.red = intRef;
        this.green = intRef2;
        this.blue = intRef3;
        this.dialog = objectRef;
    }

    @Override
    public final Object c() {
        Integer color = Color.rgb(this.red.a, this.green.a, this.blue.a);
        ((I1.l_2) this.callback).i(color);
        Object obj = this.dialog.b;
        // The dialog ref must be filled before this runs; if it is empty, the callback has already
        // been called by the time the exception is raised.
        if (obj == null) {
            J1.j_2.h("dialog");
            throw null;
        }
        ((AlertDialog) obj).dismiss();
        return v1.i.c;
    }
}
