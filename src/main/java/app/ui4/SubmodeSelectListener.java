/*
 * Records a tap in the speed list as the fragment's selected submode and saves it under the
 * "tx_submode" preference key, so the choice outlasts the fragment. Because the tapped position
 * indexes the submode list directly, that list must be in the same order as the shown items.
 */
package app.ui4;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.garnedor.example.ui.TransmitFragment;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class SubmodeSelectListener implements AdapterView.OnItemClickListener {
    public final TransmitFragment fragment;
    public final SharedPreferences prefs;
    public final List submodes;

    public SubmodeSelectListener(TransmitFragment fragment, List submodes, SharedPreferences prefs) {
        this.fragment = fragment;
        this.submodes = submodes;
        this.prefs = prefs;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        TransmitFragment fragment = this.fragment;
        SpeedOption specification = (SpeedOption) CollectionsKt.getOrNull(this.submodes, i);
        // A position with no matching option stores submode 0, and that 0 is also what gets
        // persisted.
        fragment.selectedSubmode = specification != null ? specification.submode : 0;
        this.prefs.edit().putInt("tx_submode", fragment.selectedSubmode).apply();
    }
}
