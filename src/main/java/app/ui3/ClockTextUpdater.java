/*
 * Callback that stamps the current time into an EditText, formatted with the timeFormat of the
 * given Js8LogFragment. The fragment and field are fixed at construction; every call to c() reads
 * a fresh Date, so repeated calls refresh the field.
 */
package app.ui3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.widget.EditText;

import com.garnedor.example.js8ui.Js8LogFragment;

import java.util.Date;

public final class ClockTextUpdater extends Lambda implements Function0 {
    public final int mode;
    public final Js8LogFragment logFragment;
    public final EditText timeField;

    /**
     * mode only selects a switch branch in c(); both branches run the same statements, so any int
     * works.
     */
    public ClockTextUpdater(EditText editText, Js8LogFragment js8LogFragment, int i) {
        super(0);
        this.mode = i;
        this.timeField = editText;
        this.logFragment = js8LogFragment;
    }

    // Writes the current time, formatted by the fragment, into the field.
    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // The time is taken at the moment of the call, not at construction.
                this.timeField.setText(this.logFragment.timeFormat.format(new Date()));
                return Unit.INSTANCE;
            default:
                this.timeField.setText(this.logFragment.timeFormat.format(new Date()));
                return Unit.INSTANCE;
        }
    }
}
