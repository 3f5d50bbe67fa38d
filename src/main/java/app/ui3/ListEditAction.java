/*
 * Applies an edited value to one entry of a stored settings list chosen by index: kind 0 handles
 * frequencies, 1 saved messages, and any other value schedules. Frequencies and schedules are
 * rebuilt without the entry at index, then saved after the edited value is combined in through
 * w1.i.Q0. Saved messages are overwritten in place at index.
 */
package app.ui3;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.ArrayList;

public final class ListEditAction extends Lambda implements Function1 {
    public final Js8SettingsFragment fragment;
    public final int index;
    public final int kind;

    public ListEditAction(Js8SettingsFragment js8SettingsFragment, int i, int i2) {
        super(1);
        this.kind = i2;
        this.fragment = js8SettingsFragment;
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                // An index outside the list drops nothing, yet the edited value is still combined
                // with the full list through w1.i.Q0 and saved.
                FrequencyItem edited = (FrequencyItem) obj;
                Intrinsics.checkNotNullParameter(edited, "edited");
                Js8SettingsFragment js8SettingsFragment = this.fragment;
                ArrayList list = Js8SettingsFragment.loadFrequencies(js8SettingsFragment);
                ArrayList remaining = new ArrayList<>();
                int size = list.size();
                int position = 0;
                int next = 0;
                while (next < size) {
                    Object item = list.get(next);
                    next++;
                    int following = position + 1;
                    if (position < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    // For example, [A, B, C] with index 2 leaves [A, B] before the edited value is
                    // combined in.
                    if (position != this.index) {
                        remaining.add(item);
                    }
                    position = following;
                }
                Js8SettingsFragment.saveFrequencies(js8SettingsFragment, CollectionsKt.plus(remaining, edited));
                return Unit.INSTANCE;
            }
            case 1: {
                String edited = (String) obj;
                Intrinsics.checkNotNullParameter(edited, "edited");
                Js8SettingsFragment js8SettingsFragment = this.fragment;
                ArrayList list = Js8SettingsFragment.loadSavedMessages(js8SettingsFragment);
                // set needs 0 ≤ index < size; otherwise it throws IndexOutOfBoundsException and
                // nothing is saved.
                list.set(this.index, edited);
                Js8SettingsFragment.saveSavedMessages(js8SettingsFragment, list);
                return Unit.INSTANCE;
            }
            default: {
                String edited = (String) obj;
                Intrinsics.checkNotNullParameter(edited, "edited");
                Js8SettingsFragment js8SettingsFragment = this.fragment;
                ArrayList list = Js8SettingsFragment.loadSchedules(js8SettingsFragment);
                ArrayList remaining = new ArrayList<>();
                int size = list.size();
                int position = 0;
                int next = 0;
                while (next < size) {
                    Object item = list.get(next);
                    next++;
                    int following = position + 1;
                    if (position < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    if (position != this.index) {
                        remaining.add(item);
                    }
                    position = following;
                }
                // Schedules use the same drop-by-position and w1.i.Q0 steps as frequencies, not
                // the in-place set used for messages.
                Js8SettingsFragment.saveSchedules(js8SettingsFragment, CollectionsKt.plus(remaining, edited));
                return Unit.INSTANCE;
            }
        }
    }
}
