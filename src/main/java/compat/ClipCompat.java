package compat;

import android.view.View;
import android.widget.EditText;

/** API 26 settings of the APRS screen's text fields: they are left out of autofill. */
public final class ClipCompat {
    public static void configure(EditText editText) {
        editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
    }
}
