/*
 * The transmit-state receiver of ConversationFragment (kind 3, the only kind built): when the
 * service reports a transmission "finished", the message the thread last queued (the fragment's
 * conversationId, its row id) is marked sent (status 1).
 */
package com.garnedor.example.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ViewModelKt;

import com.garnedor.example.ui.ConversationFragment;

import app.ui4.ConversationsViewModel;
import app.ui4.MarkSentCoroutine;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class TxStateReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public TxStateReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConversationFragment fragment = (ConversationFragment) target;
        Long id = fragment.conversationId;
        ConversationsViewModel viewModel = fragment.viewModel;
        if (id == null || viewModel == null || !"finished".equals(intent.getStringExtra("tx_state"))) {
            return;
        }
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MarkSentCoroutine(viewModel, id));
    }
}
