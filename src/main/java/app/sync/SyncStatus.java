/*
 * A published clock-sync result: how far (ms) the station's clock is off, as the main screen's
 * clock tick (scheduler TaskRunner's updateClock, set back this round) reads it from the monitor
 * view model; positive is shown as "+120ms".
 */
package app.sync;

public final class SyncStatus {
    public final long offsetMs;

    public SyncStatus(long offsetMs) {
        this.offsetMs = offsetMs;
    }
}
