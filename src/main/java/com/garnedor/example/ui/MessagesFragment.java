/*
 * Lists conversation threads and lets the user open them or start a new one. L finds the list, the
 * empty view and the add button. It builds a ThreadListAdapter whose tap and long-press handlers
 * are ConversationActionHandler instances told apart by their second argument. It then observes
 * conversationsLiveData through an ObserverAdapter that wraps a third handler. Every handler and
 * listener is given this fragment.
 */
package com.garnedor.example.ui;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.ViewModelProvider;

import androidx.lifecycle.LifecycleOwner;
import androidx.fragment.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui4.NewConversationClickListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ui4.ConversationActionHandler;
import app.ui4.ConversationsViewModel;
import app.ui4.DecodeDiffCallback;
import app.ui4.ThreadListAdapter;

import app.ui3.ObserverAdapter;

/**
 * Provides the user interface for the list of JS8Call conversation threads.
 *
 * conversationAdapter            Binds the individual conversation thread items to the recycler view.
 * emptyState                     The UI element displayed when there are no conversation threads.
 * newMessageFab                  The Floating Action Button used to start a new conversation thread.
 * recyclerView                   The RecyclerView container displaying the list of conversations.
 * viewModel                      Shared ViewModel for managing conversation data.
 *
 * A                              Inflates the layout for the Messages fragment.
 * L                              Initializes UI components, sets up the RecyclerView and LiveData observer, and handles New Conversation FAB clicks.
 */

public final class MessagesFragment extends Fragment {
    public ConversationsViewModel viewModel;
    public ThreadListAdapter conversationAdapter;
    public RecyclerView recyclerView;
    public LinearLayout emptyState;
    public FloatingActionButton newMessageFab;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Only inflates the layout. All fields stay null until L fills them.
        return layoutInflater.inflate(2131558455, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Obtained with the same n_2(Q()).g call that ConversationFragment uses for this view
        // model.
        this.viewModel = (ConversationsViewModel) new ViewModelProvider(requireActivity()).get(ConversationsViewModel.class);
        View findViewById = view.findViewById(2131361935);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.recyclerView = (RecyclerView) findViewById;
        // ConversationFragment uses the same view ID for its empty view. The cast to LinearLayout
        // fails if this layout gives that ID to another view type.
        View findViewById2 = view.findViewById(2131361991);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.emptyState = (LinearLayout) findViewById2;
        View findViewById3 = view.findViewById(2131362360);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.newMessageFab = (FloatingActionButton) findViewById3;
        // The thread list uses DecodeDiffCallback(0), unlike the 2 passed for the message list in
        // ConversationFragment.
        ThreadListAdapter threadListAdapter = new ThreadListAdapter(new DecodeDiffCallback(0));
        // Mode 0 handles taps and mode 1 handles long presses. Mode 2 is used for the data
        // observer at the end of L.
        threadListAdapter.clickHandler = new ConversationActionHandler(this, 0);
        threadListAdapter.longClickHandler = new ConversationActionHandler(this, 1);
        this.conversationAdapter = threadListAdapter;
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        // The adapter is attached before conversationsLiveData is observed, so it is already in
        // place when the observer is added.
        recyclerView.setAdapter(threadListAdapter);
        FloatingActionButton floatingActionButton = this.newMessageFab;
        if (floatingActionButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("newMessageFab");
            throw null;
        }
        // The new-conversation button gets its own k_2 bound to this fragment, built with 13.
        // ConversationFragment's send button uses 10.
        floatingActionButton.setOnClickListener(new NewConversationClickListener(this));
        ConversationsViewModel conversationsViewModel = this.viewModel;
        if (conversationsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        LifecycleOwner owner = getViewLifecycleOwner();
        // List updates go through an ObserverAdapter built with 6, where ConversationFragment
        // uses 1. The observer is registered with the owner
        // returned by q().
        ConversationActionHandler observer = new ConversationActionHandler(this, 2);
        ObserverAdapter task = new ObserverAdapter(observer, 6);
        conversationsViewModel.conversationsLiveData.observe(owner, task);
    }
}
