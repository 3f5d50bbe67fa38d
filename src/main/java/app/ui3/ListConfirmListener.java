/*
 * Yes of the frequency import: the loaded list replaces the saved frequencies.
 */
package app.ui3;

import android.content.DialogInterface;
import com.garnedor.example.js8ui.Js8SettingsFragment;
import java.util.List;

public final class ListConfirmListener implements DialogInterface.OnClickListener {
    /**
     * The frequency list the import read, held from when the dialog was built until Yes is tapped.
     */
    public final List loaded;
    public final int code;
    public final Js8SettingsFragment fragment;

    public ListConfirmListener(List loaded, int code, Js8SettingsFragment fragment) {
        this.loaded = loaded;
        this.code = code;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list is saved exactly as it was captured, so any later change to that same list
        // object before the tap is saved too.
        Js8SettingsFragment.saveFrequencies(fragment, loaded);
    }
}
