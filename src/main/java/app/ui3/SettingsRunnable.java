/*
 * A Runnable that performs deferred work on a settings fragment, with requestCode choosing what to
 * do. Code 0 clears pendingRequest and then applies the changed settings. Every other code,
 * including values outside 0 to 5, calls refresh(true); those cases differ only in the order of a
 * J1.j_2 call and a read of fontFamilies.
 */
package app.ui3;

import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsRunnable implements Runnable {
    public final Js8SettingsFragment fragment;
    public final int requestCode;

    public SettingsRunnable(Js8SettingsFragment js8SettingsFragment, int i) {
        this.requestCode = i;
        this.fragment = js8SettingsFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Js8SettingsFragment js8SettingsFragment = this.fragment;
        // Codes 1 to 5 and default all end in the same refresh(true) call, so adding a new code
        // changes nothing unless it gets its own case.
        switch (this.requestCode) {
            case 0:
                List list = Js8SettingsFragment.fontFamilies;
                Intrinsics.checkNotNullParameter(js8SettingsFragment, "this$0");
                // The flag is cleared before applyChangedSettings runs, so it is already false
                // during that call and any code it reaches sees it that way.
                js8SettingsFragment.pendingRequest = false;
                js8SettingsFragment.applyChangedSettings();
                return;
            case 1:
                List list2 = Js8SettingsFragment.fontFamilies;
                Intrinsics.checkNotNullParameter(js8SettingsFragment, "this$0");
                js8SettingsFragment.refresh(true);
                return;
            case 2:
                List list3 = Js8SettingsFragment.fontFamilies;
                Intrinsics.checkNotNullParameter(js8SettingsFragment, "this$0");
                js8SettingsFragment.refresh(true);
                return;
            case 3:
                List list4 = Js8SettingsFragment.fontFamilies;
                Intrinsics.checkNotNullParameter(js8SettingsFragment, "this$0");
                js8SettingsFragment.refresh(true);
                return;
            case 4:
                List list5 = Js8SettingsFragment.fontFamilies;
                Intrinsics.checkNotNullParameter(js8SettingsFragment, "this$0");
                js8SettingsFragment.refresh(true);
                return;
            case 5:
                List list6 = Js8SettingsFragment.fontFamilies;
                Intrinsics.checkNotNullParameter(js8SettingsFragment, "this$0");
                js8SettingsFragment.refresh(true);
                return;
            default:
                Intrinsics.checkNotNullParameter(js8SettingsFragment, "this$0");
                List list7 = Js8SettingsFragment.fontFamilies;
                js8SettingsFragment.refresh(true);
                return;
        }
    }
}
