/*
 * Forwards a view click to a stored callback. Kinds 0 and 2 pass the clicked view to an I1.l_2
 * action; every other kind calls an I1.a_2 action with no argument.
 */
package app.ui3;

import android.view.View;

import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.List;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Both constructors store the action under the common type J1.k_2, and it is cast back on
     * click. The constructor used must therefore match the kind, or the cast fails with a
     * ClassCastException.
     */
    public final J1.k_2 action;

    public ViewClickListener(I1.a_2 action, int kind) {
        this.kind = kind;
        this.action = (J1.k_2) action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                int page = Js8MainFragment.currentPage;
                J1.j_2.b(view);
                ((I1.l_2) this.action).i(view);
                return;
            }
            case 1:
                ((I1.a_2) this.action).c();
                return;
            case 2: {
                List list = Js8SettingsFragment.fontFamilies;
                J1.j_2.b(view);
                ((I1.l_2) this.action).i(view);
                return;
            }
            case 3: {
                List list = Js8SettingsFragment.fontFamilies;
                ((I1.a_2) this.action).c();
                return;
            }
            case 4: {
                List list = Js8SettingsFragment.fontFamilies;
                ((I1.a_2) this.action).c();
                return;
            }
            default:
                ((I1.a_2) this.action).c();
                return;
        }
    }

    public ViewClickListener(I1.l_2 action, int kind) {
        this.kind = kind;
        this.action = (J1.k_2) action;
    }
}
