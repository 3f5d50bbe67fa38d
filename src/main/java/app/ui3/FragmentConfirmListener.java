/*
 * Yes of "reset frequencies": the built-in frequency list replaces the saved one.
 */
package app.ui3;

import android.content.DialogInterface;
import com.garnedor.example.js8ui.Js8SettingsFragment;

public final class FragmentConfirmListener implements DialogInterface.OnClickListener {
    public final int code;
    public final Js8SettingsFragment fragment;

    public FragmentConfirmListener(int code, Js8SettingsFragment fragment) {
        this.code = code;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The built-in list comes from SettingsFactory.defaultValues, called with the fragment's
        // context and null. requireContext throws IllegalStateException if the fragment is no
        // longer attached when Yes is tapped.
        Js8SettingsFragment.saveFrequencies(fragment, SettingsFactory.defaultValues(fragment.requireContext(), null));
    }
}
