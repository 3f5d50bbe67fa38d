/*
 * Immutable value holding one chat message with its sender, date, text, frequency, recipient and
 * unread flag. Equality, hashing and the text form all cover the same seven fields, so two items
 * built from the same data compare equal and hash alike.
 */
package app.ui3;

import app.dispatch.StringUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ChatItem {
    public final String id;

    public final String from;

    public final String date;

    public final String text;

    public final String freq;

    public final String to;

    public final boolean unread;

    /**
     * id, text, freq and to are each passed to J1.j_2.e with their names, and from and date are
     * not, so only those two are left unchecked here.
     */
    public ChatItem(final String id, final String from, final String date, final String text, final String freq, final String to, final boolean unread) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(freq, "freq");
        Intrinsics.checkNotNullParameter(to, "to");
        this.id = id;
        this.from = from;
        this.date = date;
        this.text = text;
        this.freq = freq;
        this.to = to;
        this.unread = unread;
    }

    @Override
    public final boolean equals(final Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof ChatItem)) {
            return false;
        }
        else {
            ChatItem chatItemTemp = (ChatItem)other;
            // id is compared first, and a mismatch returns false at once; otherwise the remaining
            // six fields must all match, unread included.
            return Intrinsics.areEqual(this.id, chatItemTemp.id) ? (Intrinsics.areEqual(this.from, chatItemTemp.from)) &&
                        (Intrinsics.areEqual(this.date, chatItemTemp.date)) &&
                            (Intrinsics.areEqual(this.text, chatItemTemp.text)) &&
                                (Intrinsics.areEqual(this.freq, chatItemTemp.freq)) &&
                                    (Intrinsics.areEqual(to, chatItemTemp.to)) &&
                                        this.unread == chatItemTemp.unread :
                                                false;
        }
    }

    @Override
    public final int hashCode() {
        // Each field is folded in through StringUtils.hashCombine with factor 31, starting from id's hash, and
        // unread's hash is added last.
        return (Boolean.hashCode(this.unread)) + (StringUtils.hashCombine(StringUtils.hashCombine(StringUtils.hashCombine(StringUtils.hashCombine(StringUtils.hashCombine(id.hashCode() * 31, (31), this.from), (31), this.date), (31), this.text), (31), this.freq), (31), this.to));
    }

    @Override
    public final String toString() {
        return "I".concat("tem(id=") + this.id + ", from=" + this.from + ", date=" + this.date + ", text=" + this.text + ", freq=" + this.freq + ", to=" + this.to + ", unread=" + this.unread + ")";
    }
}
