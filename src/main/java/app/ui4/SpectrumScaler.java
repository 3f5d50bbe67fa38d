/*
 * Maps a spectrum value to a float position as (ceiling - value * slope) * range + offset. Kind 0
 * first converts the input power to dB; any other kind uses the input directly.
 */
package app.ui4;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SpectrumScaler extends Lambda implements Function1 {
    public final float ceiling;
    public final int kind;
    public final float offset;
    public final float range;
    public final float slope;

    public SpectrumScaler(float f, float f2, float f3, float f4, int i) {
        super(1);
        this.kind = i;
        this.offset = f;
        this.ceiling = f2;
        this.slope = f3;
        this.range = f4;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Power is converted to dB (floored to avoid log of zero) before scaling
                float fFloatValue = ((Number) obj).floatValue();
                if (fFloatValue < 1.0E-20f) {
                    fFloatValue = 1.0E-20f;
                }
                // Example: power 1.0 gives 10*log10(1)+30 = 30, so the result is (ceiling -
                // 30*slope)*range + offset. The 1e-20 floor maps to -200+30 = -170 before scaling.
                return Float.valueOf((this.ceiling - (((((float) Math.log10(fFloatValue)) * 10.0f) + 30.0f) * this.slope)) * this.range + this.offset);
            default:
                return Float.valueOf((this.ceiling - (((Number) obj).floatValue() * this.slope)) * this.range + this.offset);
        }
    }
}
