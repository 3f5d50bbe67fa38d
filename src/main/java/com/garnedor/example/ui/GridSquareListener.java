/*
 * Pushes the grid field's text into the grid preference when the field loses focus
 * (GridSquarePreference.applyGridSquare validates it first); the keyboard's Done goes through
 * EditorActionListener.
 */
package com.garnedor.example.ui;

import android.view.View;

public final class GridSquareListener implements View.OnFocusChangeListener {
    public final GridSquarePreference preference;

    public GridSquareListener(GridSquarePreference preference) {
        this.preference = preference;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            preference.applyGridSquare();
        }
    }
}
