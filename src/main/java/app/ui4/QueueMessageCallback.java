/*
 * The result of ConversationFragment's send (UiSuspendLambda's default branch, joined here): given
 * the stored message's row id, it keeps the id on the fragment, queues "MSG " plus the text for the
 * fragment's callsign on the transmit queue and asks the service to process the queue.
 */
package app.ui4;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garnedor.example.ui.ConversationFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class QueueMessageCallback extends Lambda implements Function1 {
    public final Object captured;
    public final Object capturedArg;

    public QueueMessageCallback(ConversationFragment fragment, String text) {
        super(1);
        this.captured = fragment;
        this.capturedArg = text;
    }

    @Override
    public final Object invoke(Object obj) {
        Object capturedArg = this.capturedArg;
        Object captured = this.captured;
        Long id = (Long) obj;
        ConversationFragment conversationFragment = (ConversationFragment) captured;
        conversationFragment.conversationId = id;

        Object recipient = capturedArg;
        String command = "MSG ".concat((String) recipient);
        TransmitViewModel transmitViewModel = conversationFragment.transmitViewModel;
        // With no transmitViewModel nothing is queued or broadcast: it throws.
        if (transmitViewModel != null) {
            transmitViewModel.enqueue(command, conversationFragment.callsign, 0, false);
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(conversationFragment.requireContext());
            localBroadcastManager.sendBroadcast(new Intent("com.garnedor.example.ACTION_PROCESS_TX_QUEUE"));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("transmitViewModel");
            throw null;
        }

        return Unit.INSTANCE;
    }
}
