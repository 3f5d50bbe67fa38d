/*
 * Receives each result of ConversationFragment's message query: hands the list to the message
 * adapter (then scrolls to the last message) and shows the empty view only while there is none.
 */
package app.ui4;

import app.tasks.TaskDispatcher;

import android.view.View;

import com.garnedor.example.ui.ConversationFragment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MessageListObserver extends Lambda implements Function1 {
    public final ConversationFragment fragment;

    public MessageListObserver(ConversationFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        List list = (List) obj;
        fragment.messageAdapter.submitList(list, new TaskDispatcher(list, 20, fragment));
        fragment.emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        return Unit.INSTANCE;
    }
}
