/*
 * Wraps a deferred call on a settings fragment as a Runnable so it can be posted and run later.
 * The action code given at construction decides what run does: it either reloads settings and
 * shows a message, or only refreshes the status.
 */
package app.ui4;

import com.garnedor.example.ui.SettingsFragment;

public final class SettingsDelayedAction implements Runnable {
    public final int action;
    public final SettingsFragment fragment;

    public SettingsDelayedAction(SettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only code 0 reloads and shows a message. Code 1 and every other value do the same thing,
        // a status refresh.
        switch (action) {
            case 0:
                SettingsFragment fragment = this.fragment;
                fragment.reloadSettings();
                fragment.showMessage(2131951688);
                break;
            case 1:
                SettingsFragment fragment2 = this.fragment;
                fragment2.refreshStatus();
                break;
            default:
                SettingsFragment fragment3 = this.fragment;
                fragment3.refreshStatus();
                break;
        }
    }
}
