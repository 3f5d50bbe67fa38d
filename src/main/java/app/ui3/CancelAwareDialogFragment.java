package app.ui3;

import android.app.Dialog;
import android.content.DialogInterface;

import com.garnedor.example.js8ui.Js8MainFragment;

public final class CancelAwareDialogFragment extends a0.p_2 {
    public boolean cancelled;

    @Override
    public Dialog Z() {
        G0.f_2 builder = new G0.f_2(R());
        ((g.d_2) builder.b).f = "Enter callsign and gridsquare in the settings";
        builder.d(android.R.string.ok, new DialogClickListener(5, this));
        return builder.a();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        J1.j_2.e("dialog", dialogInterface);
        this.cancelled = true;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Js8MainFragment js8MainFragment;
        J1.j_2.e("dialog", dialogInterface);
        super.onDismiss(dialogInterface);
        if (this.cancelled) {
            this.cancelled = false;
            a0.w_2 fragment = this.v;
            if (fragment instanceof Js8MainFragment) {
                js8MainFragment = (Js8MainFragment) fragment;
            } else {
                js8MainFragment = null;
            }
            if (js8MainFragment != null) {
                js8MainFragment.openPage("General");
            }
        }
    }
}
