/*
 * The preference keys under which one two-way split of the inbox keeps its pane weights: the left
 * pane, the right column, the list above and the text below, each the prefix plus a suffix.
 */
package app.layout;

import java.util.Arrays;
import java.util.List;

public final class SplitConfig {
    public final String context;
    public final String scope;
    public final String controller;
    public final String utcDateFormat;
    public final List<String> keys;

    public SplitConfig(String prefix) {
        context = prefix + "_left";
        scope = prefix + "_right";
        controller = prefix + "_list";
        utcDateFormat = prefix + "_text";
        keys = Arrays.asList(context, scope, controller, utcDateFormat);
    }
}
