/*
 * Wraps one no-argument action on the main fragment; the mode picks which one. Mode 0 looks up a
 * preference by the stored string and applies it. Mode 1 opens call information for the string.
 * Mode 2 inserts the string as typed text only when it is non-null. Any higher mode inserts it
 * without that check.
 */
package app.ui3;

import com.garnedor.example.js8ui.Js8MainFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainFragmentAction extends Lambda implements Function0 {
    public final int mode;
    public final Js8MainFragment fragment;
    public final String value;

    public MainFragmentAction(final Js8MainFragment receiver2, final String receiver, int mode) {
        super(0);
        this.mode = mode;
        this.fragment = receiver2;
        this.value = receiver;
    }

    private Object applyValue() {
        int page = Js8MainFragment.currentPage;
        this.fragment.applyPreference(this.fragment.getPreference(this.value), true, false);
        return Unit.INSTANCE;
    }

    private Object openValue() {
        int page = Js8MainFragment.currentPage;
        this.fragment.openCallInfo(this.value);
        return Unit.INSTANCE;
    }

    private Object insertIfPresent() {
        String text = this.value;
        // The null check applies to mode 2 alone. Mode 3 and above hand the value to
        // insertTypedText even when it is null.
        if (text != null) {
            int page = Js8MainFragment.currentPage;
            this.fragment.insertTypedText(text);
        }
        return Unit.INSTANCE;
    }

    private Object insertValue() {
        String text = this.value;
        int page = Js8MainFragment.currentPage;
        this.fragment.insertTypedText(text);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: return applyValue();
            case 1: return openValue();
            case 2: return insertIfPresent();
            default: return insertValue();
        }
    }

    /**
     * This shorter constructor takes its arguments in the reverse order and always selects mode 2,
     * the null-checked insert.
     */
    public MainFragmentAction(final String receiver, final Js8MainFragment receiver2) {
        super(0);
        this.mode = 2;
        this.value = receiver;
        this.fragment = receiver2;
    }
}
