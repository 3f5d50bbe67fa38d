/*
 * Wires up a schedule-entry dialog when it is shown. The MHz, start ("at") and end ("until")
 * fields are validated once straight away, and then each field gets a text watcher that runs its
 * own SaveSettingsTask. The confirm button's click is handed to DialogClickHandler. The watchers,
 * the initial check and the click handler all share the same button, layouts and state object, so
 * they all act on one consistent view of the input.
 */
package app.ui3;

import kotlin.text.Regex;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import app.text.FunctionTextWatcher;
import com.google.android.material.textfield.TextInputLayout;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.List;

public final class FrequencyDialogShowListener implements DialogInterface.OnShowListener
{
  public final AlertDialog dialog;
  public final Js8SettingsFragment fragment;
  public final EditText mhzBox;
  public final EditText atBox;
  public final EditText untilBox;
  public final Regex state;
  public final TextInputLayout mhzLayout;
  public final TextInputLayout atLayout;
  public final TextInputLayout untilLayout;
  /**
   * Stored as J1.k_2 but cast back to I1.l_2 when it is passed to DialogClickHandler.
   */
  public final Lambda onDone;
  public final EditText descBox;

  public FrequencyDialogShowListener(AlertDialog dialog, Js8SettingsFragment fragment, EditText mhzBox, EditText atBox, EditText untilBox, Regex state, TextInputLayout mhzLayout, TextInputLayout atLayout, TextInputLayout untilLayout, Function1 onDone, EditText descBox)
  {
    this.dialog = dialog;
    this.fragment = fragment;
    this.mhzBox = mhzBox;
    this.atBox = atBox;
    this.untilBox = untilBox;
    this.state = state;
    this.mhzLayout = mhzLayout;
    this.atLayout = atLayout;
    this.untilLayout = untilLayout;
    this.onDone = (Lambda) onDone;
    this.descBox = descBox;
  }

  @Override
  public final void onShow(DialogInterface dialogInterface)
  {
    List<String> listOf = Js8SettingsFragment.fontFamilies;
    AlertDialog dialog = this.dialog;
    Js8SettingsFragment fragment = this.fragment;
    EditText mhzBox = this.mhzBox;
    EditText atBox = this.atBox;
    EditText untilBox = this.untilBox;
    Regex state = this.state;
    TextInputLayout mhzLayout = this.mhzLayout;
    TextInputLayout atLayout = this.atLayout;
    TextInputLayout untilLayout = this.untilLayout;
    Lambda onDone = this.onDone;
    EditText descBox = this.descBox;

    Intrinsics.checkNotNullParameter(fragment, "this$0");
    Intrinsics.checkNotNullParameter(mhzBox, "$mhz");
    Intrinsics.checkNotNullParameter(atBox, "$at");
    Intrinsics.checkNotNullParameter(untilBox, "$until");
    Intrinsics.checkNotNullParameter(mhzLayout, "$mhzBox");
    Intrinsics.checkNotNullParameter(atLayout, "$atBox");
    Intrinsics.checkNotNullParameter(untilLayout, "$untilBox");
    Intrinsics.checkNotNullParameter(descBox, "$desc");

    // Fetched once here so that validation can enable or disable it and so its click can be taken
    // over.
    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

    // Running the check before any typing sets the button and error state for whatever values the
    // fields already hold.
    Js8SettingsFragment.validateScheduleInput(fragment, mhzBox, state, atBox, untilBox, button, mhzLayout, atLayout, untilLayout);
    // Each field gets its own task, told apart by the last argument: 0 is attached to the MHz box,
    // 1 to the at box and 2 to the until box.
    SaveSettingsTask callback = new SaveSettingsTask( fragment, 
                                  mhzBox,
                                  state,
                                  atBox,
                                  untilBox,
                                  button,
                                  mhzLayout,
                                  atLayout,
                                  untilLayout,
                                  0);

    mhzBox.addTextChangedListener(new FunctionTextWatcher(callback));

    callback = new SaveSettingsTask( fragment, 
                 mhzBox,
                 state,
                 atBox,
                 untilBox,
                 button,
                 mhzLayout,
                 atLayout,
                 untilLayout,
                 1);

    atBox.addTextChangedListener(new FunctionTextWatcher(callback));

    callback = new SaveSettingsTask( fragment, 
                 mhzBox,
                 state,
                 atBox,
                 untilBox,
                 button,
                 mhzLayout,
                 atLayout,
                 untilLayout,
                 2);

    untilBox.addTextChangedListener(new FunctionTextWatcher( callback));

    // Setting the listener on the button itself replaces the dialog's own dismiss-on-click
    // handling, so DialogClickHandler receives the dialog and controls when it closes.
    button.setOnClickListener(new DialogClickHandler( fragment,  mhzBox,  atBox,  untilBox,  state,  (Function1) onDone,  descBox,  dialog));
  }

}
