/*
 * bandName converts hertz to MHz and tests inclusive ranges in ascending order, returning the
 * first match. formatFrequency uses that name and falls back to MHz text only when bandName
 * returns null.
 */
package app.radio;

import kotlin.NoWhenBranchMatchedException;

import java.util.Locale;

/**
 * Classifies a frequency (Hz) into its band name, e.g. "20m", and renders
 * frequencies outside every band in MHz.
 */
public final class BandNames {

    public static String bandName(long freq) {
        // Floating-point division, so 14074000 Hz becomes 14.074 MHz and falls in the "20m" range.
        final double mhz  = freq / 1e6;
        if (0.136  <= mhz && mhz <= 0.137)  return "2190m";
        if (0.4720 <= mhz && mhz <= 0.4790) return "630m";
        if (0.501  <= mhz && mhz <= 0.504)  return "560m";
        // Both ends are inclusive, so exactly 2000000 Hz (2.0 MHz) still yields "160m".
        if (1.8    <= mhz && mhz <= 2)      return "160m";
        if (3.5    <= mhz && mhz <= 4)      return "80m";
        if (5.06   <= mhz && mhz <= 5.45)   return "60m";
        if (7      <= mhz && mhz <= 7.3)    return "40m";
        if (10     <= mhz && mhz <= 10.15)  return "30m";
        if (14     <= mhz && mhz <= 14.35)  return "20m";
        if (18.068 <= mhz && mhz <= 18.168) return "17m";
        if (21     <= mhz && mhz <= 21.45)  return "15m";
        if (24.89  <= mhz && mhz <= 24.99)  return "12m";
        if (26.965 <= mhz && mhz <= 27.405) return "11m";
        if (28     <= mhz && mhz <= 29.7)   return "10m";

        if (50 <= mhz && mhz <= 54)   return "6m";
        if (70 <= mhz && mhz <= 71)   return "4m";
        if (144 <= mhz && mhz <= 148) return "2m";
        if (222 <= mhz && mhz <= 225) return "1.25m";

        if (420 <= mhz && mhz <= 450)      return "70cm";
        if (902 <= mhz && mhz <= 928)      return "33cm";
        if (1240 <= mhz && mhz <= 1300)    return "23cm";
        if (2300 <= mhz && mhz <= 2450)    return "13cm";
        if (3300 <= mhz && mhz <= 3500)    return "9cm";
        if (5650 <= mhz && mhz <= 5925)    return "6cm";
        if (10000 <= mhz && mhz <= 10500)  return "3cm";
        if (24000 <= mhz && mhz <= 24250)  return "1.25cm";
        if (47000 <= mhz && mhz <= 47200)  return "6mm";
        if (75500 <= mhz && mhz <= 81000)  return "4mm";
        if (119980 <= mhz && mhz <= 120020) return "2.5mm";
        if (142000 <= mhz && mhz <= 149000) return "2mm";
        if (241000 <= mhz && mhz <= 250000) return "1mm";


        // Gaps between bands yield null; for example, 6000000 Hz matches no range.
        return null;
    }


    public static String formatFrequency(long frequency) {
        // The style is fixed locally to FLOOR_MHZ rather than passed in.
        final FrequencyStyle frequencyStyle = FrequencyStyle.FLOOR_MHZ;
        final double frequencyMhz = frequency / 1e6;
        String formattedFrequency = bandName(frequency);
        if (formattedFrequency == null) {
            switch (frequencyStyle) {
                case FLOOR_MHZ:
                    // Locale.US keeps ASCII digits. Example: 6500000 Hz is 6.5 MHz, floored to 6,
                    // giving "6mhz".
                    formattedFrequency = String.format(Locale.US, "%dmhz",
                            (int) Math.floor(frequencyMhz));
                    break;
                case ONE_DECIMAL_MHZ:
                    // Example: 6500000 Hz gives "6.5MHz".
                    formattedFrequency = String.format(Locale.US, "%.1fMHz",
                            frequencyMhz);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        return formattedFrequency;
    }
}
