/*
 * Stores the split layout's weights through SplitPaneUtils.saveSplitWeights, passing the prefs,
 * the view, the container and the chat view captured at construction. Both classId branches make
 * the same call, so classId doesn't change the outcome.
 */
package app.ui3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;


public final class LayoutRefreshAction extends Lambda implements Function0 {
    // Selects which of the merged lambda bodies runs.
    public final int classId;
    public final View $chat;
    public final LinearLayout $this_initResizableSplit;
    public final SharedPreferences $this_onToggleSplit;
    public final View $view;

    /**
     * The parameter order is prefs, view, container and then the chat view, which differs from the
     * field order.
     */
    public LayoutRefreshAction(SharedPreferences sharedPreferences, View view, LinearLayout linearLayout, View view2, int i) {
        super(0);
        this.classId = i;
        this.$this_onToggleSplit = sharedPreferences;
        this.$view = view;
        this.$this_initResizableSplit = linearLayout;
        this.$chat = view2;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                SplitPaneUtils.saveSplitWeights(this.$this_onToggleSplit, this.$view, this.$this_initResizableSplit, this.$chat);
                return Unit.INSTANCE;
            default:
                SplitPaneUtils.saveSplitWeights(this.$this_onToggleSplit, this.$view, this.$this_initResizableSplit, this.$chat);
                return Unit.INSTANCE;
        }
    }
}
