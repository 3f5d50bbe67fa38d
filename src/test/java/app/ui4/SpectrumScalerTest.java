package app.ui4;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The spectrum line's y mapping: power to dB for kind 0 (floored at 1e-20), the value as is otherwise. */
public class SpectrumScalerTest {
    @Test
    public void powerIsMappedThroughDecibels() {
        SpectrumScaler scaler = new SpectrumScaler(5f, 100f, 1f, 2f, 0);
        // 1.0 is 0 dB + 30: (100 - 30) * 2 + 5
        assertEquals(145f, (Float) scaler.invoke(1.0f), 1e-3f);
        // Zero power is floored at 1e-20, that is -200 dB + 30
        assertEquals(545f, (Float) scaler.invoke(0f), 1e-3f);
    }

    @Test
    public void otherKindsScaleTheValueDirectly() {
        assertEquals(185f, (Float) new SpectrumScaler(5f, 100f, 1f, 2f, 1).invoke(10f), 1e-3f);
    }
}
