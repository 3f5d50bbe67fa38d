/*
 * Shows the messages exchanged with one callsign and sends new text to it. The callsign comes from
 * the arguments bundle in z, and every later step uses it. L sets the activity title and wires the
 * list, the send button and the keyboard action. It then observes a database query for this
 * conversation and launches a DeleteAllCoroutine for the callsign. H registers the transmit-state
 * receiver and F unregisters the same object, so these two calls must stay paired. sendMessage
 * reads the input field, clears it, hands the text to a SendMessageCoroutine and observes an E_2
 * for the outcome.
 */
package com.garnedor.example.ui;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.ViewModelProvider;

import kotlin.text.StringsKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import androidx.lifecycle.LifecycleOwner;
import androidx.fragment.app.Fragment;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.garnedor.example.data.MessageDatabase;
import app.ui4.MessageListObserver;
import com.garnedor.example.service.TxStateReceiver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui4.ColorFormatter;
import app.ui4.ConversationsViewModel;
import app.ui4.DecodeDiffCallback;
import app.ui4.DeleteAllCoroutine;
import app.ui4.EditorActionListener;
import app.ui4.MessageAdapter;
import messaging.SendMessageCoroutine;
import app.ui4.TransmitViewModel;
import app.ui4.QueueMessageCallback;

import app.ui4.MessageScrollObserver;

import androidx.room.RoomSQLiteQuery;

import app.ui3.ObserverAdapter;

import app.data.messages.MessageDao_Impl;
import app.data.messages.MessageQueryCallable;
import app.data.messages.MessageRepository;

/**
 * Shows the messages exchanged with one callsign and sends new ones to it.
 */
public final class ConversationFragment extends Fragment {
    /**
     * Empty until z reads the "callsign" argument. L, H and sendMessage all pass this value on, so
     * without that argument they work with the empty string.
     */
    public String callsign = "";

    /**
     * One instance is created with the fragment and reused, which lets F unregister exactly the
     * receiver that H registered.
     */
    public final TxStateReceiver txStateReceiver = new TxStateReceiver(3, this);
    public ConversationsViewModel viewModel;
    public TransmitViewModel transmitViewModel;

    public MessageAdapter messageAdapter;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public TextInputEditText messageInput;
    public FloatingActionButton sendButton;

    public Long conversationId;

    /**
     * Nothing is sent when the field has no Editable or the text is empty after R1.j_2.z1; in both
     * cases the input is left as it was. Otherwise the field is cleared before the send starts.
     * The text sent is the processed copy held in trim, not the raw field content.
     */
    public final void sendMessage() {
        TextInputEditText textInputEditText = this.messageInput;
        // The field is set only in L. Calling this before L ends in an exception rather than
        // quietly doing nothing.
        if (textInputEditText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("messageInput");
            throw null;
        }
        Editable text2 = textInputEditText.getText();
        if (text2 == null) {
            return;
        }
        String trim = StringsKt.trim(text2.toString()).toString();
        if (trim.length() == 0) {
            return;
        }
        TextInputEditText textInputEditText2 = this.messageInput;
        if (textInputEditText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("messageInput");
            throw null;
        }
        Editable text3 = textInputEditText2.getText();
        if (text3 != null) {
            text3.clear();
        }
        ConversationsViewModel conversationsViewModel = this.viewModel;
        if (conversationsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        String str = this.callsign;
        Intrinsics.checkNotNullParameter(str, "to");
        // A new E_2 is made for each send, so the observer registered below is attached only to
        // this send's result holder.
        final MutableLiveData postResult = new MutableLiveData();
        // The outcome is not returned to the caller here. It reaches the fragment only through
        // postResult, which is observed below.
        BuildersKt.launch(ViewModelKt.getViewModelScope(conversationsViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SendMessageCoroutine(conversationsViewModel, str, trim, postResult, null));
        LifecycleOwner owner = getViewLifecycleOwner();
        // The callback is built with the sent text, so the result handler can still refer to it
        // after the input field was cleared.
        final QueueMessageCallback callback = new QueueMessageCallback(this, trim);
        postResult.observe(owner, new ObserverAdapter(callback, 1));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false, so the container supplies only layout parameters and the view is
        // not added to it here.
        return layoutInflater.inflate(2131558447, viewGroup, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removes the registration made in H, using the same receiver object. Without this call
        // the receiver would stay registered after F.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(this.txStateReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts carrying this action reach txStateReceiver.
        intentFilter.addAction("com.garnedor.example.ACTION_TX_STATE");
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(this.txStateReceiver, intentFilter);
        ConversationsViewModel conversationsViewModel = this.viewModel;
        if (conversationsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        String str = this.callsign;
        Intrinsics.checkNotNullParameter(str, "callsign");
        // This is the same DeleteAllCoroutine launch as at the end of L, so it runs again every
        // time H runs, not only when the view is built.
        BuildersKt.launch(ViewModelKt.getViewModelScope(conversationsViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteAllCoroutine(conversationsViewModel, str, null));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // h() may return null, and in that case the title is left unchanged.
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(this.callsign);
        }
        // Both view models come from an n_2 built on Q(). MessagesFragment obtains
        // ConversationsViewModel with the same call.
        this.viewModel = (ConversationsViewModel) new ViewModelProvider(requireActivity()).get(ConversationsViewModel.class);
        this.transmitViewModel = (TransmitViewModel) new ViewModelProvider(requireActivity()).get(TransmitViewModel.class);
        View findViewById = view.findViewById(2131362297);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.recyclerView = (RecyclerView) findViewById;
        View findViewById2 = view.findViewById(2131361991);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.emptyView = (LinearLayout) findViewById2;
        View findViewById3 = view.findViewById(2131362295);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        TextInputLayout textInputLayout = (TextInputLayout) findViewById3;
        View findViewById4 = view.findViewById(2131362294);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.messageInput = (TextInputEditText) findViewById4;
        View findViewById5 = view.findViewById(2131362458);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.sendButton = (FloatingActionButton) findViewById5;
        // The message list uses DecodeDiffCallback(2), while the thread list in MessagesFragment
        // uses 0.
        MessageAdapter messageAdapter = new MessageAdapter(new DecodeDiffCallback(2));
        messageAdapter.clickHandler = ColorFormatter.CLICK_HANDLER;
        this.messageAdapter = messageAdapter;
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        recyclerView.setAdapter(messageAdapter);
        MessageAdapter messageAdapter2 = this.messageAdapter;
        if (messageAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Registered on the adapter's a just after the adapter is attached to the list. It holds
        // this fragment.
        final MessageScrollObserver observer = new MessageScrollObserver(this);
        messageAdapter2.registerAdapterDataObserver(observer);
        FloatingActionButton floatingActionButton = this.sendButton;
        if (floatingActionButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sendButton");
            throw null;
        }
        floatingActionButton.setOnClickListener(v -> sendMessage());
        TextInputEditText textInputEditText = this.messageInput;
        if (textInputEditText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("messageInput");
            throw null;
        }
        textInputEditText.setOnEditorActionListener(new EditorActionListener(0, this));
        ConversationsViewModel conversationsViewModel = this.viewModel;
        if (conversationsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        String str = this.callsign;
        Intrinsics.checkNotNullParameter(str, "callsign");
        // The callsign is handed to the view model's selectedCallsign, but the message list below
        // is queried directly through the repository's DAO.
        conversationsViewModel.selectedCallsign.setValue(str);
        MessageRepository messageRepository = conversationsViewModel.repository;
        messageRepository.getClass();
        // Rows are matched on the ID returned by MessageRepository.toConversationId, not on the
        // raw callsign. Stored rows therefore need IDs built the same way to appear here.
        String b = MessageRepository.toConversationId(str);
        MessageDao_Impl messageDao_Impl = messageRepository.dao;
        messageDao_Impl.getClass();
        // The query declares one bound parameter, and ORDER BY timestamp ASC puts the oldest
        // message at the top of the list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM messages WHERE conversationId = ? ORDER BY timestamp ASC", 1);
        // Parameter indexes start at 1, which matches the single ? in the SQL.
        query.bindString(1, b);
        MessageDatabase messageDatabase = messageDao_Impl.database;
        // Only the messages table is named in the table list passed with the callable.
        String[] strArr = {"messages"};
        MessageQueryCallable callable = new MessageQueryCallable(messageDao_Impl, query, 1);
        LiveData liveData = messageDatabase.getInvalidationTracker().createLiveData(strArr, callable);
        LifecycleOwner owner = getViewLifecycleOwner();
        MessageListObserver callback = new MessageListObserver(this);
        // Each query result goes to a MessageListObserver that holds this fragment. It is wrapped in
        // ObserverAdapter the same way as the send result in sendMessage.
        liveData.observe(owner, new ObserverAdapter(callback, 1));
        ConversationsViewModel conversationsViewModel2 = this.viewModel;
        if (conversationsViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        String str3 = this.callsign;
        Intrinsics.checkNotNullParameter(str3, "callsign");
        BuildersKt.launch(ViewModelKt.getViewModelScope(conversationsViewModel2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteAllCoroutine(conversationsViewModel2, str3, null));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        String string;
        // super.z runs first, and only then is the callsign taken from this.f.
        super.onCreate(bundle);
        BaseBundle bundle2 = getArguments();
        String str;
        // A missing bundle and a missing key both give "", so callsign is never null.
        if (bundle2 != null && (string = bundle2.getString("callsign")) != null) {
            str = string;
        } else {
            str = "";
        }
        this.callsign = str;
    }
}
