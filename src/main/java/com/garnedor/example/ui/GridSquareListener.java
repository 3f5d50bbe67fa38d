/*
 * Pushes the grid field's text into the grid preference when the keyboard's Done is pressed or
 * the field loses focus (GridSquarePreference.applyGridSquare validates it first).
 */
package com.garnedor.example.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class GridSquareListener implements TextView.OnEditorActionListener, View.OnFocusChangeListener {
    public final GridSquarePreference preference;

    public GridSquareListener(GridSquarePreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        preference.applyGridSquare();
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            preference.applyGridSquare();
        }
    }
}
