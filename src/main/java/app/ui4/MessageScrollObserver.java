/*
 * Watches ConversationFragment's message adapter: when rows are inserted (a message arrives or is
 * sent) the list scrolls to the newest one.
 */
package app.ui4;

import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.example.ui.ConversationFragment;

public final class MessageScrollObserver extends RecyclerView.AdapterDataObserver {
    public final ConversationFragment fragment;

    public MessageScrollObserver(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        fragment.recyclerView.scrollToPosition(positionStart + itemCount - 1);
    }
}
