/*
 * Transmit modes the mode picker offers; FREE_TEXT is the fallback selection.
 */
package app.ui4;

public enum TxMode {
    FREE_TEXT,
    CQ,
    HEARTBEAT
}
