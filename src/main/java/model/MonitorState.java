package model;

/**
 * What the monitor and main screens show of the engine: its state, the last SNR, the audio level
 * and clipping, the dial, the audio device, the TX offset, the clock drift and a one-off message.
 */
public final class MonitorState {
    public final EngineState state;
    /** The SNR of the last decode. */
    public final int snr;
    public final float audioLevel, clipLevel;
    public final long frequency;
    /** The audio input device's name. */
    public final String device;
    public final float txOffsetHz;
    public final long driftMs;
    public final boolean timeDriftEnabled;
    public final String message;

    public MonitorState(EngineState state, int snr, float audioLevel, float clipLevel, long frequency, String device,
            float txOffsetHz, long driftMs, boolean timeDriftEnabled, String message) {
        this.state = state;
        this.snr = snr;
        this.audioLevel = audioLevel;
        this.clipLevel = clipLevel;
        this.frequency = frequency;
        this.device = device;
        this.txOffsetHz = txOffsetHz;
        this.driftMs = driftMs;
        this.timeDriftEnabled = timeDriftEnabled;
        this.message = message;
    }

    /** A copy with the given values; each set bit of keep (bit 0 = state ... bit 9 = message) keeps the original value. */
    public static MonitorState copy$default(MonitorState s, EngineState state, int snr, float audioLevel, float clipLevel, long frequency,
            String device, float txOffsetHz, long driftMs, boolean timeDriftEnabled, String message, int keep) {
        return new MonitorState((keep & 1) != 0 ? s.state : state, (keep & 2) != 0 ? s.snr : snr,
                (keep & 4) != 0 ? s.audioLevel : audioLevel, (keep & 8) != 0 ? s.clipLevel : clipLevel, (keep & 16) != 0 ? s.frequency : frequency,
                (keep & 32) != 0 ? s.device : device, (keep & 64) != 0 ? s.txOffsetHz : txOffsetHz, (keep & 128) != 0 ? s.driftMs : driftMs,
                (keep & 256) != 0 ? s.timeDriftEnabled : timeDriftEnabled, (keep & 512) != 0 ? s.message : message);
    }
}
