/*
 * Handles dialog button presses for several screens; the action code says what target is and what
 * to do with it. Codes 0 to 6 cast target to a Context, a ListRemoveAction, the settings fragment,
 * a CancelAwareDialogFragment or a DecodeFragment, and any other code treats it as a
 * MonitorFragment picking a frequency. A target of the wrong type for its code fails with a
 * ClassCastException.
 */
package app.ui3;

import com.google.android.material.snackbar.Snackbar;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import app.ui4.DecodeViewModel;
import com.garnedor.example.js8ui.Js8SettingsFragment;
import com.garnedor.example.service.JS8EngineService;
import com.garnedor.example.ui.DecodeFragment;
import com.garnedor.example.ui.MonitorFragment;

import java.util.List;

/** Click handler for dialog buttons. */
public final class DialogClickListener implements DialogInterface.OnClickListener {
  public final int action;
  public final Object target;

  public DialogClickListener(int action, Object target) {
    this.action = action;
    this.target = target;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Object target = this.target;
    switch (this.action) {
      case 0:
        Context context = (Context) target;
        Intrinsics.checkNotNullParameter(context, "$context");
        context.startService(
            new Intent(context, JS8EngineService.class)
                .setAction("com.garnedor.example.ACTION_RIG_RETRY"));
        break;
      case 1:
        ((ListRemoveAction) target).invoke();
        break;
      case 2:
        ((ListRemoveAction) target).invoke();
        break;
      case 3:
        ((ListRemoveAction) target).invoke();
        break;
      case 4:
        Js8SettingsFragment fragment = (Js8SettingsFragment) target;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        SettingsFactory factory = SettingsFactory.INSTANCE;
        // Overwrites the saved frequencies with those from SettingsFactory.defaultValues, passing
        // null as its second argument.
        Js8SettingsFragment.saveFrequencies(fragment, SettingsFactory.defaultValues(fragment.requireContext(), null));
        break;
      case 5:
        CancelAwareDialogFragment cancelAwareDialogFragment = (CancelAwareDialogFragment) target;
        Intrinsics.checkNotNullParameter(cancelAwareDialogFragment, "this$0");
        cancelAwareDialogFragment.cancelled = true;
        break;
      case 6:
        DecodeFragment decodeFragment = (DecodeFragment) target;
        Intrinsics.checkNotNullParameter(decodeFragment, "this$0");
        DecodeViewModel viewModel = decodeFragment.viewModel;
        if (viewModel == null) {
          Intrinsics.throwUninitializedPropertyAccessException("viewModel");
          throw null;
        }
        // Clears the stored decodes, then sets decodesLive to w1.q_2.a and shows "Decodes cleared"
        // on the fragment's view.
        viewModel.decodes.clear();
        EmptyList emptyList = EmptyList.INSTANCE;
        viewModel.decodesLive.setValue(emptyList);
        Snackbar snackbar = Snackbar.make(decodeFragment.requireView(), "Decodes cleared", -1);
        snackbar.show();
        break;
      default:
        MonitorFragment frag = (MonitorFragment) target;
        Intrinsics.checkNotNullParameter(frag, "this$0");
        dialog.dismiss();
        // which is the chosen list position; dialog buttons report negative values such as
        // BUTTON_POSITIVE (-1), so the range check keeps them out, and picking the current entry
        // only dismisses. With four frequencies, which 2 and selectedIndex 0 goes ahead.
        if (which != frag.selectedIndex && which >= 0 && which < ((List) frag.frequencyValues).size()) {
          frag.selectFrequency(which, true);
          String id = (String) ((List) frag.frequencyValues).get(which);
          Long hz = StringsKt.toLongOrNull(id);
          // selectFrequency has already run; the choice is logged and sent to the service only
          // when R1.q_2.M0 gives a non-null value for the entry.
          if (hz != null) {
            long longValue = hz;
            Log.d(
                "MonitorFragment",
                "Frequency selected: " + ((List) frag.frequencyLabels).get(which) + " (" + longValue + " Hz)");
            Intent intent =
                new Intent(frag.requireContext(), JS8EngineService.class)
                    .setAction("com.garnedor.example.ACTION_SET_FREQUENCY");
            intent.putExtra("frequency_hz", longValue);
            frag.requireContext().startService(intent);
          }
        }
        break;
    }
  }
}
