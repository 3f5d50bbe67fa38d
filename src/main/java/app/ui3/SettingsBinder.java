/*
 * Binds a pair of plus and minus buttons, given by view id, to a step callback that receives +1
 * or -1; SettingsController implements it for the waterfall settings panel.
 */
package app.ui3;

import kotlin.jvm.functions.Function1;

public interface SettingsBinder {
    void bind(int plusId, int minusId, Function1<Integer, ?> onStep);
}
