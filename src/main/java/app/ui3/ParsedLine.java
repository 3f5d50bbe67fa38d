/*
 * Holds a line's source, tag and text builder, and exposes the same three values again as from,
 * command and buffer.
 */
package app.ui3;

import kotlin.jvm.internal.Intrinsics;

public final class ParsedLine {
    public final StringBuilder builder;
    public final String source;
    public final String tag;
    /** source, tag and builder under the names the decode receiver reads. */
    public final String from;
    public final String command;
    public final StringBuilder buffer;

    /**
     * Only source is checked for null; builder and buffer share one StringBuilder, so appends
     * through either show in both.
     */
    public ParsedLine(String source, String tag, StringBuilder builder) {
        Intrinsics.checkNotNullParameter(source, "from");
        this.source = source;
        this.tag = tag;
        this.builder = builder;
        this.from = source;
        this.command = tag;
        this.buffer = builder;
    }
}
