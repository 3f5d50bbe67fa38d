/*
 * Routes a click to one of three fragment actions, chosen by the mode given at construction. Mode
 * 0 opens a single-choice dialog listing the fragment's frequency labels, mode 1 pops up a menu
 * anchored to the clicked view, and any other mode resets the fragment's queue. The dialog and the
 * menu pass the user's choice to listeners built with the same fragment.
 */
package app.ui4;

import android.view.View;
import android.widget.PopupMenu;

import com.garnedor.example.ui.MonitorFragment;

import java.util.Collection;

import app.ui3.DialogClickListener;
import app.ui3.MenuBindingClickListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class MonitorClickListener implements View.OnClickListener {
    public final int mode;
    public final MonitorFragment fragment;

    public MonitorClickListener(MonitorFragment monitorFragment, int i) {
        this.mode = i;
        this.fragment = monitorFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MonitorFragment monitorFragment = this.fragment;
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(monitorFragment.requireContext());
                alertDialogBuilder.setTitle(2131951768);
                // The labels are copied into a fresh array on every click, so the dialog lists
                // them as they are at that moment; selectedIndex is the row shown as checked.
                alertDialogBuilder.setSingleChoiceItems((CharSequence[]) ((Collection) monitorFragment.frequencyLabels).toArray(new String[0]), monitorFragment.selectedIndex, new DialogClickListener(7, monitorFragment));
                alertDialogBuilder.show();
                return;
            case 1:
                MonitorFragment monitorFragment2 = this.fragment;
                PopupMenu popupMenu = new PopupMenu(monitorFragment2.requireContext(), view);
                popupMenu.getMenuInflater().inflate(2131689473, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new MenuBindingClickListener(1, monitorFragment2));
                popupMenu.show();
                return;
            default:
                MonitorFragment monitorFragment3 = this.fragment;
                monitorFragment3.resetQueue();
                return;
        }
    }
}
