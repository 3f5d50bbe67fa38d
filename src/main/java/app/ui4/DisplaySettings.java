/*
 * Immutable bundle of spectrum display parameters with value equality over all fourteen fields.
 * equals compares the density float with Float.compare, and hashCode mixes in the colour array by
 * content through Arrays.hashCode. toString prints each field under a short label.
 */
package app.ui4;

import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;

public final class DisplaySettings {
    public final int startHz;
    public final int binsPerPixel;
    public final int fps;
    public final int averaging;
    public final int gain;
    public final int zero;
    public final boolean flatten;
    public final int spectrum;
    public final int smooth;
    public final int percent2D;
    public final int gain2D;
    public final int zero2D;
    /**
     * The array reference is stored as given. Later writes to the caller's array therefore show up
     * here and change the hashCode.
     */
    public final int[] colours;
    public final float density;
    // The names the view and the engine receiver read
    public final float zoom;
    public final int smoothing;

    public DisplaySettings(int startHz, int binsPerPixel, int fps, int averaging, int gain, int zero, boolean flatten, int spectrum, int smooth, int percent2D, int gain2D, int zero2D, int[] colours, float density) {
        this.startHz = startHz;
        this.binsPerPixel = binsPerPixel;
        this.fps = fps;
        this.averaging = averaging;
        this.gain = gain;
        this.zero = zero;
        this.flatten = flatten;
        this.spectrum = spectrum;
        this.smooth = smooth;
        this.percent2D = percent2D;
        this.gain2D = gain2D;
        this.zero2D = zero2D;
        this.colours = colours;
        this.density = density;
        this.zoom = density;
        this.smoothing = smooth;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DisplaySettings)) {
            return false;
        }
        DisplaySettings displaySettings = (DisplaySettings) obj;
        // Density is compared with Float.compare, so NaN equals NaN and 0.0f differs from -0.0f,
        // which matches Float.hashCode below.
        return this.startHz == displaySettings.startHz && this.binsPerPixel == displaySettings.binsPerPixel && this.fps == displaySettings.fps && this.averaging == displaySettings.averaging && this.gain == displaySettings.gain && this.zero == displaySettings.zero && this.flatten == displaySettings.flatten && this.spectrum == displaySettings.spectrum && this.smooth == displaySettings.smooth && this.percent2D == displaySettings.percent2D && this.gain2D == displaySettings.gain2D && this.zero2D == displaySettings.zero2D && Intrinsics.areEqual(this.colours, displaySettings.colours) && Float.compare(this.density, displaySettings.density) == 0;
    }

    @Override
    public final int hashCode() {
        // The chain starts from startHz times 31 and takes the fields in declaration order, each
        // int passing through C.n_2.b with 31. flatten, colours and density are mixed in with
        // Boolean.hashCode, Arrays.hashCode and Float.hashCode. Density is added last without a
        // further multiply.
        return Float.hashCode(this.density) + (Arrays.hashCode(this.colours) + (Integer.hashCode(this.zero2D) + (Integer.hashCode(this.gain2D) + (Integer.hashCode(this.percent2D) + (Integer.hashCode(this.smooth) + (Integer.hashCode(this.spectrum) + (Boolean.hashCode(this.flatten) + (Integer.hashCode(this.zero) + (Integer.hashCode(this.gain) + (Integer.hashCode(this.averaging) + (Integer.hashCode(this.fps) + (Integer.hashCode(this.binsPerPixel) + Integer.hashCode(this.startHz) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        // Colours are printed element by element with Arrays.toString, so two arrays with the same
        // contents give the same text.
        String string = Arrays.toString(this.colours);
        // The output starts with "Display(" and labels averaging as "avg", so the text does not
        // match the class or field names exactly.
        StringBuilder sb = new StringBuilder("Display(startHz=");
        sb.append(this.startHz);
        sb.append(", binsPerPixel=");
        sb.append(this.binsPerPixel);
        sb.append(", fps=");
        sb.append(this.fps);
        sb.append(", avg=");
        sb.append(this.averaging);
        sb.append(", gain=");
        sb.append(this.gain);
        sb.append(", zero=");
        sb.append(this.zero);
        sb.append(", flatten=");
        sb.append(this.flatten);
        sb.append(", spectrum=");
        sb.append(this.spectrum);
        sb.append(", smooth=");
        sb.append(this.smooth);
        sb.append(", percent2D=");
        sb.append(this.percent2D);
        sb.append(", gain2D=");
        sb.append(this.gain2D);
        sb.append(", zero2D=");
        sb.append(this.zero2D);
        sb.append(", colours=");
        sb.append(string);
        sb.append(", density=");
        sb.append(this.density);
        sb.append(")");
        return sb.toString();
    }
}
