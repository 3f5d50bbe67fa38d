/*
 * Keeps a set of chosen WSJT-X interface ids in step with one checkbox and stores the result in
 * the settings draft as one string under js8cfg_wsjtx_interfaces. The set is edited in place, then
 * the stored value is rebuilt from the interface list.
 */
package app.ui3;

import android.widget.CompoundButton;

import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/** Toggles a WSJT-X interface checkbox and rewrites the draft value. */
public final class WsjtxInterfaceCheckListener implements CompoundButton.OnCheckedChangeListener {
  public final Set<String> selected;
  public final String id;
  public final Js8SettingsFragment fragment;
  public final List<Pair> interfaces;

  public WsjtxInterfaceCheckListener(
      Set<String> selected, String id, Js8SettingsFragment fragment, List<Pair> interfaces) {
    this.selected = selected;
    this.id = id;
    this.fragment = fragment;
    this.interfaces = interfaces;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean checked) {
    Set<String> selected = this.selected;
    String id = this.id;
    Intrinsics.checkNotNullParameter(id, "$id");
    Js8SettingsFragment fragment = this.fragment;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    Iterable<Pair> interfaces = this.interfaces;
    Intrinsics.checkNotNullParameter(button, "<anonymous parameter 0>");
    // Mutates selected before persisted.
    if (checked) {
      selected.add(id);
    } else {
      selected.remove(id);
    }
    PrefsStore draft = fragment.draft;
    if (draft == null) {
      Intrinsics.throwUninitializedPropertyAccessException("draft");
      throw null;
    }
    // Derives the persisted selection from the live checked state.
    ArrayList<String> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(interfaces, 10));
    for (Pair pair : interfaces) {
      ids.add((String) pair.getSecond());
    }
    ArrayList<String> chosen = new ArrayList<>();
    // Walking the interface ids rather than selected ties the stored order to the interface list
    // and drops ids no longer offered; with interfaces a, b, c and selected {c, a}, checking b
    // stores a, b and c in that order.
    for (String next : ids) {
      if (selected.contains(next)) {
        chosen.add(next);
      }
    }
    // The chosen ids and the separator "," are passed to w1.i.L0 to build the stored string.
    String joined = CollectionsKt.joinToString(chosen, ",", "", "", -1, "...", null);
    draft.cache.put("js8cfg_wsjtx_interfaces", joined);
  }
}
