/*
 * Confirms a color choice: it builds an opaque color from the current red, green and blue refs
 * with Color.rgb, hands it to the stored callback, then dismisses the dialog held in the object
 * ref.
 */
package app.ui3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import android.app.AlertDialog;
import android.graphics.Color;

public final class ColorPickCallback extends Lambda implements Function0 {
    public final Ref.IntRef blue;
    public final Lambda callback;
    public final Ref.ObjectRef dialog;
    public final Ref.IntRef green;
    public final Ref.IntRef red;

    public ColorPickCallback(Function1 function1, Ref.IntRef intRef, Ref.IntRef intRef2, Ref.IntRef intRef3, Ref.ObjectRef objectRef) {
        super(0);
        this.callback = (Lambda) function1;
        this.red = intRef;
        this.green = intRef2;
        this.blue = intRef3;
        this.dialog = objectRef;
    }

    @Override
    public final Object invoke() {
        Integer color = Color.rgb(this.red.element, this.green.element, this.blue.element);
        ((Function1) this.callback).invoke(color);
        Object obj = this.dialog.element;
        // The dialog ref must be filled before this runs; if it is empty, the callback has already
        // been called by the time the exception is raised.
        if (obj == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
        ((AlertDialog) obj).dismiss();
        return Unit.INSTANCE;
    }
}
