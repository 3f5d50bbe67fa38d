/*
 * Immutable value for a directed message with sender, recipient, command and extra text. command
 * and text are set to the same references as cmd and extra, so both names read the same values.
 * equals, hashCode and toString use only from, to, cmd and extra.
 */
package app.ui3;

import app.dispatch.StringUtils;

import kotlin.jvm.internal.Intrinsics;

public final class DirectedMessage {
    public final String cmd;
    public final String extra;
    public final String from;
    public final String to;
    /** cmd under the name the receiver and the store read. */
    public final String command;
    /** extra under the name the receiver reads. */
    public final String text;

    /**
     * from, to and extra are checked for null, but cmd is not and may be null.
     */
    public DirectedMessage(String from, String to, String cmd, String extra) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(to, "");
        Intrinsics.checkNotNullParameter(extra, "extra");
        this.from = from;
        this.to = to;
        this.cmd = cmd;
        this.command = cmd;
        this.text = extra;
        this.extra = extra;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DirectedMessage)) {
            return false;
        }
        DirectedMessage directedMessage = (DirectedMessage) obj;
        // Intrinsics.areEqual is null-safe, so two messages that both have a null cmd compare
        // equal when the other fields match.
        if (!Intrinsics.areEqual(this.from, directedMessage.from) || !Intrinsics.areEqual(this.to, directedMessage.to) || !Intrinsics.areEqual(this.cmd, directedMessage.cmd) || !Intrinsics.areEqual(this.extra, directedMessage.extra)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Built from the same four fields that equals compares, so equal messages get equal hash
        // codes.
        return this.extra.hashCode() + StringUtils.hashCombine(StringUtils.hashCombine(this.from.hashCode() * 31, 31, this.to), 31, this.cmd);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Directed(from=");
        sb.append(this.from);
        sb.append("");
        sb.append(this.to);
        sb.append(", cmd=");
        sb.append(this.cmd);
        sb.append(", extra=");
        return StringUtils.finishToString(this.extra, ")", sb);
    }
}
