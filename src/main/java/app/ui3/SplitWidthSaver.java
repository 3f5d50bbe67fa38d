/*
 * Stores one pane's size in SharedPreferences, chosen by variant. Variant 0 stores a width under
 * js8cfg_up_split_call, and variants 1 to 3 store current heights under js8cfg_up_split_text, _wf
 * and _lists. Each size is divided by scale before it is written. For example, 600 px with scale
 * 2.0 stores 300.0.
 */
package app.ui3;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import app.layout.SplitConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SplitWidthSaver extends Lambda implements Function0 {
    public final float scale;
    public final View view;
    public final SharedPreferences preferences;
    public final int variant;

    public SplitWidthSaver(SharedPreferences preferences, View view, float scale, int variant) {
        super(0);
        this.variant = variant;
        this.preferences = preferences;
        this.view = view;
        this.scale = scale;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                SharedPreferences.Editor editor = preferences.edit();
                SplitConfig splitConfig = SplitPaneUtils.config;
                Integer valueOf = Integer.valueOf(view.getLayoutParams().width);
                // A layout width of zero or below is not a real size; this covers the MATCH_PARENT
                // and WRAP_CONTENT constants. In that case the measured width from getWidth is
                // used instead.
                if (valueOf.intValue() <= 0) {
                    valueOf = null;
                }
                // apply queues the write without blocking the calling thread. The same holds in
                // every branch.
                editor.putFloat("js8cfg_up_split_call", (valueOf != null ? valueOf.intValue() : view.getWidth()) / scale).apply();
                return Unit.INSTANCE;
            case 1:
                SharedPreferences.Editor editor2 = preferences.edit();
                SplitConfig splitConfig2 = SplitPaneUtils.config;
                editor2.putFloat("js8cfg_up_split_text", SplitPaneUtils.currentHeight(view) / scale).apply();
                return Unit.INSTANCE;
            case 2:
                SharedPreferences.Editor editor3 = preferences.edit();
                SplitConfig splitConfig3 = SplitPaneUtils.config;
                editor3.putFloat("js8cfg_up_split_wf", SplitPaneUtils.currentHeight(view) / scale).apply();
                return Unit.INSTANCE;
            default:
                SharedPreferences.Editor editor4 = preferences.edit();
                SplitConfig splitConfig4 = SplitPaneUtils.config;
                editor4.putFloat("js8cfg_up_split_lists", SplitPaneUtils.currentHeight((LinearLayout) view) / scale).apply();
                return Unit.INSTANCE;
        }
    }
}
