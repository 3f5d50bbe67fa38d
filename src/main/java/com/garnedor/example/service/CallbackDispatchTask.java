/*
 * Defers delivery of one decoded message's details: time, SNR, time and frequency offsets, text,
 * type, quality, submode and bits. The constructor used fixes kind and so the receiver. A
 * JS8EngineService target sends the values to the service's postDecoded handler, and a
 * UIThreadCallbackAdapter target sends them to dispatchDecoded.
 */
package com.garnedor.example.service;

import com.garnedor.core.UIThreadCallbackAdapter;

public final class CallbackDispatchTask implements Runnable {
    public final int kind;
    /**
     * Held as Object and cast in run according to kind. Each constructor pairs its kind with the
     * matching target type, so the casts succeed for objects built through them.
     */
    public final Object target;
    public final int utc;
    public final int snr;
    public final float timeOffset;
    public final float frequency;
    public final String text;
    public final int type;
    public final float quality;
    public final int submode;
    public final int bits;

    public CallbackDispatchTask(UIThreadCallbackAdapter target, int utc, int snr, float timeOffset, float frequency, String text, int type, float quality, int submode, int bits) {
        kind = 1;
        this.target = target;
        this.utc = utc;
        this.snr = snr;
        this.timeOffset = timeOffset;
        this.frequency = frequency;
        this.text = text;
        this.type = type;
        this.quality = quality;
        this.submode = submode;
        this.bits = bits;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    String text = this.text;
                    // The service handler takes type and submode before the offsets, with quality
                    // last. This differs from dispatchDecoded, so argument order is not the same
                    // in the two branches.
                    JS8EngineService$startEngine$callbackHandler$1.postDecoded((JS8EngineService) this.target, utc, snr, this.type, submode, timeOffset, frequency,
                            text, bits, this.quality);
                    return;
                }
            // Kind 1, which only the UIThreadCallbackAdapter constructor sets.
            default:
                {
                    UIThreadCallbackAdapter target = (UIThreadCallbackAdapter) this.target;
                    String text = this.text;
                    int type = this.type;
                    float quality = this.quality;
                    UIThreadCallbackAdapter.dispatchDecoded(target, utc, snr, timeOffset, frequency, text, type, quality, submode, bits);
                    return;
                }
        }
    }

    /**
     * The overload is chosen by the first argument's type. Its parameter order also differs from
     * the other constructor's, with type and submode ahead of the offsets.
     */
    public CallbackDispatchTask(JS8EngineService target, int utc, int snr, int type, int submode, float timeOffset, float frequency, String text, int bits, float quality) {
        kind = 0;
        this.target = target;
        this.utc = utc;
        this.snr = snr;
        this.type = type;
        this.submode = submode;
        this.timeOffset = timeOffset;
        this.frequency = frequency;
        this.text = text;
        this.bits = bits;
        this.quality = quality;
    }
}
