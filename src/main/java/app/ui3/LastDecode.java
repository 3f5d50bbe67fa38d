/*
 * The call last selected on the main screen with its report and time delta, as the macro
 * expander reads them for <CALL>, <SNR> and <TDELTA>.
 */
package app.ui3;

public final class LastDecode {
    public final String callsign;
    public final int snr;
    /** Time delta in seconds. */
    public final float dt;

    public LastDecode(String callsign, int snr, float dt) {
        this.callsign = callsign;
        this.snr = snr;
        this.dt = dt;
    }
}
