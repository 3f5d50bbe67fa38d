/*
 * Handles a chosen menu item id for a repeat picker and returns whether the id belonged to this
 * picker's set, so the caller can tell whether the event was handled. Ids are offsets from baseId:
 * +1 and +2 run the two no-argument callbacks, +99 opens a number dialog for a repeat interval in
 * minutes, and any other id in the set goes to onOther as an index. The same onOther callback also
 * receives the dialog's result through DialogActionListener.
 */
package app.ui3;

import android.widget.EditText;

import com.garnedor.example.js8ui.Js8MainFragment;

import java.util.LinkedHashSet;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class RepeatPickerAction extends Lambda implements Function1 {
    public final LinkedHashSet ids;
    public final int baseId;
    public final Lambda onFirst;
    public final Lambda onSecond;
    public final Js8MainFragment fragment;
    public final int minutes;
    public final Lambda onOther;
    /** (preference key, title) of each part of the screen that can be shown or hidden. */
    public static final java.util.List visibilityPrefs = DisplayLayout.Companion.getVisibilityPrefs();

    public RepeatPickerAction(LinkedHashSet linkedHashSet, int i, Function0 function0, Function0 function02, Js8MainFragment js8MainFragment, int i2, Function1 function1) {
        super(1);
        this.ids = linkedHashSet;
        this.baseId = i;
        this.onFirst = (Lambda) function0;
        this.onSecond = (Lambda) function02;
        this.fragment = js8MainFragment;
        this.minutes = i2;
        this.onOther = (Lambda) function1;
    }

    @Override
    public final Object invoke(Object obj) {
        // Ids outside the set are ignored and false is returned, so several pickers can be offered
        // the same id without acting on each other's items.
        boolean contains = this.ids.contains(Integer.valueOf(((Number) obj).intValue()));
        if (contains) {
            int intValue = ((Number) obj).intValue();
            int i = this.baseId;
            if (intValue == i + 1) {
                ((Function0) this.onFirst).invoke();
            } else if (intValue == i + 2) {
                ((Function0) this.onSecond).invoke();
            } else {
                Lambda lambda = this.onOther;
                if (intValue == i + 99) {
                    int i2 = Js8MainFragment.currentPage;
                    Js8MainFragment js8MainFragment = this.fragment;
                    js8MainFragment.getClass();
                    EditText editText = new EditText(js8MainFragment.requireContext());
                    // Input type 2 is InputType.TYPE_CLASS_NUMBER, which brings up a numeric
                    // keyboard.
                    editText.setInputType(2);
                    int i3 = this.minutes;
                    // The field starts at the current interval when it is positive and at 1
                    // otherwise, so 0 or a negative value shows 1.
                    Integer num = i3 > 0 ? Integer.valueOf(i3) : null;
                    editText.setText(String.valueOf(num != null ? num : 1));
                    editText.selectAll();
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(js8MainFragment.requireContext());
                    builder.setTitle("Repeat every N minutes");
                    builder.setMessage("Minutes");
                    builder.setView(editText);
                    // When OK is pressed, DialogActionListener receives the edit field and
                    // onOther, so onOther handles the value typed into the dialog.
                    builder.setPositiveButton(android.R.string.ok, new DialogActionListener(editText, (Function1) lambda));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                } else {
                    // Remaining ids map to item indexes offset by 100
                    ((Function1) lambda).invoke(Integer.valueOf(intValue - i - 100));
                }
            }
        }
        return Boolean.valueOf(contains);
    }
}
