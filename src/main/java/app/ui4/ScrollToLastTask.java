/*
 * Runs once a new message list is shown in ConversationFragment (TaskDispatcher's default branch,
 * joined here): scrolls the list to its last message.
 */
package app.ui4;

import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.example.ui.ConversationFragment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollToLastTask implements Runnable {
    public final Object first;
    public final Object second;

    public ScrollToLastTask(List items, ConversationFragment fragment) {
        this.first = items;
        this.second = fragment;
    }

    @Override
    public final void run() {
        ConversationFragment fragment = (ConversationFragment) this.second;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        List items = (List) this.first;
        Intrinsics.checkNotNull(items);

        // Scrolls to the last item, so five items go to position 4; a missing recyclerView
        // ends in throw null, which raises a NullPointerException.
        if (!items.isEmpty()) {
            RecyclerView recyclerView = fragment.recyclerView;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                throw null;
            }
            recyclerView.scrollToPosition(items.size() - 1);
        }
    }
}
