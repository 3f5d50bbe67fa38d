/*
 * Where WaterfallRenderer.computeSpectrum samples the noise floor for its degree-5 baseline fit:
 * the centres of six equal windows across the valid columns, as fractions of their count (each
 * window spans validCount / 6 columns).
 */
package app.ui4;

public final class BaselineFit {
    public static final double[] samplePositions = {1 / 12.0, 3 / 12.0, 5 / 12.0, 7 / 12.0, 9 / 12.0, 11 / 12.0};

    private BaselineFit() {
    }
}
