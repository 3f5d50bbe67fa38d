/*
 * Defers delivery of one FT8 decode: time, frequency, SNR, message text and mode. Kind 0 sends it
 * to the service's postFt8Decoded handler, and any other kind sends it to
 * UIThreadCallbackAdapter.dispatchFt8Decoded. Here the caller passes kind explicitly along with an
 * untyped target.
 */
package com.garnedor.example.service;

import com.garnedor.core.UIThreadCallbackAdapter;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final long time;
    public final float frequency;
    public final int snr;
    public final String message;
    public final String mode;

    /**
     * kind must agree with target. Kind 0 needs a JS8EngineService and anything else needs a
     * UIThreadCallbackAdapter, or the cast in run throws ClassCastException.
     */
    public CallbackRunnable(Object target, long time, float frequency, int snr, String message, String mode, int kind) {
        this.kind = kind;
        this.target = target;
        this.time = time;
        this.frequency = frequency;
        this.snr = snr;
        this.message = message;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Both branches pass the same six values in the same order; only the receiver differs.
        switch (kind) {
            case 0:
                {
                    String message = this.message;
                    String mode = this.mode;
                    float frequency = this.frequency;
                    int snr = this.snr;
                    JS8EngineService$startEngine$callbackHandler$1.postFt8Decoded(
                            (JS8EngineService) this.target,
                            time,
                            frequency,
                            snr,
                            message,
                            mode);
                    return;
                }
            default:
                {
                    String message = this.message;
                    String mode = this.mode;
                    UIThreadCallbackAdapter target = (UIThreadCallbackAdapter) this.target;
                    float frequency = this.frequency;
                    int snr = this.snr;
                    UIThreadCallbackAdapter.dispatchFt8Decoded(
                            target,
                            time,
                            frequency,
                            snr,
                            message,
                            mode);
                    return;
                }
        }
    }
}
