/*
 * An input filter that lets an edit through only when limited is set and the edit starts at or
 * beyond maxLength. In every other case it returns the text already in the replaced range, so the
 * field stays as it was.
 */
package app.ui3;

import android.text.InputFilter;
import android.text.Spanned;

import com.garnedor.example.js8ui.Js8MainFragment;

public final class MaxLengthInputFilter implements InputFilter {
    public final boolean limited;
    public final int maxLength;

    /**
     * The constructor takes maxLength before limited, the reverse of the field order.
     */
    public MaxLengthInputFilter(int maxLength, boolean limited) {
        this.limited = limited;
        this.maxLength = maxLength;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int page = Js8MainFragment.currentPage;
        // keeps the replaced text, i.e. rejects the edit, unless it starts at or after maxLength
        if (!this.limited || dstart < this.maxLength) {
            return dest.subSequence(dstart, dend);
        }
        return source.subSequence(start, end);
    }
}
