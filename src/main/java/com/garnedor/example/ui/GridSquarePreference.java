/*
 * Edits a grid-square value through an EditText and a Button found in the bound row. m reads the
 * stored value, upper-cases it with Locale.US, saves it back if that changed it and shows it in
 * the field. applyGridSquare later pushes the field's text back into storage. The field is
 * remembered in gridEditText during m, so applyGridSquare does nothing until a bind has happened.
 */
package com.garnedor.example.ui;


import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.preference.Preference;

import java.util.Locale;

import androidx.preference.PreferenceViewHolder;

import app.ui4.EditorActionListener;

import kotlin.text.StringsKt;

/**
 * Preference for editing the grid square; the stored value is kept trimmed and upper case.
 */
public final class GridSquarePreference extends Preference {
    public Iterable gridFormatter;
    public EditText gridEditText;

    public GridSquarePreference(Context context) {
        this(context, null, 0, 6, null);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        View field = preferenceViewHolder.findViewById(2131362024);
        // The instanceof checks turn a missing or differently typed view into null. Each later
        // step is then skipped for that view instead of failing.
        boolean isEditText = field instanceof EditText;
        EditText editText2 = isEditText ? (EditText) field : null;
        View buttonView = preferenceViewHolder.findViewById(2131362026);
        Button button = buttonView instanceof Button ? (Button) buttonView : null;
        if (editText2 != null) {
            this.gridEditText = editText2;
            String persistedString = getPersistedString("");
            Intrinsics.checkNotNullExpressionValue(persistedString, "getPersistedString(...)");
            String trim = StringsKt.trim(persistedString).toString();
            Locale locale = Locale.US;
            Intrinsics.checkNotNullExpressionValue(locale, "US");
            String upperCase = trim.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
            // A stored "fn42" becomes "FN42" and is written back through u before it is shown. A
            // value already in upper case causes no write.
            if (!trim.equals(upperCase)) {
                persistString(upperCase);
            }
            editText2.setText(upperCase);
            editText2.setOnEditorActionListener(new EditorActionListener(1, this));
            editText2.setOnFocusChangeListener(new GridSquareListener(this));
        }
        if (button != null) {
            button.setOnClickListener(v -> applyGridSquare());
        }
        if (editText2 != null) {
            // Both controls follow h(), so they are enabled and disabled together.
            editText2.setEnabled(isEnabled());
        }
        if (button == null) {
            return;
        }
        button.setEnabled(isEnabled());
    }

    /** The name the grid field's Done (EditorActionListener, kind 1) calls applyGridSquare by. */
    public final void validateAndSave() {
        applyGridSquare();
    }

    /**
     * Returns without change before the first bind, and also when a(upperCase) is false, so a
     * rejected value leaves both the field and the stored value as they were. The field is
     * rewritten only when its text differs, and u is called only when the stored value differs.
     * Repeated calls with the same text therefore write nothing.
     */
    public final void applyGridSquare() {
        EditText editText = this.gridEditText;
        if (editText != null) {
            String trim = StringsKt.trim(editText.getText().toString()).toString();
            Locale locale = Locale.US;
            Intrinsics.checkNotNullExpressionValue(locale, "US");
            String upperCase = trim.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
            if (callChangeListener(upperCase)) {
                if (!Intrinsics.areEqual(editText.getText().toString(), upperCase)) {
                    editText.setText(upperCase);
                }
                if (!upperCase.equals(getPersistedString(""))) {
                    persistString(upperCase);
                }
            }
        }
    }

    public GridSquarePreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    // Kotlin default-argument constructor: bits in mask mark arguments left at their defaults
    public GridSquarePreference(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // The one-argument constructor passes mask 6, so the attribute set becomes null and the
        // style becomes 2130969535. The two-argument constructor passes mask 4, which keeps the
        // given attributes and defaults only the style.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 2130969535 : defStyleAttr);
    }

    public GridSquarePreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setLayoutResource(2131558547);
        setPersistent(true);
    }
}
