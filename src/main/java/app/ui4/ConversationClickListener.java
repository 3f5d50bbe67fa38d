/*
 * Answers clicks in the conversation dialogs of MessagesFragment. Mode 0 handles the options list:
 * choosing its first item opens a confirmation dialog whose OK button is wired to a new listener
 * in mode 1. Any other mode acts on the confirmation. It hands a DeleteConversationTask for the
 * callsign, built with the fragment's view model, to t_2.f, and then shows a short notice on the
 * fragment's view.
 */
package app.ui4;

import android.content.DialogInterface;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlinx.coroutines.BuildersKt;
import androidx.lifecycle.ViewModelKt;
import com.garnedor.example.ui.MessagesFragment;
import com.google.android.material.snackbar.Snackbar;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class ConversationClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MessagesFragment fragment;
    public final String callsign;

    public ConversationClickListener(MessagesFragment fragment, String str, int i) {
        this.mode = i;
        this.fragment = fragment;
        this.callsign = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String callsign = this.callsign;
        MessagesFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(callsign, "$callsign");
                // Only the first item, index 0, leads anywhere; any other index closes the list
                // with no further effect.
                if (which == 0) {
                    // Ask for confirmation before acting on the conversation
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
                    builder.setTitle(2131951747);
                    // The message is a formatted resource with the callsign filled in. The title
                    // reuses the resource that ConversationActionHandler shows as the option
                    // label.
                    builder.setMessage(fragment.getString(2131951746, callsign));
                    builder.setPositiveButton(android.R.string.ok, new ConversationClickListener(fragment, callsign, 1));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                    break;
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(callsign, "$callsign");
                ConversationsViewModel viewModel = fragment.viewModel;
                // If the fragment's viewModel is unset, this branch throws before any task is
                // started.
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteConversationTask(viewModel, callsign));
                View view = fragment.requireView();
                Snackbar.make(view, view.getResources().getText(2131951748), -1).show();
                break;
        }
    }
}
