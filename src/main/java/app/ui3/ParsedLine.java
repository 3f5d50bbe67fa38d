package app.ui3;

public final class ParsedLine {
    public final StringBuilder builder;
    public final String source;
    public final String tag;

    public ParsedLine(String source, String tag, StringBuilder builder) {
        J1.j_2.e("from", source);
        this.source = source;
        this.tag = tag;
        this.builder = builder;
    }
}
