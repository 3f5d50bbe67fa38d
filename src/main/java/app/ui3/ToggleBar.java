/*
 * The main screen's control groups that can be shown or hidden. OPTIONS holds (preference key,
 * group index) for the six groups the fragment reads with isModeEnabled; each key defaults to
 * shown. refresh lays the screen out again so a changed key takes effect.
 */
package app.ui3;

import com.garnedor.example.js8ui.Js8MainFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public final class ToggleBar {
    public static final List OPTIONS = buildOptions();

    public final Js8MainFragment fragment;

    public ToggleBar(Js8MainFragment fragment) {
        this.fragment = fragment;
    }

    private static List buildOptions() {
        ArrayList options = new ArrayList();
        for (int i = 0; i < 6; i++) {
            options.add(new Pair("js8cfg_show_controls_" + i, i));
        }
        return options;
    }

    public final void refresh() {
        this.fragment.refreshLayout();
    }
}
