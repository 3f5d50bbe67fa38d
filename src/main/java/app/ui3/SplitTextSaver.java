/*
 * Saves a view's current height, divided by scale, as a float under a preference key chosen by the
 * caller. For example, a height of 450 with scale 1.5 stores 300.0.
 */
package app.ui3;

import android.content.SharedPreferences;
import android.view.View;

import app.layout.SplitConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SplitTextSaver extends Lambda implements Function0 {
    public final SharedPreferences preferences;
    public final String key;
    public final View view;
    public final float scale;

    public SplitTextSaver(SharedPreferences preferences, String key, View view, float scale) {
        super(0);
        this.preferences = preferences;
        this.key = key;
        this.view = view;
        this.scale = scale;
    }

    @Override
    public final Object invoke() {
        SharedPreferences.Editor editor = this.preferences.edit();
        SplitConfig splitConfig = SplitPaneUtils.config;
        View view = this.view;
        editor.putFloat(this.key, SplitPaneUtils.currentHeight(view) / this.scale).apply();
        return Unit.INSTANCE;
    }
}
