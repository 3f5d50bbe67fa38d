/*
 * Turns a tap in the transmit mode list into the fragment's selected mode. It then asks the
 * fragment to recompute its compose state, so the screen follows the new mode.
 */
package app.ui4;

import android.view.View;
import android.widget.AdapterView;

import com.garnedor.example.ui.TransmitFragment;
import kotlin.collections.CollectionsKt;

public final class ModeSelectListener implements AdapterView.OnItemClickListener {
    public final TransmitFragment fragment;

    public ModeSelectListener(TransmitFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        TransmitFragment fragment = this.fragment;
        // The tapped position indexes the fragment's option list. When no option comes back for
        // that position, the mode falls back to FREE_TEXT.
        ModeOption modeOption = (ModeOption) CollectionsKt.getOrNull(fragment.modeOptions, i);
        TxMode txMode = null;
        if (modeOption != null) {
            txMode = modeOption.mode;
        }
        if (txMode == null) {
            txMode = TxMode.FREE_TEXT;
        }
        fragment.selectedMode = txMode;
        fragment.updateComposeState();
    }
}
