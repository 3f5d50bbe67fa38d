/*
 * The sound setting's list: 0 goes back to the phone's notification sound, 1 opens the document
 * picker for a sound file, 2 plays the current sound.
 */
package app.ui3;

import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import com.garnedor.example.js8ui.Js8SettingsFragment;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class SoundChoiceListener implements DialogInterface.OnClickListener {
  public final Object primary;
  public final Object secondary;
  public final Object tertiary;

  public SoundChoiceListener(Object primary, Object secondary, Object tertiary) {
    this.primary = primary;
    this.secondary = secondary;
    this.tertiary = tertiary;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Object primary = this.primary;
    Object secondary = this.secondary;
    Object tertiary = this.tertiary;
    String str2 = "";
    List<String> listOf = Js8SettingsFragment.fontFamilies;
    Js8SettingsFragment fragment = (Js8SettingsFragment)primary;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    String key = (String)secondary;
    Intrinsics.checkNotNullParameter(key, "$fileKey");
    str2 = (String)tertiary;
    String str3 = "audio/*";

    switch (which) {
      case 0:
        DraftStore draft = fragment.draft;
        if (draft == null) {
          Intrinsics.throwUninitializedPropertyAccessException("draft");
          throw null;
        }
        draft.values.put(key, "");
        fragment.refresh(true);
        break;
      case 1:
        fragment.pendingText = key;
        fragment.getContentLauncher.launch(new String[]{ str3 });
        break;
      default:
        Uri uri;
        // An empty value plays the default notification sound, since type 2 is
        // RingtoneManager.TYPE_NOTIFICATION; otherwise the string is parsed as a URI.
        if (str2.length() == 0)
          uri = RingtoneManager.getDefaultUri(2);
        else
          uri = Uri.parse(str2);

        Ringtone ringtone = RingtoneManager.getRingtone((Context)fragment.requireContext(), uri);
        // getRingtone can return null for an unusable URI, and in that case nothing plays.
        if (ringtone != null)
          ringtone.play();
        break;
    }
  }
}
