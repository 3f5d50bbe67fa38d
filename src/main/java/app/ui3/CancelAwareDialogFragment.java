/*
 * Shows an alert asking for the callsign and gridsquare to be entered in the settings, with its OK
 * button handled by DialogClickListener. When the dialog is cancelled rather than closed through
 * the button, onCancel raises a flag and the dismissal that follows consumes it, asking the parent
 * Js8MainFragment to open its "General" page.
 */
package app.ui3;

import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.content.DialogInterface;

import com.garnedor.example.js8ui.Js8MainFragment;

public final class CancelAwareDialogFragment extends DialogFragment {
    /**
     * Set only by onCancel and cleared only by onDismiss, so a dismissal through the button never
     * navigates.
     */
    public boolean cancelled;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage("Enter callsign and gridsquare in the settings");
        builder.setPositiveButton(android.R.string.ok, new DialogClickListener(5, this));
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        this.cancelled = true;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Js8MainFragment js8MainFragment;
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        super.onDismiss(dialogInterface);
        if (this.cancelled) {
            // Cleared before navigating so a later dismissal of the same fragment does not open
            // the page again.
            this.cancelled = false;
            Fragment fragment = getParentFragment();
            // With no parent, or a parent of another type, the dismissal does nothing more.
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
