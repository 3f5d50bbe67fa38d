/*
 * Finds the JS8 directed command at the start of the text after a message's target, e.g. "SNR -12"
 * gives command "SNR" and payload "-12", "HEARING AB1CD XY2EF" gives "HEARING" and "AB1CD XY2EF".
 * Leading blanks are skipped, letters are compared without case, and the longest command that ends
 * at a blank or at the end of the text wins ("SNR?" before "SNR"). Text with no known command at
 * its start gives null.
 */
package app.radio;

import java.util.Locale;

public final class CallSignParser {
    /** Longest first, so a longer command is tried before its prefix. */
    static final String[] COMMANDS = {
        "HEARTBEAT SNR", "QUERY MSGS", "QUERY CALL", "QUERY MSG", "HEARTBEAT", "HEARING?", "HEARING",
        "MSG TO:", "STATUS?", "HW CPY?", "DIT DIT", "STATUS", "INFO?", "GRID?", "QUERY", "INFO", "GRID",
        "SNR?", "AGN?", "QSL?", "NACK", "SNR", "ACK", "QSL", "MSG", "CMD", "@HB", "73", "RR", "FB",
        "YES", "NO", "SK", "CQ", "HB", "?", "!",
    };

    private CallSignParser() {
    }

    public static CallSignMatch parse(String text) {
        String rest = text.replaceFirst("^\\s+", "");
        String upper = rest.toUpperCase(Locale.ROOT);
        for (String command : COMMANDS) {
            if (upper.startsWith(command)
                    && (upper.length() == command.length() || Character.isWhitespace(upper.charAt(command.length())))) {
                return new CallSignMatch(rest.substring(0, command.length()), rest.substring(command.length()).trim());
            }
        }
        return null;
    }
}
