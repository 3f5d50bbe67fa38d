/*
 * Hands a check box's new state to a callback (WaterfallSettingsPanel.bindCheckBox).
 */
package app.toggles;

import android.widget.CompoundButton;

import kotlin.jvm.functions.Function1;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final Function1 listener;

    public CheckedChangeListener(Function1 listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Every change of the box reaches the callback, including a setChecked call from code such
        // as the waterfall menu's "Disable Filter", because this listener does not check whether
        // the user made the change.
        listener.invoke(isChecked);
    }
}
