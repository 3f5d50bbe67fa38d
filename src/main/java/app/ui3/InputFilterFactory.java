/*
 * Input filters for text fields, with requestCode choosing the rule. Under the InputFilter
 * contract, returning null keeps the typed text and returning a CharSequence replaces it. Code 0
 * keeps digits only, code 1 handles slashes, code 2 uses the engine's normalizeText, and code 3
 * uppercases and keeps printable ASCII. Any other code rejects a whole insertion that contains a
 * control character.
 */
package app.ui3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import android.text.InputFilter;
import android.text.Spanned;

import com.garnedor.core.JS8Engine;
import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.List;
import java.util.Locale;

public final class InputFilterFactory implements InputFilter {
    public final int requestCode;

    public InputFilterFactory(int i) {
        this.requestCode = i;
    }

    @Override
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        switch (this.requestCode) {
            case 0:
                Intrinsics.checkNotNullParameter(spanned, "<anonymous parameter 3>");
                CharSequence subSequence = charSequence.subSequence(i, i2);
                StringBuilder sb = new StringBuilder();
                int length = subSequence.length();
                // Copies only the digits, so typing "a1b2" inserts "12".
                for (int i5 = 0; i5 < length; i5++) {
                    char charAt = subSequence.charAt(i5);
                    if (Character.isDigit(charAt)) {
                        sb.append(charAt);
                    }
                }
                // A shorter result means something was removed, so the filtered text is returned;
                // if nothing was removed, null keeps the original text and any spans on it.
                if (sb.length() != i2 - i) {
                    return sb;
                }
                return null;
            case 1:
                String obj = charSequence.subSequence(i, i2).toString();
                // Returns null, keeping the input, unless R1.j_2.W0 matches '/' or '\\'. Otherwise
                // it returns the result of two R1.r_2.S0 calls, each pairing one of those
                // characters with an empty string.
                if (!StringsKt.contains(obj, '/', false) && !StringsKt.contains(obj, '\\', false)) {
                    return null;
                }
                return StringsKt.replace(StringsKt.replace(obj, "/", "", false), "\\", "", false);
            case 2:
                int i6 = Js8MainFragment.currentPage;
                String obj2 = charSequence.subSequence(i, i2).toString();
                String normalizeText = JS8Engine.Companion.normalizeText(obj2);
                // Returns null when normalization changed nothing, so unchanged input is not
                // replaced.
                if (Intrinsics.areEqual(normalizeText, obj2)) {
                    return null;
                }
                return normalizeText;
            case 3:
                int i7 = Js8MainFragment.currentPage;
                String obj3 = charSequence.subSequence(i, i2).toString();
                Locale locale = Locale.US;
                // Uses Locale.US so the uppercasing does not depend on the device's language, for
                // example the Turkish dotted and dotless i.
                String upperCase = obj3.toUpperCase(locale);
                StringBuilder sb2 = new StringBuilder();
                int length2 = upperCase.length();
                for (int i8 = 0; i8 < length2; i8++) {
                    char charAt2 = upperCase.charAt(i8);
                    // Keeps a newline and characters 32 to 126. For example, "hé\tx" becomes "HX":
                    // É is above 126 and the tab is below 32. This case always returns a new
                    // string, never null.
                    if (charAt2 == '\n' || (' ' <= charAt2 && charAt2 < 127)) {
                        sb2.append(charAt2);
                    }
                }
                String sb3 = sb2.toString();
                Intrinsics.checkNotNullExpressionValue(sb3, "toString(...)");
                return sb3;
            default:
                List list = Js8SettingsFragment.fontFamilies;
                // A single character below a space rejects the whole insertion. For example,
                // pasting "ab\ncd" inserts nothing, not "abcd".
                for (int i10 = i; i10 < i2; i10++) {
                    if (charSequence.charAt(i10) < ' ') {
                        return "";
                    }
                }
                return null;
        }
    }
}
