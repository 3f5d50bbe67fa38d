/*
 * One callback type serves MessagesFragment in three modes, chosen when it is built. Mode 0 opens
 * a conversation on click, mode 1 offers its actions on a long click, and any other mode receives
 * a new conversation list. Modes 0 and 1 take a ConversationItem: mode 0 passes its callsign to
 * navigation in a bundle, and mode 1 builds the options dialog whose clicks go to
 * ConversationClickListener. The list mode hands the list to the fragment's adapter and switches
 * between the empty-state view and the list view.
 */
package app.ui4;

import android.os.Bundle;
import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.navigation.fragment.NavHostFragment;
import com.garnedor.example.ui.MessagesFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.data.messages.ConversationItem;
import androidx.recyclerview.widget.ListAdapter;

import java.util.List;
import kotlin.Unit;

public final class ConversationActionHandler extends Lambda implements Function1 {
    public final int mode;
    public final MessagesFragment fragment;

    public ConversationActionHandler(MessagesFragment messagesFragment, int i) {
        super(1);
        this.mode = i;
        this.fragment = messagesFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                ConversationItem conversationItem = (ConversationItem) obj;
                Intrinsics.checkNotNullParameter(conversationItem, "conversation");
                MessagesFragment messagesFragment = this.fragment;
                messagesFragment.getClass();
                Bundle bundle = new Bundle();
                // The destination reads the conversation through the "callsign" key, so this key
                // string must match on both sides.
                bundle.putString("callsign", conversationItem.callsign);
                NavHostFragment.findNavController(messagesFragment).navigate(2131361858, bundle, null);
                return Unit.INSTANCE;
            }
            case 1: {
                ConversationItem conversationItem = (ConversationItem) obj;
                Intrinsics.checkNotNullParameter(conversationItem, "conversation");
                // This builds a one-item list, so index 0 is the only choice;
                // ConversationClickListener in mode 0 treats it as the request that leads to the
                // confirmation dialog.
                String[] items = new String[1];
                MessagesFragment messagesFragment = this.fragment;
                items[0] = messagesFragment.getString(2131951747);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(messagesFragment.requireContext());
                String callsign = conversationItem.callsign;
                builder.setTitle(callsign);
                builder.setItems((CharSequence[]) items, new ConversationClickListener(messagesFragment, callsign, 0));
                builder.show();
                // Returns TRUE, unlike the other modes, to report the long click as handled.
                return Boolean.TRUE;
            }
            default: {
                // The list goes to the adapter first, and then visibility is switched. An empty
                // list shows emptyState (0, VISIBLE) and hides the recycler view (8, GONE); any
                // other list does the reverse. Every one of these fragment fields must be set, or
                // this mode throws at the first one that is missing.
                List list = (List) obj;
                ListAdapter adapter = this.fragment.conversationAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                adapter.submitList(list, null);
                if (list.isEmpty()) {
                    View view = this.fragment.emptyState;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("emptyState");
                        throw null;
                    }
                    view.setVisibility(0);
                    View view2 = this.fragment.recyclerView;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                        throw null;
                    }
                    view2.setVisibility(8);
                } else {
                    View view3 = this.fragment.emptyState;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("emptyState");
                        throw null;
                    }
                    view3.setVisibility(8);
                    View view4 = this.fragment.recyclerView;
                    if (view4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                        throw null;
                    }
                    view4.setVisibility(0);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
