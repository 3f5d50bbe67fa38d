/*
 * Defers delivery of one spectrum frame: the float array, centre frequency, bin width and sample
 * rate. Kind 0 sends it to the service's postSpectrum handler, and any other kind sends it to
 * UIThreadCallbackAdapter.dispatchSpectrum.
 */
package com.garnedor.example.service;

import com.garnedor.core.UIThreadCallbackAdapter;

public final class FloatArrayCallbackTask implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * The same array reference is handed on without a copy. A caller that changes the array before
     * run changes what gets delivered.
     */
    public final float[] spectrum;
    public final float centerFrequency;
    public final float binWidth;
    public final float sampleRate;

    /**
     * Kind 0 requires a JS8EngineService target and any other kind a UIThreadCallbackAdapter; a
     * mismatch fails the cast in run.
     */
    public FloatArrayCallbackTask(Object target, float[] spectrum, float centerFrequency, float binWidth, float sampleRate, int kind) {
        this.kind = kind;
        this.target = target;
        this.spectrum = spectrum;
        this.centerFrequency = centerFrequency;
        this.binWidth = binWidth;
        this.sampleRate = sampleRate;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    float[] spectrum = this.spectrum;
                    float centerFrequency = this.centerFrequency;
                    JS8EngineService$startEngine$callbackHandler$1.postSpectrum((JS8EngineService) target, spectrum, centerFrequency, binWidth, sampleRate);
                    return;
                }
            default:
                UIThreadCallbackAdapter.dispatchSpectrum((UIThreadCallbackAdapter) target, this.spectrum, this.centerFrequency, binWidth, sampleRate);
                return;
        }
    }
}
