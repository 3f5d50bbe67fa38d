package model;

/**
 * What the monitor and main screens show of the engine: its state, signal and audio levels, the
 * dial and TX offset, the clock drift and a one-off message.
 */
public final class MonitorState {
    public final EngineState state;
    public final int decodeCount;
    public final float snr, clipLevel;
    public final long frequency;
    public final String mode;
    public final float txOffsetHz;
    public final long driftMs;
    public final boolean timeDriftEnabled;
    public final String message;

    public MonitorState(EngineState state, int decodeCount, float snr, float clipLevel, long frequency, String mode,
            float txOffsetHz, long driftMs, boolean timeDriftEnabled, String message) {
        this.state = state;
        this.decodeCount = decodeCount;
        this.snr = snr;
        this.clipLevel = clipLevel;
        this.frequency = frequency;
        this.mode = mode;
        this.txOffsetHz = txOffsetHz;
        this.driftMs = driftMs;
        this.timeDriftEnabled = timeDriftEnabled;
        this.message = message;
    }

    /** A copy with the given values; each set bit of keep (bit 0 = state ... bit 9 = message) keeps the original value. */
    public static MonitorState copy$default(MonitorState s, EngineState state, int decodeCount, float snr, float clipLevel, long frequency,
            String mode, float txOffsetHz, long driftMs, boolean timeDriftEnabled, String message, int keep) {
        return new MonitorState((keep & 1) != 0 ? s.state : state, (keep & 2) != 0 ? s.decodeCount : decodeCount,
                (keep & 4) != 0 ? s.snr : snr, (keep & 8) != 0 ? s.clipLevel : clipLevel, (keep & 16) != 0 ? s.frequency : frequency,
                (keep & 32) != 0 ? s.mode : mode, (keep & 64) != 0 ? s.txOffsetHz : txOffsetHz, (keep & 128) != 0 ? s.driftMs : driftMs,
                (keep & 256) != 0 ? s.timeDriftEnabled : timeDriftEnabled, (keep & 512) != 0 ? s.message : message);
    }
}
