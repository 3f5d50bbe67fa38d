/*
 * Routes a long press on a row or swatch to the handler owned by the view or adapter that created
 * it, chosen by kind: 0 inbox list, 1 table view, 2 colour palette editor, 3 thread list adapter,
 * 4 group adapter, and any other value a message adapter. The owner and item are stored as plain
 * Objects and cast only inside onLongClick. The constructor must therefore get the pair of types
 * that the kind expects, or the first long press throws ClassCastException.
 */
package app.ui3;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.LinearLayout;

import app.data.messages.ConversationItem;
import app.data.messages.MessageEntity;
import app.ui4.ColorFormatter;
import app.ui4.ConversationActionHandler;
import app.ui4.DecodeListHandler;
import app.ui4.GroupAdapter;
import app.ui4.MessageAdapter;
import app.ui4.ThreadListAdapter;
import com.garnedor.example.js8ui.Js8InboxList;
import com.garnedor.example.js8ui.Js8TableView;
import model.DecodeRecord;

public final class LongClickHandler implements View.OnLongClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;

    public LongClickHandler(Object obj, int i, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.item = obj2;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        int i = this.kind;
        Object obj = this.item;
        Object obj2 = this.owner;
        switch (i) {
            case 0:
                Js8InboxList js8InboxList = (Js8InboxList) obj2;
                ChatItem inboxItem = (ChatItem) obj;
                Function2 onRowLongClick = js8InboxList.getOnRowLongClick();
                // With no callback set, returning false leaves the long press unconsumed, so
                // Android treats it as not handled. True is returned only after a callback has
                // actually run.
                if (onRowLongClick == null) {
                    return false;
                }
                Intrinsics.checkNotNull(view);
                onRowLongClick.invoke(inboxItem, view);
                return true;
            case 1:
                Js8TableView js8TableView = (Js8TableView) obj2;
                Row row = (Row) obj;
                Function2 onRowLongClick2 = js8TableView.getOnRowLongClick();
                if (onRowLongClick2 == null) {
                    return false;
                }
                Intrinsics.checkNotNull(view);
                onRowLongClick2.invoke(row, view);
                return true;
            case 2:
                ColorPaletteEditor colorPaletteEditor = (ColorPaletteEditor) obj2;
                // The palette case always consumes the press, and its item must be the swatch's
                // LinearLayout, passed on with a null second argument.
                colorPaletteEditor.showColorMenu((LinearLayout) obj, null);
                return true;
            case 3:
                ThreadListAdapter threadListAdapter = (ThreadListAdapter) obj2;
                ConversationActionHandler conversationActionHandler = threadListAdapter.longClickHandler;
                if (conversationActionHandler != null) {
                    conversationActionHandler.invoke((ConversationItem) obj);
                    return true;
                }
                return false;
            case 4:
                GroupAdapter groupAdapter = (GroupAdapter) obj2;
                DecodeListHandler decodeListHandler = groupAdapter.longClickHandler;
                if (decodeListHandler != null) {
                    decodeListHandler.invoke((DecodeRecord) obj);
                    return true;
                }
                return false;
            // Any kind other than 0 to 4, negative values included, lands here. The owner must
            // then be a MessageAdapter and the item a MessageEntity.
            default:
                MessageAdapter messageAdapter = (MessageAdapter) obj2;
                ColorFormatter colorFormatter = messageAdapter.clickHandler;
                if (colorFormatter != null) {
                    MessageEntity messageEntity = (MessageEntity) obj;
                    Intrinsics.checkNotNull(messageEntity);
                    colorFormatter.invoke(messageEntity);
                    return true;
                }
                return false;
        }
    }
}
