/*
 * Dialog button listener whose kind picks one action on the Js8MainFragment: kind 0 opens the
 * "Radio" page, kind 1 asks for the record-audio permission, and any other kind calls
 * clearActivity. The index of the clicked button is ignored.
 */
package app.ui3;

import kotlin.jvm.internal.Intrinsics;
import android.content.DialogInterface;

import com.garnedor.example.js8ui.Js8MainFragment;

public final class FragmentClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Js8MainFragment fragment;

    public FragmentClickListener(Js8MainFragment js8MainFragment, int kind) {
        this.kind = kind;
        this.fragment = js8MainFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Js8MainFragment js8MainFragment = this.fragment;
        switch (this.kind) {
            case 0:
                int page = Js8MainFragment.currentPage;
                Intrinsics.checkNotNullParameter(js8MainFragment, "");
                js8MainFragment.openPage("Radio");
                return;
            case 1:
                int page2 = Js8MainFragment.currentPage;
                Intrinsics.checkNotNullParameter(js8MainFragment, "");
                // Request code 41 identifies this request when the permission result is delivered
                // back to the fragment.
                js8MainFragment.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 41);
                return;
            default:
                int page3 = Js8MainFragment.currentPage;
                Intrinsics.checkNotNullParameter(js8MainFragment, "");
                js8MainFragment.clearActivity();
                return;
        }
    }
}
