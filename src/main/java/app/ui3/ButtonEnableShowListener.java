/*
 * When the dialog is shown, the confirm button's enabled state is set from canEnable and its click
 * goes to a TimeDriftClickListener that carries both callbacks. A ButtonEnableTextWatcher re-asks
 * canEnable after every edit, and the text box gets focus.
 */
package app.ui3;

import android.content.DialogInterface;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.List;

public final class ButtonEnableShowListener implements DialogInterface.OnShowListener
{
  public final g.g_2 dialog;
  /**
   * Stored as J1.k_2 and used as an I1.a_2 whose c() result is cast to Boolean.
   */
  public final J1.k_2 canEnable;
  public final TextInputEditText textBox;
  public final J1.k_2 onCheck;
  public final Js8SettingsFragment fragment;

  public ButtonEnableShowListener(g.g_2 dialog, I1.a_2 canEnable, TextInputEditText textBox, I1.a_2 onCheck, Js8SettingsFragment fragment)
  {
    this.dialog = dialog;
    this.canEnable = (J1.k_2) canEnable;
    this.textBox = textBox;
    this.onCheck = (J1.k_2) onCheck;
    this.fragment = fragment;
  }

  @Override
  public final void onShow(DialogInterface dialogInterface)
  {
    List<String> listOf = Js8SettingsFragment.fontFamilies;
    g.g_2 dialog = this.dialog;
    J1.k_2 canEnable = this.canEnable;
    TextInputEditText textBox = this.textBox;
    J1.k_2 onCheck = this.onCheck;
    Js8SettingsFragment fragment = this.fragment;
    J1.j_2.e("this$0", fragment);
    Button button = dialog.e(DialogInterface.BUTTON_POSITIVE);
    // The initial state comes from canEnable before any edit, so a prefilled acceptable value can
    // be confirmed straight away.
    button.setEnabled((Boolean) ((I1.a_2) canEnable).c());
    button.setOnClickListener(new TimeDriftClickListener((I1.a_2) canEnable, (I1.a_2) onCheck, dialog, fragment));
    // The same canEnable is asked again after every edit, which keeps the button in step with the
    // text.
    textBox.addTextChangedListener(new ButtonEnableTextWatcher( button,  (I1.a_2) canEnable));
    textBox.requestFocus();
  }

}
