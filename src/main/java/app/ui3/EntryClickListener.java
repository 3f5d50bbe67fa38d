/*
 * Handles the confirm button of three single-field entry dialogs on the main fragment, and the
 * mode decides what the typed text means. Mode 0 adds a callsign or group. A group goes into the
 * comma-separated "my_groups" preference and a callsign goes into the activity store, while
 * "@ALLCALL" only changes a preference; every accepted entry ends by notifying the activity view
 * model. Mode 1 sets the transmit offset from a number. Any other mode sets the dial frequency
 * from a MHz value and resubscribes the feed. A rejected callsign or group shows an alert and
 * changes nothing.
 */
package app.ui3;

import androidx.appcompat.app.AlertDialog;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.garnedor.example.js8ui.Js8MainFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public final class EntryClickListener implements DialogInterface.OnClickListener
{
  /**
   * Chooses the branch in onClick: 0 for callsign or group, 1 for transmit offset, any other value
   * for dial frequency.
   */
  public final int mode;
  public final EditText text;
  public final Js8MainFragment fragment;

  public EntryClickListener(  EditText text, Js8MainFragment fragment, int mode)
  {
    this.mode = mode;
    this.text = text;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Number freq;
    Number number;
    String callsign;
    int i = 0;

    Js8MainFragment fragment = this.fragment;
    EditText text = this.text;
    switch (mode) {
      case 0:
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        String destGroups = StringsKt.trim(text.getText().toString()).toString();
        // Upper-casing with Locale.US makes the comparisons with "@ALLCALL", the group list and
        // the store keys independent of the device locale.
        callsign = destGroups.toUpperCase(Locale.US);

        // An empty entry returns without touching preferences, the store or the view model.
        if (callsign.length() == 0) {
          return ;
        } else {
          SharedPreferences prefs = fragment.getPrefs();
          if (callsign.equals("@ALLCALL")) {
            // "@ALLCALL" is never added to the group list; entering it only clears the
            // js8cfg_avoid_allcall flag.
            prefs.edit().putBoolean("js8cfg_avoid_allcall", false).apply();
          } else if (StringsKt.startsWith(callsign, "@", false)) {
            // Entries starting with '@' are groups and are stored in the comma separated group list.
            Pattern p = Pattern.compile("@[A-Z0-9/]+");
            Intrinsics.checkNotNullExpressionValue(p, "compile(...)");
            // A group must be '@' followed by one or more of A-Z, 0-9 or '/' over the whole
            // string, so "@HB" passes while "@" or "@HB-1" fails.
            if (!p.matcher(callsign).matches()) {
              AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
              builder.setMessage(callsign + " is not a valid group");
              builder.setPositiveButton(android.R.string.ok, null);
              builder.show();
              return ;
            } else {
              String string = prefs.getString("my_groups", "");
              Iterable groups = StringsKt.split(string != null ? string : "", new char[]{','}, false, 0);
              ArrayList trimmedGroups = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(groups, 10));
              for (String group : (Iterable<String>) groups) {
                trimmedGroups.add(StringsKt.trim(group).toString().toUpperCase(Locale.US));
              }
              // Only non-empty names are kept, so the list written back holds no blank entries
              // between commas.
              ArrayList myGroups = new ArrayList<>();
              int size = trimmedGroups.size();
              while (i < size) {
                Object item = trimmedGroups.get(i);
                i++;
                if (((String) item).length() > 0) {
                  myGroups.add(item);
                }
              }
              // A group that is already present is not written again, which keeps my_groups free
              // of duplicates.
              if (!myGroups.contains(callsign)) {
                prefs.edit().putString("my_groups", CollectionsKt.joinToString(CollectionsKt.plus(myGroups, callsign), ",", "", "", -1, "...", null)).apply();
              }
            }
          } else if (!CallsignValidator.isCallsign(callsign) ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
            builder.setMessage(callsign + " is not a valid callsign or group");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
            return ;
          } else {
            ActivityViewModel viewModel = fragment.activityVm;
            if (viewModel == null) {
              Intrinsics.throwUninitializedPropertyAccessException("activityVm");
              throw null;
            }
            LinkedHashMap entries = viewModel.activityStore.entries;
            // An existing entry for the callsign is left as it is; only a new callsign gets a
            // CallDetail stamped with the current time.
            if (entries.get(callsign) == null) {
              entries.put(callsign, new CallDetail(callsign, null, 0, -1, System.currentTimeMillis(), 0.0f, 0, 0L, 0L, null, 998));
            }
          }
          // All three accepted paths reach this point, so the view model is notified after the
          // flag, group list or store has changed.
          ActivityViewModel activityVm = fragment.activityVm;
          if (activityVm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activityVm");
            throw null;
          }
          activityVm.notifyChanged();
        }
        return ;
      case 1:
        Intrinsics.checkNotNullParameter(text, "$box");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // When R1.q_2.L0 yields null the offset stays unchanged. Otherwise the int value goes to
        // setTxOffset after passing through A0.b_2.n with the bounds 0 and 5000.
        number = StringsKt.toIntOrNull(text.getText().toString());
        if (number != null) {
          fragment.setTxOffset(RangesKt.coerceIn(number.intValue(), 0, 5000));
        }
        return ;
      default:
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        freq = StringsKt.toDoubleOrNull(text.getText().toString());
        // Zero, negative and NaN values are dropped just like unparsable text, because NaN > 0 is
        // false.
        if (freq != null && !(freq.doubleValue() > 0.0d)) {
          freq = null;
        }
        if (freq != null) {
          // The entry is in MHz, the stored frequency in Hz.
          double hz = freq.doubleValue() * 1_000_000.0;
          if (Double.isNaN(hz)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
          }
          // Example: an entry of "7.078" becomes 7078000.0 Hz and rounds to 7078000.
          fragment.dialFrequency = Math.round(hz);
          // The new value is saved as a decimal string under last_frequency before the feed is
          // resubscribed.
          fragment.getPrefs().edit().putString("last_frequency", String.valueOf(fragment.dialFrequency)).apply();
          fragment.subscribeFeed();
        }
        return ;
    }
  }
}
