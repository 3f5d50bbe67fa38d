/*
 * List-diff callback shared by four item types, chosen by kind: 0 ConversationItem, 1
 * DecodeRecord, 2 MessageEntity, and any other CallItem. areItemsTheSame compares identity only,
 * while areContentsTheSame compares the whole item with equals.
 */
package app.ui4;

import app.data.messages.ConversationItem;
import app.data.messages.MessageEntity;
import kotlin.jvm.internal.Intrinsics;
import model.CallItem;
import model.DecodeRecord;
import androidx.recyclerview.widget.DiffUtil;

public final class DecodeDiffCallback extends DiffUtil.ItemCallback {
    public final int kind;

    public DecodeDiffCallback(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        switch (this.kind) {
            case 0:
                return ((ConversationItem) oldItem).equals((ConversationItem) newItem);
            case 1:
                return ((DecodeRecord) oldItem).equals((DecodeRecord) newItem);
            case 2:
                return ((MessageEntity) oldItem).equals((MessageEntity) newItem);
            default:
                return ((CallItem) oldItem).equals((CallItem) newItem);
        }
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        switch (this.kind) {
            case 0:
                ConversationItem conversationItem = (ConversationItem) oldItem;
                ConversationItem conversationItem2 = (ConversationItem) newItem;
                // Conversations are identified by key, compared null-safely.
                return Intrinsics.areEqual(conversationItem.callsign, conversationItem2.callsign);
            case 1:
                DecodeRecord decodeRecord = (DecodeRecord) oldItem;
                DecodeRecord decodeRecord2 = (DecodeRecord) newItem;
                return decodeRecord.id == decodeRecord2.id;
            case 2:
                MessageEntity messageEntity = (MessageEntity) oldItem;
                MessageEntity messageEntity2 = (MessageEntity) newItem;
                return messageEntity.id == messageEntity2.id;
            default:
                CallItem callItem = (CallItem) oldItem;
                CallItem callItem2 = (CallItem) newItem;
                // Call items are identified by timestamp together with callsign, so the same
                // callsign at two times counts as two items.
                return callItem.timestamp == callItem2.timestamp && Intrinsics.areEqual(callItem.callsign, callItem2.callsign);
        }
    }
}
