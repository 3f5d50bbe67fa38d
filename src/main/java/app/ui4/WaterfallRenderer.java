/*
 * Turns spectrum frames into waterfall pixels and time labels. computeSpectrum gathers the
 * spectrum bins under each screen column into dB levels in baseline and can flatten them with a
 * fitted polynomial. updateColors then maps those levels through the palette into colorRow, one
 * bitmap row. Column count, bitmap size and label positions all come from bitmapWidth,
 * bitmapHeight and settings.density, so resize should run first: until it does, bitmapWidth is 0,
 * computeSpectrum makes a single column and updateColors builds an empty row. history holds
 * row-count segments newest first; trimHistory bounds it, and historyOffset and labelHeight walk
 * it to place labels.
 */
package app.ui4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import app.ui3.Js8Util;
import kotlin.collections.ArrayDeque;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import java.util.Arrays;
import java.util.Iterator;

public final class WaterfallRenderer {
    /**
     * Evaluates to 6826. computeSpectrum uses it as the largest allowed exclusive end of a
     * column's bin range, so it never reads bins above 6825.
     */
    public static final int MAX_BINS = Math.min(6827, 6826);
    public static final int[] SMOOTH_STEPS = {1, 2, 4, 9, 18, 36, 72};

    /**
     * Every mapping method reads this object afresh on each call, so a replacement takes effect on
     * the next call. The text paints keep their old sizes until updateLabelPaint or
     * updateTitlePaint runs again.
     */
    public DisplaySettings settings = new DisplaySettings(500, 2, 4, 1, 0, 0, true, 0, 1, 0, 0, 0, Js8Util.buildWaterfallPalette(), 1.0f);

    public final Paint bitmapPaint;
    public final Paint linePaint;
    public final Path path = new Path();
    /**
     * xs and ys are parallel buffers filled by addPoint; only the first pointCount entries are
     * valid, and both arrays always grow together.
     */
    public float[] xs = new float[2048];
    public float[] ys = new float[2048];
    public int pointCount;
    public float gain;

    public final float[] bins0 = new float[6827];
    public final float[] bins1 = new float[6827];
    public final float[] bins2 = new float[6827];
    public final float[] bins3 = new float[6827];
    public final float[] bins4 = new float[6827];
    public final float[] bins5 = new float[6827];

    public boolean[] visible = new boolean[0];
    public int[] segmentStack = new int[0];
    public final Paint titlePaint;
    public final Paint gridPaint;
    /**
     * Bound to the main looper, so tasks posted through it, such as redrawTask from resize, run on
     * the UI thread whatever thread posts them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable invalidateTask = new WaterfallFrameTask(this);
    public String callsignText = "";
    public String gridText = "";
    public int maxLabelWidth = Integer.MAX_VALUE;

    /**
     * Holds TimedSegment entries newest first, because trimHistory adds at the front;
     * historyOffset depends on that order.
     */
    public final ArrayDeque history = new ArrayDeque();
    public final ArrayDeque pendingRows = new ArrayDeque();
    public boolean dirty;
    public boolean paused;
    public boolean hasAverage;
    public long lastTimestamp = -1L;
    public long lastUpdateNanos;
    public int labelInterval = 15;
    public int rowIndex;
    public int maxHistory = Integer.MAX_VALUE;
    public Bitmap waterfallBitmap;
    public Canvas waterfallCanvas;
    public Bitmap previousBitmap;
    public final Paint labelPaint;
    public final Paint markerPaint;
    public int bitmapWidth;
    public int bitmapHeight;
    public final Runnable redrawTask = this::drawWaterfall;
    public boolean animating;
    public int colorRows;
    public Lambda resetCallback;
    /**
     * Per-column levels in dB written by computeSpectrum, with NaN for columns that have no bins;
     * updateColors reads it.
     */
    public float[] baseline = new float[0];
    public int lastRowCount;
    public long lastFrameNanos;
    public long startNanos;
    /**
     * One bitmap row of palette colours, bitmapWidth entries long, rebuilt by updateColors.
     */
    public int[] colorRow = new int[0];

    public WaterfallRenderer() {
        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(false);
        strokePaint.setStyle(Paint.Style.STROKE);
        this.bitmapPaint = strokePaint;
        Paint smoothPaint = new Paint();
        smoothPaint.setAntiAlias(true);
        smoothPaint.setStyle(Paint.Style.STROKE);
        this.linePaint = smoothPaint;
        Paint title = new Paint(Paint.ANTI_ALIAS_FLAG);
        // -1 as a colour is opaque white, so the title, label and marker paints all draw white.
        title.setColor(-1);
        this.titlePaint = title;
        Paint grid = new Paint();
        grid.setColor(Color.rgb(128, 128, 128));
        grid.setStyle(Paint.Style.STROKE);
        // Dashed grid lines: 2 px drawn, then a 2 px gap, starting at phase 0.
        grid.setPathEffect(new DashPathEffect(new float[]{2.0f, 2.0f}, 0.0f));
        this.gridPaint = grid;
        Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
        label.setColor(-1);
        this.labelPaint = label;
        Paint marker = new Paint();
        marker.setColor(-1);
        marker.setStyle(Paint.Style.STROKE);
        this.markerPaint = marker;
        this.paint = label;
    }

    /**
     * Writes into {@code output} the sum of each sample of {@code input} and its neighbours
     * within {@code width / 2} on either side; samples too close to the edges are set to zero.
     */
    public static void boxSum(float[] input, float[] output, int count, int width) {
        // The window is always 2*half+1 samples, so an even width rounds up: width 4 gives half 2
        // and sums five samples. With width 3 and count 5, output[1..3] each hold a three-sample
        // sum and output[0] and output[4] are zeroed.
        int half = width / 2;
        int end = count - half;
        for (int index = half; index < end; index++) {
            float sum = 0.0f;
            for (int offset = -half; offset <= half; offset++) {
                sum += input[index + offset];
            }
            output[index] = sum;
        }
        // The edges are zeroed after the sums, covering [0, half) and [end, count); input must
        // hold at least count values.
        for (int index = 0; index < half; index++) {
            output[index] = 0.0f;
        }
        for (int index = end; index < count; index++) {
            output[index] = 0.0f;
        }
    }

    /**
     * Appends one point, doubling both buffers when they are full (2048, then 4096, and so on).
     */
    public final void addPoint(float x, float y) {
        int count = this.pointCount;
        float[] oldXs = this.xs;
        if (count == oldXs.length) {
            float[] grownXs = Arrays.copyOf(oldXs, count * 2);
            Intrinsics.checkNotNullExpressionValue(grownXs, "copyOf(...)");
            this.xs = grownXs;
            // this.pointCount still equals count here, so ys grows to exactly the new length of
            // xs.
            float[] grownYs = Arrays.copyOf(this.ys, this.pointCount * 2);
            Intrinsics.checkNotNullExpressionValue(grownYs, "copyOf(...)");
            this.ys = grownYs;
        }
        float[] currentXs = this.xs;
        int index = this.pointCount;
        currentXs[index] = x;
        this.ys[index] = y;
        this.pointCount = index + 1;
    }

    /**
     * Averages the binsPerPixel bins under each pixel, passes the average through transform, which
     * must return a Number, and appends a point at x = pixel * spacing. With startHz 500 and
     * binsPerPixel 2, startBin is (int)(682.67 + 0.5) = 683, so pixel 0 averages bins 683 and 684.
     */
    public final void addSpectrum(float[] spectrum, int count, float spacing, Function1 transform) {
        DisplaySettings waterfallSettings = this.settings;
        int binsPerPixel = waterfallSettings.binsPerPixel;
        // 0.7324219 Hz per spectrum bin
        int startBin = (int) ((waterfallSettings.startHz / 0.7324219f) + 0.5f);

        for (int pixel = 0; pixel < count; pixel++) {
            int bin = (pixel * binsPerPixel) + startBin;
            int endBin = bin + binsPerPixel;
            // Stops at the first pixel whose bins would run past 6827, so fewer than count points
            // may be added and the later pixels get none.
            if (endBin > 6827) {
                return;
            }
            float sum = 0.0f;
            for (; bin < endBin; bin++) {
                sum += spectrum[bin];
            }
            addPoint(pixel * spacing, ((Number) transform.invoke(sum / binsPerPixel)).floatValue());
        }
    }

    /**
     * Returns a screen column, not a spectrum bin: the rounded number of binsPerPixel-wide groups
     * between startHz and hz, clamped to 0..bitmapWidth/density. With startHz 500, binsPerPixel 2
     * and hz 1000, 500 / 1.4648438 = 341.3, and adding 0.5 then truncating gives 341. A density
     * below 0.1 is treated as 0.1, which keeps the division finite. A frequency past the right
     * edge clamps to the column count itself.
     */
    public final float binForFrequency(float hz) {
        DisplaySettings waterfallSettings = this.settings;
        float width = this.bitmapWidth;
        float density = waterfallSettings.density;
        float columns = width / (density < 0.1f ? 0.1f : density);
        return RangesKt.coerceIn((int) ((hz - waterfallSettings.startHz) / (waterfallSettings.binsPerPixel * 0.7324219f) + 0.5f), 0.0f, columns);
    }

    /**
     * Fills baseline with one dB level per column and returns how many leading columns are valid
     * (not NaN). There are bitmapWidth / density columns, at least 1, and column c reads the
     * binsPerPixel bins starting at startBin + c * binsPerPixel.
     */
    public final int computeSpectrum(float[] spectrum) {
        DisplaySettings waterfallSettings = this.settings;
        float density = waterfallSettings.density;
        float clampedDensity = density < 0.1f ? 0.1f : density;
        int columns = (int) (this.bitmapWidth / clampedDensity);
        if (columns < 1) {
            columns = 1;
        }
        // Reallocates only when the column count changes, so the array is reused from frame to
        // frame and every entry is overwritten below.
        if (this.baseline.length != columns) {
            this.baseline = new float[columns];
        }
        int startBin = (int) ((waterfallSettings.startHz / 0.7324219f) + 0.5f);
        int binsPerPixel = waterfallSettings.binsPerPixel;
        float binsPerPixelF = binsPerPixel;
        // Limits the columns to 5000 Hz of spectrum above startHz. With binsPerPixel 2, 5000 /
        // 1.4648438 truncates to 3413 columns; columns past that, or past MAX_BINS, become NaN.
        int maxColumn = Math.min(columns, (int) (5000.0f / (0.7324219f * binsPerPixelF)));
        for (int column = 0; column < columns; column++) {
            int bin = (column * binsPerPixel) + startBin;
            int endBin;
            if (column < maxColumn && (endBin = bin + binsPerPixel) <= MAX_BINS) {
                float sum = 0.0f;
                for (; bin < endBin; bin++) {
                    sum += spectrum[bin];
                }
                float[] levels = this.baseline;
                // power is the sum times binsPerPixel, floored at 1e-20 so log10 stays finite; the
                // floor corresponds to -200 dB.
                float power = sum * binsPerPixelF;
                if (power < 1.0E-20f) {
                    power = 1.0E-20f;
                }
                levels[column] = ((float) Math.log10(power)) * 10.0f;
            } else {
                this.baseline[column] = Float.NaN;
            }
        }
        // NaN columns only occur from a cutoff onward, so this leading run is the valid data. A
        // NaN inside the spectrum itself would also end the count at that column.
        int validCount = 0;
        while (validCount < columns && !Float.isNaN(this.baseline[validCount])) {
            validCount++;
        }
        // Flattening needs at least two valid columns. It edits baseline in place, because data is
        // the same array, and leaves the NaN tail untouched.
        if (waterfallSettings.flatten && validCount > 1) {
            double[] positions = BaselineFit.samplePositions;
            float[] data = this.baseline;
            Intrinsics.checkNotNullParameter(data, "data");
            if (validCount > 0) {
                // Sample the low percentile of the spectrum around six points and fit a
                // degree-5 polynomial through them, then subtract it as the baseline.
                int halfWindow = validCount / 12;
                double[] sampleX = new double[6];
                double[] sampleY = new double[6];
                for (int sample = 0; sample < 6; sample++) {
                    double total = validCount;
                    double center = BaselineFit.samplePositions[sample] * total;
                    int centerIndex = MathKt.roundToInt(center);
                    // Each sample window spans centerIndex ± validCount/12, clamped to the valid
                    // range; for example, validCount 600 gives halfWindow 50 and a 100-column
                    // window.
                    int from = RangesKt.coerceIn(centerIndex - halfWindow, 0, validCount);
                    int to = RangesKt.coerceIn(centerIndex + halfWindow, 0, validCount);
                    float[] window;
                    if (to > from) {
                        Js8Util.checkRangeEnd(to, data.length);
                        window = Arrays.copyOfRange(data, from, to);
                        Intrinsics.checkNotNullExpressionValue(window, "copyOfRange(...)");
                    } else {
                        // When clamping leaves the window empty (to <= from), the single valid
                        // column nearest the centre is used instead.
                        window = new float[]{data[RangesKt.coerceIn(centerIndex, 0, validCount - 1)]};
                    }
                    if (window.length > 1) {
                        Arrays.sort(window);
                    }
                    // center / total is just the sample position as a fraction, so x lies on the
                    // same 0..1 scale used when the fit is evaluated below.
                    sampleX[sample] = center / total;
                    // Takes the 10th percentile of the sorted window: index 10 for 100 values, and
                    // index 0, the minimum, for fewer than 10. Strong signals inside the window
                    // therefore barely move the floor estimate.
                    sampleY[sample] = window[window.length * 10 / 100];
                }
                double[][] matrix = new double[6][];
                for (int row = 0; row < 6; row++) {
                    // Each row is the augmented line [1, x, x², x³, x⁴, x⁵ | y], so solving the
                    // system gives the coefficients of the degree-5 polynomial through all six
                    // samples.
                    double[] line = new double[7];
                    double power = 1.0d;
                    for (int col = 0; col < 6; col++) {
                        line[col] = power;
                        power *= sampleX[row];
                    }
                    line[6] = sampleY[row];
                    matrix[row] = line;
                }
                int column = 0;
                double[] coefficients = null;
                // Gaussian elimination: once all six columns are reduced, back substitution fills
                // coefficients from the last row upward and the loop exits.
                while (true) {
                    if (column >= 6) {
                        coefficients = new double[6];
                        for (int row = 5; -1 < row; row--) {
                            double value = matrix[row][6];
                            for (int col = row + 1; col < 6; col++) {
                                value -= matrix[row][col] * coefficients[col];
                            }
                            coefficients[row] = value / matrix[row][row];
                        }
                        break;
                    }
                    // Partial pivoting: choose the remaining row with the largest entry in this column.
                    Iterator candidates = RangesKt.until(column, 6).iterator();
                    Object best;
                    if (!candidates.hasNext()) {
                        best = null;
                    } else {
                        best = candidates.next();
                        if (candidates.hasNext()) {
                            double bestAbs = Math.abs(matrix[((Number) best).intValue()][column]);
                            do {
                                Object candidate = candidates.next();
                                double candidateAbs = Math.abs(matrix[((Number) candidate).intValue()][column]);
                                if (Double.compare(bestAbs, candidateAbs) < 0) {
                                    best = candidate;
                                    bestAbs = candidateAbs;
                                }
                            } while (candidates.hasNext());
                        }
                    }
                    Integer pivot = (Integer) best;
                    if (pivot == null) {
                        break;
                    }
                    int pivotRow = pivot;
                    // A pivot below 1e-12 means the system is singular, for example when two
                    // samples share the same x. The loop then exits with coefficients still null,
                    // and the levels are returned unflattened.
                    if (Math.abs(matrix[pivotRow][column]) < 1.0E-12d) {
                        break;
                    }
                    // Swaps the pivot row into place, then subtracts multiples of it from every
                    // lower row across all seven entries, including the y column.
                    double[] swap = matrix[column];
                    matrix[column] = matrix[pivotRow];
                    matrix[pivotRow] = swap;
                    int nextColumn = column + 1;
                    for (int row = nextColumn; row < 6; row++) {
                        double factor = matrix[row][column] / matrix[column][column];
                        for (int col = column; col <= 6; col++) {
                            matrix[row][col] -= matrix[column][col] * factor;
                        }
                    }
                    column = nextColumn;
                }
                if (coefficients == null) {
                    return validCount;
                }
                for (int point = 0; point < validCount; point++) {
                    // Evaluates the polynomial by Horner's rule at the same fractional x used for
                    // the samples, then subtracts it, leaving each level relative to the fitted
                    // floor.
                    double x = (double) point / validCount;
                    double fitted = 0.0d;
                    for (int degree = 5; -1 < degree; degree--) {
                        fitted = (fitted * x) + coefficients[degree];
                    }
                    data[point] -= (float) fitted;
                }
                return validCount;
            }
        }
        return validCount;
    }

    /**
     * Needs a baseline of at least one column, which computeSpectrum always leaves. scale =
     * sqrt(binsPerPixel * averaging / 15) * 10 * 10^(gain * 0.015): with binsPerPixel 3, averaging
     * 5 and gain 0 it is 10, and gain 100 multiplies that by about 31.6.
     */
    public final void updateColors() {
        DisplaySettings waterfallSettings = this.settings;
        float density = waterfallSettings.density;
        if (density < 0.1f) {
            density = 0.1f;
        }
        int length = this.baseline.length;
        float scale = (float) Math.sqrt((waterfallSettings.binsPerPixel * waterfallSettings.averaging) / 15.0f) * 10.0f * ((float) Math.pow(10.0f, waterfallSettings.gain * 0.015f));
        int[] row = this.colorRow;
        int width = this.bitmapWidth;
        if (row.length != width) {
            this.colorRow = new int[width];
        }
        for (int x = 0; x < width; x++) {
            float[] levels = this.baseline;
            // Each pixel takes the column under it (x / density, truncated); the last column also
            // covers any pixels past the end.
            int index = (int) (x / density);
            int lastIndex = length - 1;
            if (index > lastIndex) {
                index = lastIndex;
            }
            float level = levels[index];
            // The palette index is zero + level * scale, clamped to 0..254, so only entries 0..254
            // are read, and NaN columns always use entry 0. With scale 10, zero 20 and a level of
            // 6 dB, the index is 80.
            int colourIndex = Float.isNaN(level) ? 0 : RangesKt.coerceIn(waterfallSettings.zero + ((int) (level * scale)), 0, 254);
            this.colorRow[x] = waterfallSettings.colours[colourIndex];
        }
    }

    /**
     * The y position is the rows of history newer than the label's timestamp, plus lineIndex text
     * lines, so labels stacked at the same time do not overlap.
     */
    public final float labelHeight(LabelEntry labelInfo) {
        return historyOffset(labelInfo.timestamp) + (labelInfo.lineIndex * this.labelPaint.getFontSpacing());
    }

    /**
     * The x position is the frequency's column times density, shifted right by three density
     * units: column 341 at density 2 gives 682 + 6 = 688.
     */
    public final float labelOffset(float hz) {
        DisplaySettings waterfallSettings = this.settings;
        float density = waterfallSettings.density;
        if (density < 0.1f) {
            density = 0.1f;
        }
        return (binForFrequency(hz) * density) + (density * 3);
    }

    /**
     * Adds segment as the newest entry, then keeps entries until their summed rows first exceed
     * bitmapHeight - maxRows, retaining the entry that crosses the limit so the kept rows always
     * cover that height. With a limit of 300 and rows 120, 120, 120, 50, the totals are 120, 240,
     * 360, so keepIndex is 2 and the 50-row entry is removed. If the total never exceeds the
     * limit, keepIndex becomes -1 and nothing is removed.
     */
    public final void trimHistory(TimedSegment segment) {
        ArrayDeque boundedDeque = this.history;
        boundedDeque.addFirst(segment);
        Iterator iterator = boundedDeque.iterator();
        int total = 0;
        int keepIndex = 0;
        while (true) {
            if (!iterator.hasNext()) {
                keepIndex = -1;
                break;
            }
            total += ((TimedSegment) iterator.next()).rows;
            DisplaySettings waterfallSettings = this.settings;
            if (total > bitmapHeight - maxRows(waterfallSettings)) {
                break;
            } else {
                keepIndex++;
            }
        }
        if (keepIndex >= 0) {
            while (boundedDeque.size() > keepIndex + 1) {
                boundedDeque.removeLast();
            }
        }
    }

    /**
     * Ignores non-positive sizes, and does nothing when the size is unchanged and both bitmaps
     * already exist.
     */
    public final void resize(int width, int height) {
        if (width > 0 && height > 0) {
            if (width != this.bitmapWidth || height != this.bitmapHeight || this.waterfallBitmap == null || this.previousBitmap == null) {
                Bitmap oldBitmap = this.waterfallBitmap;
                Bitmap oldPrevious = this.previousBitmap;
                this.bitmapWidth = width;
                this.bitmapHeight = height;
                this.waterfallBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                this.previousBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Bitmap newBitmap = this.waterfallBitmap;
                Intrinsics.checkNotNull(newBitmap);
                Canvas canvas = new Canvas(newBitmap);
                this.waterfallCanvas = canvas;
                // -16777216 is opaque black (0xFF000000), the background of a fresh bitmap.
                canvas.drawColor(-16777216);
                // Scales the old waterfall into the new size so the picture survives a resize, and
                // recycles it only after drawing. previousBitmap is replaced with a blank bitmap,
                // not copied.
                if (oldBitmap != null && !oldBitmap.isRecycled()) {
                    Rect source = new Rect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight());
                    Rect target = new Rect(0, 0, width, height);
                    Canvas currentCanvas = this.waterfallCanvas;
                    if (currentCanvas != null) {
                        currentCanvas.drawBitmap(oldBitmap, source, target, null);
                    }
                    oldBitmap.recycle();
                }
                if (oldPrevious != null) {
                    oldPrevious.recycle();
                }
                // Removing before posting merges a burst of resizes into one redraw, 100 ms after
                // the last one.
                handler.removeCallbacks(redrawTask);
                handler.postDelayed(redrawTask, 100L);
            }
        }
    }

    /**
     * percent2D percent of the height, truncated: 25 percent of 400 gives 100 rows.
     */
    public final int maxRows(DisplaySettings settings) {
        return (int) ((settings.percent2D * this.bitmapHeight) / 100.0f);
    }

    /**
     * Walks newest first, adding rows until the first segment with timestamp <= time. A time older
     * than every segment returns all rows, and an empty history returns 0.
     */
    public final int historyOffset(long time) {
        Iterator iterator = history.iterator();
        int offset = 0;

        while (iterator.hasNext()) {
            TimedSegment next = (TimedSegment) iterator.next();
            if (next.timestamp <= time) {
                break;
            }
            offset += next.rows;
        }
        return offset;
    }

    /**
     * Text size is 10 * density with a black glow of radius 3 * density; call this again after
     * density changes, since the paint keeps the old values.
     */
    public final void updateLabelPaint() {
        DisplaySettings waterfallSettings = this.settings;
        float density = waterfallSettings.density;
        if (density < 0.1f) {
            density = 0.1f;
        }
        this.labelPaint.setTextSize(density * 10);
        this.labelPaint.setShadowLayer(3 * density, 0.0f, 0.0f, -16777216);
    }

    /**
     * Sizes titlePaint exactly like the label paint, so both texts scale together with density.
     */
    public final void updateTitlePaint() {
        DisplaySettings waterfallSettings = this.settings;
        float density = waterfallSettings.density;
        if (density < 0.1f) {
            density = 0.1f;
        }
        titlePaint.setTextSize(density * 10);
        titlePaint.setShadowLayer(3 * density, 0.0f, 0.0f, -16777216);
    }

    /**
     * Stops rendering, cancels pending invalidateTask posts, empties both queues and blacks out
     * the bitmap before notifying resetCallback, so the callback sees an already cleared state.
     */
    public final void reset() {
        hasAverage = false;
        handler.removeCallbacks(invalidateTask);
        animating = false;
        rowIndex = 0;
        history.clear();
        pendingRows.clear();
        Canvas canvas = waterfallCanvas;
        if (canvas != null) {
            canvas.drawColor(-16777216);
        }
        // resetCallback must also implement Function0, because it is cast to that type when
        // invoked.
        Lambda callback = resetCallback;
        if (callback != null) {
            ((Function0) callback).invoke();
        }
    }

    // The names the engine receiver, the frame loop and WaterfallView use for the same state
    public static final int BIN_COUNT = MAX_BINS;
    public static final int[] SMOOTH_WIDTHS = SMOOTH_STEPS;
    /** The resampled spectrum of the latest engine frame. */
    public final float[] bins = bins0;
    /** Running per-bin sums and means over the current period. */
    public final float[] cycleSum = bins1;
    public final float[] cycleMean = bins2;
    /** cycleMean divided by its running median, smoothed and scaled to 0..50. */
    public final float[] normalized = bins3;
    /** Frames summed so far and the mean of the last averaging frames, the row being drawn. */
    public final float[] accum = bins4;
    public final float[] averaged = bins5;
    public int lastSample = Integer.MAX_VALUE;
    public int cycleFrames;
    public int cycleSeconds = 15;
    public long cycleIndex = -1L;
    public int accumCount;
    public boolean normalizedDirty;
    public boolean averagedDirty;
    /** Uptime of the last engine frame and of the last drawn frame, in ms. */
    public long lastUpdate;
    public long animStart;
    /** Rows owed to the waterfall, carried from frame to frame. */
    public float fade;
    /** Added to the clock for the period markers (the time drift). */
    public long timeOffsetMs;
    public int lastLabelSecond;
    /** Rows still to scroll before the pending time label is written, or MAX_VALUE. */
    public int labelCountdown = Integer.MAX_VALUE;
    public String timeLabel = "";
    public final Runnable animator = invalidateTask;
    public final Runnable frameTask = invalidateTask;
    public final ArrayDeque timedEntries = history;
    /** The decode labels painted on the waterfall; a full redraw wipes them. */
    public final ArrayDeque forkLabels = pendingRows;
    public final Paint paint;

    public static void smooth(float[] input, float[] output, int count, int width) {
        boxSum(input, output, count, width);
    }

    public final int spectrumHeight(DisplaySettings settings) {
        return maxRows(settings);
    }

    public final void prepare() {
        updateLabelPaint();
    }

    public final float freqToX(float hz) {
        return labelOffset(hz);
    }

    public final float freqToUnscaledX(float hz) {
        return binForFrequency(hz);
    }

    public final int timeToY(long time) {
        return historyOffset(time);
    }

    public final float labelY(LabelEntry entry) {
        return labelHeight(entry);
    }

    /**
     * Redraws the history area of the waterfall bitmap. It clears the top region, then walks the
     * history entries from the top down, painting spectrum rows for entries with bins and a
     * labelled separator line for entries without, until the region is full. It does nothing
     * unless both the bitmap and the canvas exist and at least one row is available.
     */
    private final void drawWaterfall() {
        WaterfallRenderer waterfallRenderer = this;
        Bitmap bitmap = waterfallRenderer.waterfallBitmap;
        if (bitmap != null) {
            Canvas canvas = waterfallRenderer.waterfallCanvas;
            if (canvas != null) {
                DisplaySettings displaySettings = waterfallRenderer.settings;
                // The available rows are the bitmap height minus maxRows for the current settings.
                // For example, height 600 with maxRows 100 gives 500 rows. Zero or less skips the
                // redraw.
                int rows = waterfallRenderer.bitmapHeight - waterfallRenderer.maxRows(displaySettings);
                if (rows > 0) {
                    // save and clipRect confine the canvas drawing to the top rows, and restore at
                    // the end removes the clip.
                    canvas.save();
                    canvas.clipRect(0, 0, waterfallRenderer.bitmapWidth, rows);
                    float width = waterfallRenderer.bitmapWidth;
                    Paint paint = new Paint();
                    paint.setColor(-16777216);
                    canvas.drawRect(0.0f, 0, width, rows, paint);
                    float density = waterfallRenderer.settings.density;
                    // Density is floored at 0.1, so the stroke width and the label offset never
                    // fall to zero.
                    if (density < 0.1f) {
                        density = 0.1f;
                    }
                    waterfallRenderer.updateTitlePaint();
                    Iterator it = waterfallRenderer.history.iterator();
                    int y = 0;
                    while (it.hasNext()) {
                        TimedSegment entry = (TimedSegment) it.next();
                        // Stops once y reaches the region height. Entries are used in iteration
                        // order, starting at the top.
                        if (y >= rows) {
                            break;
                        }
                        float[] bins = entry.bins;
                        int binCount = entry.binCount;
                        if (bins != null) {
                            // computeSpectrum and updateColors prepare colorRow from this entry's
                            // bins before its rows are written.
                            waterfallRenderer.computeSpectrum(bins);
                            waterfallRenderer.updateColors();
                            for (int i = 0; i < binCount; i++) {
                                int row = y + i;
                                // Rows beyond the region are skipped, so an entry that crosses the
                                // bottom edge is cut off.
                                if (row < rows) {
                                    int[] colorRow = waterfallRenderer.colorRow;
                                    int bitmapWidth = waterfallRenderer.bitmapWidth;
                                    // Writes colorRow straight into the bitmap as one full-width
                                    // row at the given y.
                                    bitmap.setPixels(colorRow, 0, bitmapWidth, 0, row, bitmapWidth, 1);
                                }
                            }
                            // y advances by binCount whether or not all of the entry's rows
                            // fitted.
                            y += binCount;
                            continue;
                        }
                        // Entries without bins mark a period boundary with a labelled line.
                        Paint linePaint = waterfallRenderer.bitmapPaint;
                        linePaint.setColor(-16711936);
                        linePaint.setStrokeWidth(density);
                        float lineY = y;
                        canvas.drawLine(0.0f, lineY, waterfallRenderer.bitmapWidth, lineY, linePaint);
                        String label = entry.label;
                        if (label == null) {
                            label = "";
                        }
                        float x = 5 * density;
                        Paint titlePaint = waterfallRenderer.titlePaint;
                        // The label's baseline sits above the line by the font spacing minus the
                        // text size.
                        float baseline = lineY - (titlePaint.getFontSpacing() - titlePaint.getTextSize());
                        for (int i = 0; i < 8; i++) {
                            canvas.drawText(label, x, baseline, titlePaint);
                        }
                        // A separator entry also advances y by its binCount. If that is 0, the
                        // next entry starts on the same row as the line.
                        y += binCount;
                    }
                    canvas.restore();
                    // pendingRows is cleared after the full redraw, and then the reset callback
                    // runs if one is set.
                    waterfallRenderer.pendingRows.clear();
                    Lambda resetCallback = waterfallRenderer.resetCallback;
                    if (resetCallback != null) {
                        ((Function0) resetCallback).invoke();
                    }
                }
            }
        }
    }
}
