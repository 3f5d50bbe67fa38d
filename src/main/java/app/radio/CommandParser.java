/*
 * The command at the start of typed text, as the typing box highlights it; the same rule as
 * CallSignParser.
 */
package app.radio;

public final class CommandParser {
    private CommandParser() {
    }

    public static CallSignMatch parse(String text) {
        return CallSignParser.parse(text);
    }
}
