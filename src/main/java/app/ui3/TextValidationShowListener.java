/*
 * When the dialog is shown, its confirm button starts disabled, and a ButtonEnableTextWatcher then
 * sets it after each edit according to whether the text appears in the given list.
 */
package app.ui3;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

public final class TextValidationShowListener implements DialogInterface.OnShowListener
{
  public final g.g_2 dialog;
  public final EditText textBox;
  public final List list;

  public TextValidationShowListener(g.g_2 dialog, EditText textBox, List list)
  {
    this.dialog = dialog;
    this.textBox = textBox;
    this.list = list;
  }

  @Override
  public final void onShow(DialogInterface dialogInterface)
  {
    g.g_2 dialog = this.dialog;
    EditText textBox = this.textBox;
    List list = this.list;

    Button button = dialog.e(-1);
    // The button stays disabled until the first edit, so an untouched box cannot be confirmed.
    button.setEnabled(false);
    textBox.addTextChangedListener(new ButtonEnableTextWatcher( button,  list));
  }
}
