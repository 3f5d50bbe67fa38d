/*
 * A single dialog click handler whose untyped primary, secondary and tertiary slots mean something
 * different in each mode. Mode 0 empties a named configuration and reloads it if it is the current
 * one. Mode 1 copies a picked name into a key box. Mode 2 sends a message, and mode 3 runs a
 * three-entry sound menu for a settings key. Any other mode reports a picked list item to a
 * callback. The typed constructors fix the mode to 2 or 4 and put their arguments into the slots
 * onClick casts them from, so a mismatched mode raises a ClassCastException.
 */
package app.ui3;

import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.List;
import java.util.Locale;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class MultiActionClickListener implements DialogInterface.OnClickListener
{
  public final int mode;
  public final Object primary;
  public final Object secondary;
  public final Object tertiary;

  public MultiActionClickListener(Object primary, Object secondary, Object tertiary, int mode)
  {
    this.mode = mode;
    this.primary = primary;
    this.secondary = secondary;
    this.tertiary = tertiary;
  }

  /**
   * Places the text box in primary, the destination call in secondary and the fragment in
   * tertiary, which is the layout mode 2 reads.
   */
  public MultiActionClickListener(EditText primary, Js8MainFragment tertiary, String secondary)
  {
    mode = 2;
    this.primary = primary;
    this.tertiary = tertiary;
    this.secondary = secondary;
  }

  /**
   * Places the list in primary, the current value in secondary and the callback in tertiary, which
   * is the layout the default branch reads.
   */
  public MultiActionClickListener(Function1 onSelect, String current, List list)
  {
    mode = 4;
    this.primary = list;
    this.secondary = current;
    this.tertiary = (Lambda) onSelect;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Object primary = this.primary;
    Object secondary = this.secondary;
    Object tertiary = this.tertiary;
    String str2 = "";
    
    switch(mode) {
      case 0:
        {
          Context ctx = (Context) primary;
          String name = (String) secondary;
          Intrinsics.checkNotNullParameter(name, "$name");
          Fragment f = (Fragment) tertiary;
          Intrinsics.checkNotNullParameter(f, "$f");

          // Reset the configuration file to an empty object.
          FilesKt.writeText(Js8Util.getConfigFile(ctx, name), "{}", Charsets.UTF_8);

          // The file is imported again and the engine service restarted only when the emptied
          // configuration is the current one; any other configuration changes on disk only.
          if (name.equals(Js8Util.getCurrentConfigName(ctx)))  {
            Js8Util.importConfiguration(ctx, name);
            Js8Util.restartEngineService(f);
          }
        }
        break;
      case 1:
        {
          TextView keyBox = (EditText) primary;
          Intrinsics.checkNotNullParameter(keyBox, "$keyBox");
          List names = (List) secondary;
          Intrinsics.checkNotNullParameter(names, "$names");
          View valueBox = (EditText) tertiary;
          Intrinsics.checkNotNullParameter(valueBox, "$valueBox");
          dialog.dismiss();

          // which is used directly as an index into names, so names must be in the same order as
          // the dialog's items.
          keyBox.setText((CharSequence) names.get(which));

          valueBox.requestFocus();
        }
        break;
      case 2:
        {
          EditText box = (EditText)primary;
          Js8MainFragment fragment = (Js8MainFragment)tertiary;
          String call = (String)secondary;
          Intrinsics.checkNotNullParameter(fragment, "this$0");
          Intrinsics.checkNotNullParameter(call, "$call");
          String text = StringsKt.trim(box.getText().toString()).toString();

          // Empty text sends nothing. The sender callsign comes from the "callsign" preference,
          // with null read as empty, and is upper-cased with Locale.US.
          if (text.length() != 0) {
            String str = fragment.getPrefs().getString("callsign", "");
            str2 = StringsKt.trim(str != null ? str : str2).toString();
            String upperCase = str2.toUpperCase(Locale.US);
            // SendMessageCoroutine receives the fragment, the destination call, the own callsign
            // and the message text.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SendMessageCoroutine(fragment, call, upperCase, text, null));
          }
        }
        break;
      case 3:
        new SoundChoiceListener(primary, secondary, tertiary).onClick(dialog, which);
        break;
      default:
        {
          List list = (List) primary;
          Intrinsics.checkNotNullParameter(list, "$list");
          String current = (String)secondary;
          Intrinsics.checkNotNullParameter(current, "$current");
          Lambda onSelect = (Lambda)tertiary;
          dialog.dismiss();
          // The callback fires only when the picked item's b differs from current, so picking the
          // current value just closes the dialog.
          if (!Intrinsics.areEqual(((Pair)list.get(which)).getSecond(), current)) {
            ((Function1)onSelect).invoke(((Pair)list.get(which)).getSecond());
          }
        }
    }
  }
}
