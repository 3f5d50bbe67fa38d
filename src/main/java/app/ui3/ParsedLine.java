package app.ui3;

import kotlin.jvm.internal.Intrinsics;

public final class ParsedLine {
    public final StringBuilder builder;
    public final String source;
    public final String tag;

    public ParsedLine(String source, String tag, StringBuilder builder) {
        Intrinsics.checkNotNullParameter(source, "from");
        this.source = source;
        this.tag = tag;
        this.builder = builder;
    }
}
