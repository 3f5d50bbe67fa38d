/*
 * Forwards a view click to a stored callback. Kinds 0 and 2 pass the clicked view to an I1.l_2
 * action; every other kind calls an I1.a_2 action with no argument.
 */
package app.ui3;

import android.view.View;

import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Both constructors store the action under the common type J1.k_2, and it is cast back on
     * click. The constructor used must therefore match the kind, or the cast fails with a
     * ClassCastException.
     */
    public final Lambda action;

    public ViewClickListener(Function0 action, int kind) {
        this.kind = kind;
        this.action = (Lambda) action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                int page = Js8MainFragment.currentPage;
                Intrinsics.checkNotNull(view);
                ((Function1) this.action).invoke(view);
                return;
            }
            case 1:
                ((Function0) this.action).invoke();
                return;
            case 2: {
                List list = Js8SettingsFragment.fontFamilies;
                Intrinsics.checkNotNull(view);
                ((Function1) this.action).invoke(view);
                return;
            }
            case 3: {
                List list = Js8SettingsFragment.fontFamilies;
                ((Function0) this.action).invoke();
                return;
            }
            case 4: {
                List list = Js8SettingsFragment.fontFamilies;
                ((Function0) this.action).invoke();
                return;
            }
            default:
                ((Function0) this.action).invoke();
                return;
        }
    }

    public ViewClickListener(Function1 action, int kind) {
        this.kind = kind;
        this.action = (Lambda) action;
    }
}
