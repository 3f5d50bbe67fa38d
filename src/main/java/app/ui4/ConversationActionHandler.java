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

import I1.l_2;
import J1.j_2;
import J1.k_2;
import com.garnedor.example.service.NavHelper;
import com.garnedor.example.ui.MessagesFragment;
import N0.b_2;
import g.d_2;
import app.data.messages.ConversationItem;
import n0.N_2;

import java.util.List;

public final class ConversationActionHandler extends k_2 implements l_2 {
    public final int mode;
    public final MessagesFragment fragment;

    public ConversationActionHandler(MessagesFragment messagesFragment, int i) {
        super(1);
        this.mode = i;
        this.fragment = messagesFragment;
    }

    @Override
    public final Object i(Object obj) {
        switch (this.mode) {
            case 0: {
                ConversationItem conversationItem = (ConversationItem) obj;
                j_2.e("conversation", conversationItem);
                MessagesFragment messagesFragment = this.fragment;
                messagesFragment.getClass();
                Bundle bundle = new Bundle();
                // The destination reads the conversation through the "callsign" key, so this key
                // string must match on both sides.
                bundle.putString("callsign", conversationItem.callsign);
                NavHelper.findNavController(messagesFragment).j(2131361858, bundle, null);
                return v1.i.c;
            }
            case 1: {
                ConversationItem conversationItem = (ConversationItem) obj;
                j_2.e("conversation", conversationItem);
                // This builds a one-item list, so index 0 is the only choice;
                // ConversationClickListener in mode 0 treats it as the request that leads to the
                // confirmation dialog.
                String[] items = new String[1];
                MessagesFragment messagesFragment = this.fragment;
                items[0] = messagesFragment.n(2131951747);
                b_2 builder = new b_2(messagesFragment.R());
                d_2 alertParams = (d_2) builder.b;
                String callsign = conversationItem.callsign;
                alertParams.d = callsign;
                builder.i((CharSequence[]) items, new ConversationClickListener(messagesFragment, callsign, 0));
                builder.h();
                // Returns TRUE, unlike the other modes, to report the long click as handled.
                return Boolean.TRUE;
            }
            default: {
                // The list goes to the adapter first, and then visibility is switched. An empty
                // list shows emptyState (0, VISIBLE) and hides the recycler view (8, GONE); any
                // other list does the reverse. Every one of these fragment fields must be set, or
                // this mode throws at the first one that is missing.
                List list = (List) obj;
                N_2 adapter = this.fragment.adapter;
                if (adapter == null) {
                    j_2.h("adapter");
                    throw null;
                }
                adapter.d.b(list, null);
                if (list.isEmpty()) {
                    View view = this.fragment.emptyState;
                    if (view == null) {
                        j_2.h("emptyState");
                        throw null;
                    }
                    view.setVisibility(0);
                    View view2 = this.fragment.recyclerView;
                    if (view2 == null) {
                        j_2.h("recyclerView");
                        throw null;
                    }
                    view2.setVisibility(8);
                } else {
                    View view3 = this.fragment.emptyState;
                    if (view3 == null) {
                        j_2.h("emptyState");
                        throw null;
                    }
                    view3.setVisibility(8);
                    View view4 = this.fragment.recyclerView;
                    if (view4 == null) {
                        j_2.h("recyclerView");
                        throw null;
                    }
                    view4.setVisibility(0);
                }
                return v1.i.c;
            }
        }
    }
}
