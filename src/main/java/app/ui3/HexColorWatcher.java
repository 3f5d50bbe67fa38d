/*
 * Keeps red, green and blue in step with a typed hex color. After each edit it tries to parse six
 * hex digits; when they parse, it stores the channels and has
 * WaterfallSettingsPanel.syncColorFields update the other fields.
 */
package app.ui3;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

public final class HexColorWatcher implements TextWatcher {
    public final EditText hexField;
    public final ArrayList items;
    public final Ref.IntRef red;
    public final Ref.IntRef green;
    public final Ref.IntRef blue;
    public final ArrayList rows;
    public final Ref.BooleanRef suppressed;
    public final View view;

    public HexColorWatcher(Ref.BooleanRef booleanRef, Ref.IntRef intRef, Ref.IntRef intRef2, Ref.IntRef intRef3, View view, EditText editText, ArrayList arrayList, ArrayList arrayList2) {
        this.suppressed = booleanRef;
        this.red = intRef;
        this.green = intRef2;
        this.blue = intRef3;
        this.view = view;
        this.hexField = editText;
        this.rows = arrayList;
        this.items = arrayList2;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        Integer parsed;
        String hex;
        // Edits made while suppressed is set are ignored; the same flag is handed on to
        // syncColorFields.
        if (this.suppressed.element || editable == null) {
            return;
        }
        String text = editable.toString();
        if (text != null) {
            String trimmed = StringsKt.trim(text).toString();
            // Input is rejected unless R1.j_2.k1 with "#" leaves exactly six characters that
            // R1.q_2.K0 reads in base 16. Partial input leaves the channels unchanged.
            if (trimmed == null || (hex = StringsKt.removePrefix(trimmed, "#")).length() != 6 || (parsed = StringsKt.toIntOrNull(hex, 16)) == null) {
                return;
            }
            int rgb = parsed.intValue();
            // For example, 3A7FC2 gives red 0x3A = 58, green 0x7F = 127 and blue 0xC2 = 194.
            this.red.element = rgb >> 16 & 0xff;
            this.green.element = rgb >> 8 & 0xff;
            this.blue.element = rgb & 0xff;
            WaterfallSettingsPanel.syncColorFields(this.suppressed, this.view, this.red, this.green, this.blue, this.hexField, this.rows, this.items, true);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
