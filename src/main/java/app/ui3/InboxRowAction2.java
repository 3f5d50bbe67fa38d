/*
 * Two-argument row callback for the inbox list: it takes a ChatItem row and its anchor view and
 * opens the row menu through MessageUtils.showRowMenu. The action it hands over is an
 * InboxRowAction of kind 1, bound to the fragment and the stored anchorView.
 */
package app.ui3;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import android.view.View;
import android.widget.TextView;

import com.garnedor.example.js8ui.Js8InboxFragment;
import com.garnedor.example.js8ui.Js8InboxList;

public final class InboxRowAction2 extends Lambda implements Function2 {
    public final TextView anchorView;
    public final Js8InboxFragment fragment;
    public final Js8InboxList list;

    public InboxRowAction2(Js8InboxList js8InboxList, Js8InboxFragment js8InboxFragment, TextView textView) {
        super(2);
        this.list = js8InboxList;
        this.fragment = js8InboxFragment;
        this.anchorView = textView;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ChatItem chatItem = (ChatItem) obj;
        View view = (View) obj2;
        Intrinsics.checkNotNullParameter(chatItem, "row");
        Intrinsics.checkNotNullParameter(view, "anchor");
        MessageUtils.showRowMenu(this.list, chatItem, view, new InboxRowAction(this.fragment, this.anchorView, 1));
        return Unit.INSTANCE;
    }
}
