/*
 * Prepares a frequency-entry dialog when it is shown. The MHz field is validated once straight
 * away and again on every edit through SettingsValidationLambda, using the same fragment, button
 * and layout each time. The confirm button's click is handed to MhzEntryClickListener together
 * with the MHz box, both drop-down lists, the description box, the completion callback and the
 * dialog. Only the MHz field affects whether the button is enabled; the lists and description are
 * handed only to the click listener.
 */
package app.ui3;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import app.receiver.SettingsValidationLambda;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.garnedor.example.js8ui.Js8SettingsFragment;
import app.text.FunctionTextWatcher;

import java.util.List;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SettingsDialogShowListener implements DialogInterface.OnShowListener
{
  public final AlertDialog dialog;
  public final Js8SettingsFragment fragment;
  public final EditText mhzBox;
  public final TextInputLayout mhzLayout;
  /**
   * Stored as J1.k_2 but cast back to I1.l_2 for MhzEntryClickListener.
   */
  public final Lambda onDone;
  public final MaterialAutoCompleteTextView modeList;
  public final MaterialAutoCompleteTextView secondList;
  public final EditText descBox;

  public SettingsDialogShowListener(AlertDialog dialog, Js8SettingsFragment fragment, EditText mhzBox, TextInputLayout mhzLayout, Function1 onDone, MaterialAutoCompleteTextView modeList, MaterialAutoCompleteTextView secondList, EditText descBox)
  {
    this.dialog = dialog;
    this.fragment = fragment;
    this.mhzBox = mhzBox;
    this.mhzLayout = mhzLayout;
    this.onDone = (Lambda) onDone;
    this.modeList = modeList;
    this.secondList = secondList;
    this.descBox = descBox;
  }

  @Override
  public final void onShow(DialogInterface dialogInterface)
  {
    List<String> listOf = Js8SettingsFragment.fontFamilies;
    AlertDialog dialog = this.dialog;
    Js8SettingsFragment fragment = this.fragment;
    EditText mhzBox = this.mhzBox;
    TextInputLayout mhzLayout = this.mhzLayout;
    Lambda onDone = this.onDone;
    MaterialAutoCompleteTextView modeList = this.modeList;
    MaterialAutoCompleteTextView secondList = this.secondList;
    EditText descBox = this.descBox;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    Intrinsics.checkNotNullParameter(mhzBox, "$mhz");
    Intrinsics.checkNotNullParameter(mhzLayout, "$mhzBox");
    Intrinsics.checkNotNullParameter(descBox, "$desc");

    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    // Run before any edit so that a prefilled value sets the button and error state right away.
    Js8SettingsFragment.validateFrequencyInput( fragment,  mhzBox,  button,  mhzLayout);
    // The final 3 is the variant number given to SettingsValidationLambda, and it is built from
    // the same arguments as the initial check above.
    SettingsValidationLambda runnable = new SettingsValidationLambda ( fragment,  mhzBox,  button,  mhzLayout,  3);
    mhzBox.addTextChangedListener(new FunctionTextWatcher(runnable));

    // Replacing the button's own listener keeps the dialog from closing automatically; the dialog
    // is handed to MhzEntryClickListener.
    button.setOnClickListener(new MhzEntryClickListener(fragment,  mhzBox, (Function1)onDone,  modeList,  secondList,  descBox,  dialog));
  }

}
