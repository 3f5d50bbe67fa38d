/*
 * The main screen's show/hide switches. OPTIONS holds (preference key, label) for each part of the
 * screen that can be shown or hidden, the layout's visibility list; each key defaults to shown.
 * refresh lays the screen out again so a changed key takes effect.
 */
package app.ui3;

import com.garnedor.example.js8ui.Js8MainFragment;

import java.util.List;

public final class ToggleBar {
    public static final List OPTIONS = DisplayLayout.Companion.getVisibilityPrefs();

    public final Js8MainFragment fragment;

    public ToggleBar(Js8MainFragment fragment) {
        this.fragment = fragment;
    }

    public final void refresh() {
        this.fragment.refreshLayout();
    }
}
