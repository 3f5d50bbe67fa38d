/*
 * Copies the word under a double-tap in the log text into whichever EditText has focus in the
 * fragment's view, except its start and end fields. The word covers the letters, digits and '/'
 * around the tap point, plus one leading sign. The tap is always reported as handled.
 */
package app.ui3;

import app.dispatch.StringUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnedor.example.js8ui.Js8LogFragment;

public final class CallsignDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public final TextView logView;
    public final Js8LogFragment fragment;

    public CallsignDoubleTapListener(Js8LogFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.logView = textView;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "e");
        TextView textView = this.logView;
        String text = textView.getText().toString();
        int offset = textView.getOffsetForPosition(event.getX(), event.getY());
        Js8LogFragment fragment = this.fragment;
        fragment.getClass();
        // Example: in "CQ W1AW/P -12" a tap inside W1AW scans left to W and right past P, giving
        // W1AW/P; a tap inside 12 also takes the '-'.
        int n = RangesKt.coerceIn(offset, 0, text.length());
        int i;
        // Grow the word in both directions over letters, digits and '/'
        for (i = n; i > 0 && (Character.isLetterOrDigit(text.charAt(i - 1)) || text.charAt(i - 1) == '/'); i--) {
        }
        for (; n < text.length() && (Character.isLetterOrDigit(text.charAt(n)) || text.charAt(n) == '/'); n++) {
        }
        // Include a leading '-' or '+' sign
        if (i > 0 && (text.charAt(i - 1) == '-' || text.charAt(i - 1) == '+')) {
            --i;
        }
        String substring = text.substring(i, n);
        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        // A tap with no letter, digit or '/' on either side yields an empty word; nothing is
        // inserted, but the event is still consumed.
        if (substring.length() == 0) {
            return true;
        }
        // Without a root view there is no focused field, so nothing is inserted.
        View focus = fragment.getView();
        EditText editText = null;
        if (focus != null) {
            focus = focus.findFocus();
        } else {
            focus = null;
        }
        if (focus instanceof EditText) {
            editText = (EditText) focus;
        }
        if (editText != null) {
            final Object start = fragment.fieldViews.get("start");
            // A reference comparison with the fieldViews entries keeps words out of the start and
            // end fields.
            if (editText != start) {
                final Object end = fragment.fieldViews.get("end");
                if (editText != end) {
                    String text2 = editText.getText().toString();
                    if (text2.length() == 0) {
                        text2 = substring;
                    } else {
                        text2 = StringUtils.concat(text2, " ", substring);
                    }
                    editText.setText((CharSequence) text2);
                    // Moves the cursor to the end, so the next tapped word is added after this
                    // one.
                    editText.setSelection(editText.getText().length());
                }
            }
        }
        return true;
    }
}
