/*
 * Chooses how BandNames.formatFrequency writes out-of-band frequencies: floored whole MHz or one
 * decimal.
 */
package app.radio;

public enum FrequencyStyle {
    FLOOR_MHZ,
    ONE_DECIMAL_MHZ
}
