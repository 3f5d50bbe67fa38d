/*
 * Handles two kinds of inbox events, chosen by a mode fixed at construction. Mode 0 takes a tapped
 * row, looks up the matching message in the fragment's pending selection, shows its text in the
 * label, and launches InboxRequestCoroutine through S1.t_2.f if the message is unread. Any other
 * mode takes a list of ids, launches InboxParseCoroutine with them and clears the label.
 */
package app.ui3;

import android.widget.TextView;

import com.garnedor.example.js8ui.Js8InboxFragment;

import app.data.messages.MessageEntity;

import java.util.Iterator;
import java.util.List;

public final class InboxRowAction extends J1.k_2 implements I1.l_2 {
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
    public final Object i(Object obj) {
        int i = this.mode;
        Js8InboxFragment js8InboxFragment = this.fragment;
        TextView textView = this.label;
        switch (i) {
            case 0: {
                InboxItem inboxItem = (InboxItem) obj;
                J1.j_2.e("row", inboxItem);
                MessageEntity messageEntity;
                // The search is linear and stops at the first match. Ids are compared as strings
                // because the entity id is converted with String.valueOf and the row id is already
                // a string.
                Iterator it = ((Iterable) js8InboxFragment.pendingSelection).iterator();
                while (true) {
                    if (it.hasNext()) {
                        Object next = it.next();
                        if (J1.j_2.a(String.valueOf(((MessageEntity) next).id), inboxItem.id)) {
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
                        S1.t_2.f(androidx.lifecycle.Q_2.e(js8InboxFragment.q()), null, new InboxRequestCoroutine(js8InboxFragment, messageEntity, null), 3);
                    }
                }
                return v1.i.c;
            }
            default: {
                List list = (List) obj;
                J1.j_2.e("ids", list);
                S1.t_2.f(androidx.lifecycle.Q_2.e(js8InboxFragment.q()), null, new InboxParseCoroutine(list, js8InboxFragment, null), 3);
                // The label is cleared right after the parse coroutine is launched, not after it
                // finishes.
                textView.setText("");
                return v1.i.c;
            }
        }
    }
}
