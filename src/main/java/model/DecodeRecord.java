/*
 * Builds one decode-list entry from a decoded frame's values. Each record gets an id from a
 * process-wide counter. A callsign is taken from the text before its first colon, and the row's
 * display name is derived from it.
 */
package model;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/** One decoded frame as the decode list shows it (from an ACTION_DECODE broadcast). */
public final class DecodeRecord {
    private static final AtomicLong ids = new AtomicLong();
    public final long id = ids.incrementAndGet();
    public final int utc, snr, type, mode, drift;
    public final float dt, frequency, quality;
    public final String text, callsign, displayName;
    public final long receivedAt;

    public DecodeRecord(int utc, int snr, float dt, float frequency, String text, int type, float quality, int mode, int drift, long receivedAt) {
        this.utc = utc;
        this.snr = snr;
        this.dt = dt;
        this.frequency = frequency;
        this.text = text;
        this.type = type;
        this.quality = quality;
        this.mode = mode;
        this.drift = drift;
        this.receivedAt = receivedAt;
        String trimmed = text.trim();
        int colon = trimmed.indexOf(':');
        // The text before the first colon counts as a callsign only when it holds no space.
        // "AB1CD: K1ABC HELLO" gives "AB1CD", but "CQ DE X: HI" gives "", and the row then shows
        // the whole trimmed text.
        this.callsign = colon > 0 && trimmed.lastIndexOf(' ', colon) < 0 ? trimmed.substring(0, colon).toUpperCase(Locale.ROOT) : "";
        this.displayName = callsign.isEmpty() ? trimmed : callsign;
    }

    public String getCallsign() {
        return callsign;
    }

    /** The last frame of a message (type bit 2). */
    public boolean isFinal() {
        return (type & 2) != 0;
    }

    public String title() {
        // %+d always prints the sign, so -7 shows as "-7 dB" and 5 as "+5 dB". The frequency is
        // rounded to whole hertz.
        return String.format(Locale.US, "%s  %+d dB  %.0f Hz", displayName, snr, frequency);
    }
}
