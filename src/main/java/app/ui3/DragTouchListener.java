/*
 * Lets the user drag a saved-message row up or down to reorder it. On press it records the raw Y
 * position, blocks the parent from intercepting the gesture and raises the row. On move it slides
 * the row with the finger, finds the slot it would drop into and animates the rows it passes. On
 * release or cancel it resets every row and, if the slot changed, moves the message in the saved
 * list and saves the list. The press, move and release handlers share the start Y and the drop
 * slot through the modifier and fragment holders.
 */
package app.ui3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.ArrayList;
import java.util.List;

public final class DragTouchListener implements View.OnTouchListener {
    /**
     * Holds the current drop slot in its a field; the move handler updates it and the release
     * handler reads it.
     */
    public final Ref.IntRef fragment;
    public final LinearLayout items;
    /**
     * Holds the raw Y position of the press, which later move events subtract from.
     */
    public final Ref.FloatRef modifier;
    public final int startIndex;
    public final Js8SettingsFragment targetIndex;
    /**
     * The row views in on-screen order. Their indexes must match the saved message list, because
     * the release reorders that list using the same startIndex and drop slot.
     */
    public final ArrayList thisRef;

    public DragTouchListener(Ref.FloatRef floatRef, Ref.IntRef intRef, int i, LinearLayout linearLayout, Js8SettingsFragment js8SettingsFragment, ArrayList arrayList) {
        this.modifier = floatRef;
        this.fragment = intRef;
        this.startIndex = i;
        this.items = linearLayout;
        this.targetIndex = js8SettingsFragment;
        this.thisRef = arrayList;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        List list = Js8SettingsFragment.fontFamilies;
        Ref.FloatRef floatRef = this.modifier;
        Ref.IntRef intRef = this.fragment;
        LinearLayout linearLayout = this.items;
        Js8SettingsFragment js8SettingsFragment = this.targetIndex;
        Intrinsics.checkNotNullParameter(js8SettingsFragment, "this$0");
        ArrayList arrayList = this.thisRef;
        int actionMasked = motionEvent.getActionMasked();
        int i = this.startIndex;
        // Action 0 (press) is handled at the end. Action 2 (move) tracks the finger, and actions 1
        // (up) and 3 (cancel) both reset and commit.
        if (actionMasked != 0) {
            int i2 = 0;
            if (actionMasked != 1) {
                if (actionMasked == 2) {
                    // Follow the finger and work out which slot the dragged row would drop into
                    float f = motionEvent.getRawY() - floatRef.element;
                    linearLayout.setTranslationY(f);
                    intRef.element = i;
                    // Moving down passes a row once the offset exceeds half of that row plus the
                    // rows already passed. For example, with rows 50 px tall below and an offset
                    // of 70, the first row is passed (70 > 25) but not the second (70 < 75), so
                    // the slot is startIndex + 1.
                    if (f > 0.0f) {
                        int i3 = i + 1;
                        int size = arrayList.size();
                        for (float f2 = 0.0f; i3 < size && f > ((View) arrayList.get(i3)).getHeight() / 2.0f + f2; f2 += (float) ((View) arrayList.get(i3))
                                .getHeight(), i3++) {
                            intRef.element = i3;
                        }
                    } else {
                        // Mirrors the downward scan using -f, walking up until index 0.
                        int i3 = i - 1;
                        for (float f2 = 0.0f; -1 < i3 && -f > ((View) arrayList.get(i3)).getHeight() / 2.0f + f2; f2 += (float) ((View) arrayList.get(i3))
                                .getHeight(), i3--) {
                            intRef.element = i3;
                        }
                    }
                    // Shift the rows between the start and the drop slot to make room
                    int size = arrayList.size();
                    for (int i4 = 0; i4 < size; i4++) {
                        View view2 = (View) arrayList.get(i4);
                        if (i4 != i) {
                            float f3;
                            // Rows between the start and the slot move by one dragged-row height
                            // to fill the gap. For example, with start 1 and slot 3, rows 2 and 3
                            // move up; with start 3 and slot 1, rows 1 and 2 move down.
                            if (i + 1 <= i4 && i4 <= intRef.element) {
                                f3 = -(float) linearLayout.getHeight();
                            } else if (intRef.element <= i4 && i4 < i) {
                                f3 = linearLayout.getHeight();
                            } else {
                                f3 = 0.0f;
                            }
                            // Starts an animation only when the target offset changes, so repeated
                            // move events do not keep restarting it.
                            if (view2.getTranslationY() != f3) {
                                view2.animate().translationY(f3).setDuration(120L).start();
                            }
                        }
                    }
                    return true;
                }
                // Any other action is consumed with no change. Cancel falls through to the same
                // reset and commit as up.
                if (actionMasked != 3) {
                    return true;
                }
            }
            int size = arrayList.size();
            while (i2 < size) {
                View view2 = (View) arrayList.get(i2);
                i2++;
                view2.animate().cancel();
                view2.setTranslationY(0.0f);
            }
            // Undoes the elevation and background set on press.
            linearLayout.setTranslationZ(0.0f);
            linearLayout.setBackgroundResource(js8SettingsFragment.resolveThemeAttr(android.R.attr.selectableItemBackground));
            if (intRef.element != i) {
                ArrayList loadSavedMessages = Js8SettingsFragment.loadSavedMessages(js8SettingsFragment);
                // Removes the message at the start and inserts it at the slot. For example,
                // [A,B,C,D] with start 1 and slot 3 becomes [A,C,D,B]. The slot never exceeds the
                // last index, so the insert stays in range.
                loadSavedMessages.add(intRef.element, loadSavedMessages.remove(i));
                Js8SettingsFragment.saveSavedMessages(js8SettingsFragment, loadSavedMessages);
            }
            return true;
        }
        // Stops a scrolling parent from taking the rest of the gesture while the row is dragged.
        ViewParent parent = view.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Raw screen Y is used because the row itself moves through translation, so a Y position
        // relative to the view would shift under the finger.
        floatRef.element = motionEvent.getRawY();
        intRef.element = i;
        linearLayout.setTranslationZ(js8SettingsFragment.dpToPx(8));
        linearLayout.setBackgroundColor(js8SettingsFragment.themeColor(2130968878));
        return true;
    }
}
