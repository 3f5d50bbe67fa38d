/*
 * OK buttons of two main-screen dialogs: kind 3 passes the whole minutes typed in the repeat
 * picker, kept within 1 to 1440, to its callback (nothing when the text is no number); kind 5 marks
 * the station-required notice as cancelled, so closing it opens the settings.
 */
package app.ui3;

import android.content.DialogInterface;
import android.widget.EditText;

import com.garnedor.example.js8ui.Js8MainFragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class PickerDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public PickerDialogListener(EditText editText, Function1 callback) {
        this.kind = 3;
        this.first = editText;
        this.second = callback;
    }

    public PickerDialogListener(int kind, Object target) {
        this.kind = kind;
        this.first = target;
        this.second = null;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 3: {
                int page = Js8MainFragment.currentPage;
                Integer intOrNull = StringsKt.toIntOrNull(((EditText) this.first).getText().toString());
                // When L0 gives null, the callback is not called at all.
                if (intOrNull == null) {
                    return;
                }
                ((Function1) this.second).invoke(RangesKt.coerceIn(intOrNull.intValue(), 1, 1440));
                return;
            }
            default:
                CancelAwareDialogFragment cancelAwareDialogFragment = (CancelAwareDialogFragment) this.first;
                Intrinsics.checkNotNullParameter(cancelAwareDialogFragment, "this$0");
                cancelAwareDialogFragment.cancelled = true;
        }
    }
}
