/*
 * A family of comparators selected by kind, each casting both arguments to one element type and
 * comparing one field through Js8Util.compareNullable. Kinds 3 and 8 behave the same, as do kind
 * 11 and the default.
 */
package app.ui3;

import app.data.messages.MessageEntity;

import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RowComparator implements Comparator {
    public final int kind;

    public RowComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // An argument that is not of the type the kind expects fails with ClassCastException.
        switch (this.kind) {
            case 0:
                return Js8Util.compareNullable(((ActivityDetail) obj).utcMs, ((ActivityDetail) obj2).utcMs);
            case 1:
                return Js8Util.compareNullable(((MessageEntity) obj).timestamp, ((MessageEntity) obj2).timestamp);
            case 2:
                // The arguments are swapped relative to kind 1, so messages order by timestamp in
                // the opposite direction.
                return Js8Util.compareNullable(((MessageEntity) obj2).timestamp, ((MessageEntity) obj).timestamp);
            case 3:
                return Js8Util.compareNullable(((FrequencyItem) obj).frequencyHz, ((FrequencyItem) obj2).frequencyHz);
            case 4:
                return Js8Util.compareNullable(((CallDetail) obj).call, ((CallDetail) obj2).call);
            case 5:
                // Bold rows map to 0 and the rest to 1, so bold rows compare as the smaller value.
                return Js8Util.compareNullable(!((Row) obj).bold ? 1 : 0, !((Row) obj2).bold ? 1 : 0);
            case 6:
                return Js8Util.compareNullable(((ChannelEntry) obj).time, ((ChannelEntry) obj2).time);
            case 7:
                // Arrays compare only by their first element; an empty array throws
                // ArrayIndexOutOfBoundsException.
                return Js8Util.compareNullable(((float[]) obj)[0], ((float[]) obj2)[0]);
            case 8:
                return Js8Util.compareNullable(((FrequencyItem) obj).frequencyHz, ((FrequencyItem) obj2).frequencyHz);
            case 9: {
                // Compare by the second split part, or "" when there is none
                List parts = StringsKt.split((String) obj, new char[]{}, false, 0);
                // A last index of at least 1 means the split gave two or more parts; a string with
                // fewer parts compares as "".
                String second = (String) (1 <= CollectionsKt.getLastIndex(parts) ? parts.get(1) : "");
                List parts2 = StringsKt.split((String) obj2, new char[]{}, false, 0);
                return Js8Util.compareNullable(second, (String) (1 <= CollectionsKt.getLastIndex(parts2) ? parts2.get(1) : ""));
            }
            case 10:
                // Sections on the "Frequency" tab map to false and all others to true, so those
                // sections compare as the smaller value.
                return Js8Util.compareNullable(!Intrinsics.areEqual(((Section) obj).tab, "Frequency"), !Intrinsics.areEqual(((Section) obj2).tab, "Frequency"));
            case 11:
                return Js8Util.compareNullable(((Row) obj).pin, ((Row) obj2).pin);
            default:
                return Js8Util.compareNullable(((Row) obj).pin, ((Row) obj2).pin);
        }
    }
}
