/*
 * One-argument callback that opens an edit dialog for one entry of a settings list: kind 0 opens
 * the saved-message dialog and any other kind the schedule dialog. Each dialog gets the entry's
 * text plus remove and edit actions bound to the same fragment and index. The argument passed to i
 * is ignored; only the values captured at construction matter.
 */
package app.ui3;

import com.garnedor.example.js8ui.Js8SettingsFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SettingsClickFunction extends Lambda implements Function1 {
    public final int kind;
    public final Js8SettingsFragment fragment;
    public final String text;
    public final int index;

    public SettingsClickFunction(Js8SettingsFragment js8SettingsFragment, String str, int i, int i2) {
        super(1);
        this.kind = i2;
        this.fragment = js8SettingsFragment;
        this.text = str;
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int i = this.index;
        String str = this.text;
        Js8SettingsFragment js8SettingsFragment = this.fragment;
        switch (this.kind) {
            // The action kinds differ by list, kind 1 for saved messages and kind 2 for schedules,
            // so the index refers to an entry in the matching list.
            case 0:
                Js8SettingsFragment.showSavedMessageDialog(js8SettingsFragment, str, new ListRemoveAction(js8SettingsFragment, i, 1), new ListEditAction(js8SettingsFragment, i, 1));
                return unit;
            default:
                Js8SettingsFragment.showScheduleDialog(js8SettingsFragment, str, new ListRemoveAction(js8SettingsFragment, i, 2), new ListEditAction(js8SettingsFragment, i, 2));
                return unit;
        }
    }
}
