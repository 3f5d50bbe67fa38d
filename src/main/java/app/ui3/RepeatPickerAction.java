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

public final class RepeatPickerAction extends J1.k_2 implements I1.l_2 {
    public final LinkedHashSet ids;
    public final int baseId;
    public final J1.k_2 onFirst;
    public final J1.k_2 onSecond;
    public final Js8MainFragment fragment;
    public final int minutes;
    public final J1.k_2 onOther;

    public RepeatPickerAction(LinkedHashSet linkedHashSet, int i, I1.a_2 function0, I1.a_2 function02, Js8MainFragment js8MainFragment, int i2, I1.l_2 function1) {
        super(1);
        this.ids = linkedHashSet;
        this.baseId = i;
        this.onFirst = (J1.k_2) function0;
        this.onSecond = (J1.k_2) function02;
        this.fragment = js8MainFragment;
        this.minutes = i2;
        this.onOther = (J1.k_2) function1;
    }

    @Override
    public final Object i(Object obj) {
        // Ids outside the set are ignored and false is returned, so several pickers can be offered
        // the same id without acting on each other's items.
        boolean contains = this.ids.contains(Integer.valueOf(((Number) obj).intValue()));
        if (contains) {
            int intValue = ((Number) obj).intValue();
            int i = this.baseId;
            if (intValue == i + 1) {
                ((I1.a_2) this.onFirst).c();
            } else if (intValue == i + 2) {
                ((I1.a_2) this.onSecond).c();
            } else {
                J1.k_2 lambda = this.onOther;
                if (intValue == i + 99) {
                    int i2 = Js8MainFragment.currentPage;
                    Js8MainFragment js8MainFragment = this.fragment;
                    js8MainFragment.getClass();
                    EditText editText = new EditText(js8MainFragment.R());
                    // Input type 2 is InputType.TYPE_CLASS_NUMBER, which brings up a numeric
                    // keyboard.
                    editText.setInputType(2);
                    int i3 = this.minutes;
                    // The field starts at the current interval when it is positive and at 1
                    // otherwise, so 0 or a negative value shows 1.
                    Integer num = i3 > 0 ? Integer.valueOf(i3) : null;
                    editText.setText(String.valueOf(num != null ? num : 1));
                    editText.selectAll();
                    G0.f_2 builder = new G0.f_2(js8MainFragment.R());
                    g.d_2 alertParams = (g.d_2) builder.b;
                    alertParams.d = "Repeat every N minutes";
                    alertParams.f = "Minutes";
                    alertParams.r = editText;
                    // When OK is pressed, DialogActionListener receives the edit field and
                    // onOther, so onOther handles the value typed into the dialog.
                    builder.d(android.R.string.ok, new DialogActionListener(editText, (I1.l_2) lambda));
                    builder.b(null);
                    builder.h();
                } else {
                    // Remaining ids map to item indexes offset by 100
                    ((I1.l_2) lambda).i(Integer.valueOf(intValue - i - 100));
                }
            }
        }
        return Boolean.valueOf(contains);
    }
}
