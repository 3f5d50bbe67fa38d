/*
 * An immutable row of the messages table, with twelve fields in the same order as the INSERT
 * column list; equals, hashCode and toString cover all of them. Rows are built through the
 * twelve-argument constructor by MessageQueryCallable and written field by field in
 * MessageInsertionAdapter.bind. Adding or reordering a field means changing both of those mappings
 * as well as the three methods here.
 */
package app.data.messages;

import kotlin.jvm.internal.Intrinsics;

public final class MessageEntity {
    public final long id;
    public final String conversationId;
    public final int direction;
    /**
     * dialHz, frequency, relayPath, senderCallsign and snr are boxed so they can be null. This
     * matches the isNull checks on read and the b calls in bind.
     */
    public final Long dialHz;
    public final Float frequency;
    /**
     * Stored as an int column: true as 1, false as 0.
     */
    public final boolean isRead;
    public final String relayPath;
    public final String senderCallsign;
    public final Integer snr;
    public final int status;
    public final String text;
    public final long timestamp;

    public MessageEntity(long j, String str, int i, String str2, String str3, long j2, Integer num, Float f, int i2,
                         boolean z, String str4, Long l) {
        Intrinsics.checkNotNullParameter(str, "conversationId");
        Intrinsics.checkNotNullParameter(str3, "text");
        this.id = j;
        this.conversationId = str;
        this.direction = i;
        this.senderCallsign = str2;
        this.text = str3;
        this.timestamp = j2;
        this.snr = num;
        this.frequency = f;
        this.status = i2;
        this.isRead = z;
        this.relayPath = str4;
        this.dialHz = l;
    }

    // Bits set in the last argument leave the matching optional fields null.
    public MessageEntity(String str, int i, String str2, String str3, long j, Integer num, Float f, int i2, boolean z, String str4, Long l, int i3) {
        // Each bit is 1 shifted by the target parameter's index in the twelve-argument
        // constructor: 8 = 1<<3 for senderCallsign, 64 = 1<<6 for snr, 128 = 1<<7 for frequency,
        // 1024 = 1<<10 for relayPath and 2048 = 1<<11 for dialHz. For example, a mask of 72 nulls
        // senderCallsign and snr. The id is always 0L, which nullif in the insert turns into NULL.
        this(0L, str, i, (i3 & 8) != 0 ? null : str2, str3, j, (i3 & 64) != 0 ? null : num, (i3 & 128) != 0 ? null : f, i2, z, (i3 & 1024) != 0 ? null : str4, (i3 & 2048) != 0 ? null : l);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MessageEntity)) {
            return false;
        }
        MessageEntity messageEntity = (MessageEntity) obj;
        // Fields are checked in constructor order, and the first difference returns false.
        // Primitives use !=, while object-typed fields, nullable ones included, go through
        // J1.j_2.a.
        if (this.id != messageEntity.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.conversationId, messageEntity.conversationId)) {
            return false;
        }
        if (this.direction != messageEntity.direction) {
            return false;
        }
        if (!Intrinsics.areEqual(this.senderCallsign, messageEntity.senderCallsign)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.text, messageEntity.text)) {
            return false;
        }
        if (this.timestamp != messageEntity.timestamp) {
            return false;
        }
        if (!Intrinsics.areEqual(this.snr, messageEntity.snr)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.frequency, messageEntity.frequency)) {
            return false;
        }
        if (this.status != messageEntity.status) {
            return false;
        }
        if (this.isRead != messageEntity.isRead) {
            return false;
        }
        if (!Intrinsics.areEqual(this.relayPath, messageEntity.relayPath)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dialHz, messageEntity.dialHz)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step multiplies the running total by 31 and adds the next field in constructor
        // order. A null field adds 0, so snr == null contributes only the multiplication.
        int combineHash = (Long.hashCode(this.id) * 31 + this.conversationId.hashCode()) * 31;
        int combineIntHash = (combineHash + this.direction) * 31;
        String str2 = this.senderCallsign;
        int combineHash2 = ((combineIntHash + (str2 == null ? 0 : str2.hashCode())) * 31 + this.text.hashCode()) * 31;
        int hashCode = (Long.hashCode(this.timestamp) + combineHash2) * 31;
        Integer num = this.snr;
        int hashCode2 = (hashCode + (num == null ? 0 : num.hashCode())) * 31;
        Float f = this.frequency;
        int hashCode3 = (hashCode2 + (f == null ? 0 : f.hashCode())) * 31;
        int combineIntHash2 = (hashCode3 + this.status) * 31;
        int hashCode4 = (Boolean.hashCode(this.isRead) + combineIntHash2) * 31;
        String str = this.relayPath;
        int hashCode5 = (hashCode4 + (str == null ? 0 : str.hashCode())) * 31;
        Long l = this.dialHz;
        return hashCode5 + (l == null ? 0 : l.hashCode());
    }

    @Override
    public final String toString() {
        // Builds MessageEntity(id=..., conversationId=..., ...) with every field in constructor
        // order; null fields print as null.
        StringBuilder sb = new StringBuilder("MessageEntity(id=");
        sb.append(this.id);
        sb.append(", conversationId=");
        sb.append(this.conversationId);
        sb.append(", direction=");
        sb.append(this.direction);
        sb.append(", senderCallsign=");
        sb.append(this.senderCallsign);
        sb.append(", text=");
        sb.append(this.text);
        sb.append(", timestamp=");
        sb.append(this.timestamp);
        sb.append(", snr=");
        sb.append(this.snr);
        sb.append(", frequency=");
        sb.append(this.frequency);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", isRead=");
        sb.append(this.isRead);
        sb.append(", relayPath=");
        sb.append(this.relayPath);
        sb.append(", dialHz=");
        sb.append(this.dialHz);
        sb.append(")");
        return sb.toString();
    }
}
