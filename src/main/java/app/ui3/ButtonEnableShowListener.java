/*
 * When the dialog is shown, the confirm button's enabled state is set from canEnable and its click
 * goes to a TimeDriftClickListener that carries both callbacks. A ButtonEnableTextWatcher re-asks
 * canEnable after every edit, and the text box gets focus.
 */
package app.ui3;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import android.content.DialogInterface;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.List;

public final class ButtonEnableShowListener implements DialogInterface.OnShowListener
{
  public final AlertDialog dialog;
  /**
   * Stored as J1.k_2 and used as an I1.a_2 whose c() result is cast to Boolean.
   */
  public final Lambda canEnable;
  public final TextInputEditText textBox;
  public final Lambda onCheck;
  public final Js8SettingsFragment fragment;

  public ButtonEnableShowListener(AlertDialog dialog, Function0 canEnable, TextInputEditText textBox, Function0 onCheck, Js8SettingsFragment fragment)
  {
    this.dialog = dialog;
    this.canEnable = (Lambda) canEnable;
    this.textBox = textBox;
    this.onCheck = (Lambda) onCheck;
    this.fragment = fragment;
  }

  @Override
  public final void onShow(DialogInterface dialogInterface)
  {
    List<String> listOf = Js8SettingsFragment.fontFamilies;
    AlertDialog dialog = this.dialog;
    Lambda canEnable = this.canEnable;
    TextInputEditText textBox = this.textBox;
    Lambda onCheck = this.onCheck;
    Js8SettingsFragment fragment = this.fragment;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    // The initial state comes from canEnable before any edit, so a prefilled acceptable value can
    // be confirmed straight away.
    button.setEnabled((Boolean) ((Function0) canEnable).invoke());
    button.setOnClickListener(new TimeDriftClickListener((Function0) canEnable, (Function0) onCheck, dialog, fragment));
    // The same canEnable is asked again after every edit, which keeps the button in step with the
    // text.
    textBox.addTextChangedListener(new ButtonEnableTextWatcher( button,  (Function0) canEnable));
    textBox.requestFocus();
  }

}
