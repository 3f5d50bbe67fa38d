/*
 * Zero-argument menu callback that clears stored activity through the fragment's view model,
 * chosen by kind: 0 clears band activity, 1 call activity, 2 received text, and any other value
 * clears all three. Every branch clears first, then refreshes the view model, then goes back from
 * the menu screen, and returns Unit.
 */
package app.ui3;

import com.garnedor.example.js8ui.Js8MenuFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import androidx.navigation.NavController;

public final class MenuAction extends Lambda implements Function0 {
    public final int kind;
    public final Js8MenuFragment fragment;
    /**
     * Navigated up at the end of every branch, whatever the kind.
     */
    public final NavController onDone;

    public MenuAction(Js8MenuFragment js8MenuFragment, NavController popup, int kind) {
        super(0);
        this.kind = kind;
        this.fragment = js8MenuFragment;
        this.onDone = popup;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (kind) {
            case 0:
                Js8MenuFragment js8MenuFragment = fragment;
                // Refresh comes after the clear call, so it runs on the already emptied data.
                // Dismiss comes last.
                Js8MenuFragment.getViewModel(js8MenuFragment).activity.clearBandActivity();
                Js8MenuFragment.getViewModel(js8MenuFragment).refresh();
                this.onDone.navigateUp();
                return Unit.INSTANCE;
            case 1:
                Js8MenuFragment js8MenuFragment2 = fragment;
                Js8MenuFragment.getViewModel(js8MenuFragment2).activity.clearCallActivity();
                Js8MenuFragment.getViewModel(js8MenuFragment2).refresh();
                this.onDone.navigateUp();
                return Unit.INSTANCE;
            case 2:
                Js8MenuFragment js8MenuFragment3 = fragment;
                Js8MenuFragment.getViewModel(js8MenuFragment3).activity.clearRxText();
                Js8MenuFragment.getViewModel(js8MenuFragment3).refresh();
                this.onDone.navigateUp();
                return Unit.INSTANCE;
            // Any kind other than 0, 1 or 2 clears all three stores before a single refresh.
            default:
                Js8MenuFragment js8MenuFragment4 = fragment;
                Js8MenuFragment.getViewModel(js8MenuFragment4).activity.clearBandActivity();
                Js8MenuFragment.getViewModel(js8MenuFragment4).activity.clearCallActivity();
                Js8MenuFragment.getViewModel(js8MenuFragment4).activity.clearRxText();
                Js8MenuFragment.getViewModel(js8MenuFragment4).refresh();
                this.onDone.navigateUp();
                return Unit.INSTANCE;
        }
    }
}
