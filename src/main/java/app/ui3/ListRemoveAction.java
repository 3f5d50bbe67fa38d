/*
 * Deletes one entry, chosen by index, from a stored settings list: kind 0 picks frequencies, 1
 * saved messages, and any other value schedules. Each branch loads the list fresh, copies every
 * element whose position differs from index into a new list and saves that copy. The stored list
 * is therefore always rewritten, even when nothing was removed.
 */
package app.ui3;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.ArrayList;

public final class ListRemoveAction extends Lambda implements Function0 {
    public final Js8SettingsFragment fragment;
    /**
     * Position in the list as loaded at call time; an index that is negative or past the end
     * removes nothing, and the unchanged contents are saved.
     */
    public final int index;
    public final int kind;

    public ListRemoveAction(Js8SettingsFragment js8SettingsFragment, int i, int i2) {
        super(0);
        this.kind = i2;
        this.fragment = js8SettingsFragment;
        this.index = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Js8SettingsFragment js8SettingsFragment = this.fragment;
                ArrayList list = Js8SettingsFragment.loadFrequencies(js8SettingsFragment);
                ArrayList remaining = new ArrayList<>();
                int size = list.size();
                int position = 0;
                // position counts elements in step with next; e.g. the list [A, B, C] with index 1
                // keeps A, skips B, keeps C and saves [A, C].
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
                // The removal acts on the list read at call time, so an index captured earlier
                // hits whatever element sits there now.
                Js8SettingsFragment.saveFrequencies(js8SettingsFragment, remaining);
                return Unit.INSTANCE;
            }
            case 1: {
                Js8SettingsFragment js8SettingsFragment = this.fragment;
                ArrayList list = Js8SettingsFragment.loadSavedMessages(js8SettingsFragment);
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
                // Saved messages and schedules are filtered the same way and written through their
                // own save methods.
                Js8SettingsFragment.saveSavedMessages(js8SettingsFragment, remaining);
                return Unit.INSTANCE;
            }
            default: {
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
                Js8SettingsFragment.saveSchedules(js8SettingsFragment, remaining);
                return Unit.INSTANCE;
            }
        }
    }
}
