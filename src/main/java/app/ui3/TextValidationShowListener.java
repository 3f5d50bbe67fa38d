/*
 * When the dialog is shown, its confirm button starts disabled, and a ButtonEnableTextWatcher then
 * sets it after each edit according to whether the text appears in the given list.
 */
package app.ui3;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;
import androidx.appcompat.app.AlertDialog;

public final class TextValidationShowListener implements DialogInterface.OnShowListener
{
  public final AlertDialog dialog;
  public final EditText textBox;
  public final List list;

  public TextValidationShowListener(AlertDialog dialog, EditText textBox, List list)
  {
    this.dialog = dialog;
    this.textBox = textBox;
    this.list = list;
  }

  @Override
  public final void onShow(DialogInterface dialogInterface)
  {
    AlertDialog dialog = this.dialog;
    EditText textBox = this.textBox;
    List list = this.list;

    Button button = dialog.getButton(-1);
    // The button stays disabled until the first edit, so an untouched box cannot be confirmed.
    button.setEnabled(false);
    textBox.addTextChangedListener(new ButtonEnableTextWatcher( button,  list));
  }
}
