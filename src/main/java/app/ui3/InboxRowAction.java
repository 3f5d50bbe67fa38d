/*
 * Handles two kinds of inbox events, chosen by a mode fixed at construction. Mode 0 takes a tapped
 * row, looks up the matching message in the fragment's pending selection, shows its text in the
 * label, and launches InboxRequestCoroutine through S1.t_2.f if the message is unread. Any other
 * mode takes a list of ids, launches InboxParseCoroutine with them and clears the label.
 */
package app.ui3;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.widget.TextView;

import com.garnedor.example.js8ui.Js8InboxFragment;

import app.data.messages.MessageEntity;

import java.util.Iterator;
import java.util.List;

public final class InboxRowAction extends Lambda implements Function1 {
    public final int mode;
    public final Js8InboxFragment fragment;
    public final TextView label;

    public InboxRowAction(Js8InboxFragment js8InboxFragment, TextView textView, int i) {
        super(1);
        this.mode = i;
        this.fragment = js8InboxFragment;
        this.label = textView;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.mode;
        Js8InboxFragment js8InboxFragment = this.fragment;
        TextView textView = this.label;
        switch (i) {
            case 0: {
                ChatItem inboxItem = (ChatItem) obj;
                Intrinsics.checkNotNullParameter(inboxItem, "row");
                MessageEntity messageEntity;
                // The search is linear and stops at the first match. Ids are compared as strings
                // because the entity id is converted with String.valueOf and the row id is already
                // a string.
                Iterator it = ((Iterable) js8InboxFragment.pendingSelection).iterator();
                while (true) {
                    if (it.hasNext()) {
                        Object next = it.next();
                        if (Intrinsics.areEqual(String.valueOf(((MessageEntity) next).id), inboxItem.id)) {
                            messageEntity = (MessageEntity) next;
                            break;
                        }
                    } else {
                        messageEntity = null;
                        break;
                    }
                }
                // A row with no matching message leaves the label unchanged and starts no
                // coroutine.
                if (messageEntity != null) {
                    textView.setText(messageEntity.text);
                    // Messages already marked read get no InboxRequestCoroutine, so opening them
                    // again does no further work.
                    if (!messageEntity.isRead) {
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(js8InboxFragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InboxRequestCoroutine(js8InboxFragment, messageEntity, null));
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(list, "ids");
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(js8InboxFragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InboxParseCoroutine(list, js8InboxFragment, null));
                // The label is cleared right after the parse coroutine is launched, not after it
                // finishes.
                textView.setText("");
                return Unit.INSTANCE;
            }
        }
    }
}
