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

import J1.j_2;
import N0.b_2;
import S1.t_2;
import androidx.lifecycle.Q_2;
import com.garnedor.example.ui.MessagesFragment;
import app.feedback.k_2;
import g.d_2;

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
                j_2.e("this$0", fragment);
                j_2.e("$callsign", callsign);
                // Only the first item, index 0, leads anywhere; any other index closes the list
                // with no further effect.
                if (which == 0) {
                    // Ask for confirmation before acting on the conversation
                    b_2 builder = new b_2(fragment.R());
                    d_2 alertParams = (d_2) builder.b;
                    alertParams.d = alertParams.a.getText(2131951747);
                    // The message is a formatted resource with the callsign filled in. The title
                    // reuses the resource that ConversationActionHandler shows as the option
                    // label.
                    alertParams.f = fragment.o(2131951746, callsign);
                    builder.l(android.R.string.ok, new ConversationClickListener(fragment, callsign, 1));
                    builder.j();
                    builder.h();
                    break;
                }
                break;
            default:
                j_2.e("this$0", fragment);
                j_2.e("$callsign", callsign);
                ConversationsViewModel viewModel = fragment.viewModel;
                // If the fragment's viewModel is unset, this branch throws before any task is
                // started.
                if (viewModel == null) {
                    j_2.h("viewModel");
                    throw null;
                }
                t_2.f(Q_2.f(viewModel), null, new DeleteConversationTask(viewModel, callsign, null), 3);
                View view = fragment.S();
                int[] snackbarAttrs = k_2.C;
                k_2.f(view, view.getResources().getText(2131951748), -1).h();
                break;
        }
    }
}
