/* A signal report as sent: sign and two digits, e.g. -5 gives "-05". */
package app.ui3;

public final class SnrFormat {
    private SnrFormat() {
    }

    public static String format(int snr) {
        return Js8Util.formatSignedNumber(snr);
    }
}
