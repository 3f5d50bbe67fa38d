/*
 * Runs a check each time the text of a field changes (after the change).
 */
package app.text;

import android.text.Editable;
import android.text.TextWatcher;
import kotlin.jvm.functions.Function0;

public final class FunctionTextWatcher implements TextWatcher {
    public final Function0 onChange;

    public FunctionTextWatcher(Function0 onChange) {
        this.onChange = onChange;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onChange.invoke();
    }
}
