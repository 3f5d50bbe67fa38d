/*
 * Callback that stamps the current time into an EditText, formatted with the timeFormat of the
 * given Js8LogFragment. The fragment and field are fixed at construction; every call to c() reads
 * a fresh Date, so repeated calls refresh the field.
 */
package app.ui3;

import android.widget.EditText;

import com.garnedor.example.js8ui.Js8LogFragment;

import java.util.Date;

public final class ClockTextUpdater extends J1.k_2 implements I1.a_2 {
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
    public final Object c() {
        switch (this.mode) {
            case 0:
                // The time is taken at the moment of the call, not at construction.
                this.timeField.setText(this.logFragment.timeFormat.format(new Date()));
                return v1.i.c;
            default:
                this.timeField.setText(this.logFragment.timeFormat.format(new Date()));
                return v1.i.c;
        }
    }
}
