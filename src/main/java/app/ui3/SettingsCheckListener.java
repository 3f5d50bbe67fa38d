/*
 * Writes a settings switch's new state into the fragment's draft as the string "true" or "false".
 * The action code decides how arg is read: 0 means a preference key put straight into draft.cache,
 * any other value a SettingField written through PrefsStore.write, which may also rebuild the
 * form.
 */
package app.ui3;

import android.view.View;
import android.widget.CompoundButton;

import com.garnedor.example.js8ui.Js8SettingsFragment;
import kotlin.jvm.internal.Intrinsics;

/** Checked-change handler for settings switches. */
public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
  public final int action;
  public final Js8SettingsFragment fragment;
  public final Object arg;

  public SettingsCheckListener(Js8SettingsFragment fragment, Object arg, int action) {
    this.action = action;
    this.fragment = fragment;
    this.arg = arg;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean checked) {
    Object arg = this.arg;
    Js8SettingsFragment fragment = this.fragment;
    switch (this.action) {
      case 0:
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(arg, "$key");
        Intrinsics.checkNotNullParameter(button, "<anonymous parameter 0>");
        PrefsStore draft = fragment.draft;
        if (draft == null) {
          Intrinsics.throwUninitializedPropertyAccessException("draft");
          throw null;
        }
        draft.cache.put((String) arg, String.valueOf(checked));
        break;
      default:
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        SettingItem field = (SettingItem) arg;
        Intrinsics.checkNotNullParameter(field, "$f");
        Intrinsics.checkNotNullParameter(button, "<anonymous parameter 0>");
        PrefsStore store = fragment.draft;
        if (store == null) {
          Intrinsics.throwUninitializedPropertyAccessException("draft");
          throw null;
        }
        store.write(field, String.valueOf(checked));
        // Keys in relayoutKeys, plus js8cfg_swl, change the form itself, so a SettingsTask with
        // code 4 is posted to the content view and runs after this callback returns rather than
        // inside it.
        if (SettingsFactory.relayoutKeys.contains(field.key)
            || Intrinsics.areEqual(field.key, "js8cfg_swl")) {
          View content = fragment.content;
          if (content == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
          }
          content.post(new SettingsRunnable(fragment, 4));
        }
        break;
    }
  }
}
