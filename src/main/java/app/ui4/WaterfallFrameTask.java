/*
 * The waterfall's frame loop (posted by WaterfallRenderer as invalidateTask/animator, the engine
 * receiver starts it when an averaged spectrum is ready): every 33 ms it scrolls the waterfall down
 * by the rows owed since the last frame (fps * density rows per averaging seconds), paints the
 * newest averaged spectrum into them, marks each new period with a green line and a time label,
 * redraws the spectrum graph below the waterfall, and asks the view to redraw. It stops once no
 * engine frame has arrived for 1.5 s.
 */
package app.ui4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.SystemClock;

import app.dispatch.StringUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class WaterfallFrameTask implements Runnable {
   public final WaterfallRenderer target;

   public WaterfallFrameTask(WaterfallRenderer target) {
      this.target = target;
   }

   @Override
   public void run() {
         // One waterfall frame. The loop continues only while the view is active and new data
         // arrived within the last 1500 ms. Otherwise frameScheduled is cleared and nothing is
         // re-posted.
         long uptimeMillis = SystemClock.uptimeMillis();
         WaterfallRenderer view = this.target;
         if (view.hasAverage && uptimeMillis - view.lastUpdate <= 1500L) {
            DisplaySettings settings = view.settings;
            float pending = view.fade;
            float advance = (uptimeMillis - view.animStart) * settings.fps * settings.density;
            int timeScale = settings.averaging;
            // Fractional rows accumulate across frames. For example 33 ms elapsed, speed 30, scale
            // 2 and time scale 1 give 1980/1000 = 1.98. Adding 0.30 carried over makes 2.28, so 2
            // rows are drawn and 0.28 carries forward.
            float rows = advance / ((timeScale < 1 ? 1 : timeScale) * 1000.0F) + pending;
            view.fade = rows;
            view.animStart = uptimeMillis;
            int rowCount = (int)rows;
            if (rowCount > 0 && view.bitmapWidth > 0) {
               int height = view.bitmapHeight;
               if (height > 0 && view.waterfallBitmap != null && view.previousBitmap != null && view.waterfallCanvas != null) {
                  // The fraction is carried only when a frame can actually draw. When bitmaps or
                  // size are missing, the whole total stays in pendingRows and is added to later
                  // frames.
                  view.fade = rows - rowCount;
                  // The waterfall area is the view height minus the spectrum graph; new rows are
                  // clamped to it, and to at least 1.
                  int maxRows = height - view.spectrumHeight(settings);
                  if (maxRows < 1) {
                     maxRows = 1;
                  }

                  if (rowCount > maxRows) {
                     rowCount = maxRows;
                  }

                  Bitmap waterfall = view.waterfallBitmap;
                  if (waterfall != null) {
                     Bitmap scratch = view.previousBitmap;
                     if (scratch != null) {
                        DisplaySettings current = view.settings;
                        int waterfallHeight = view.bitmapHeight - view.spectrumHeight(current);
                        long now = System.currentTimeMillis() + view.timeOffsetMs;
                        // Seconds of the UTC day, adjusted by timeOffsetMs, are reduced modulo
                        // labelInterval. With an interval of 15 the value runs 0–14, and a drop
                        // such as 14 to 0 triggers the marker.
                        int second = (int)(now / 1000 % 86400) % view.cycleSeconds;
                        int lastSecond = view.lastLabelSecond;
                        Paint labelPaint = view.titlePaint;
                        // A wrap of the second counter marks a new interval: draw a marker line and a time label.
                        if (second < lastSecond) {
                           Bitmap markerSource = view.waterfallBitmap;
                           if (markerSource != null) {
                              Bitmap markerTarget = view.previousBitmap;
                              if (markerTarget != null) {
                                 DisplaySettings markerSettings = view.settings;
                                 int markerHeight = view.bitmapHeight - view.spectrumHeight(markerSettings);
                                 float scale = view.settings.density;
                                 // The marker thickness is the display scale truncated to an int,
                                 // but never below 1; a scale of 2.7 gives 2.
                                 int lineWidth = (int)(scale < 0.1F ? 0.1F : scale);
                                 if (lineWidth < 1) {
                                    lineWidth = 1;
                                 }

                                 // If the waterfall area is no taller than the marker, no marker
                                 // is drawn, but lastLabelSecond is still updated so the same wrap
                                 // does not trigger twice.
                                 if (markerHeight > lineWidth) {
                                    Canvas canvas = new Canvas(markerTarget);
                                    Rect source = new Rect(0, 0, view.bitmapWidth, markerHeight - lineWidth);
                                    // The whole waterfall is shifted down by the marker thickness
                                    // into the scratch bitmap and onto the display, which leaves a
                                    // band at the top for the line.
                                    canvas.drawBitmap(markerSource, source, new Rect(0, lineWidth, view.bitmapWidth, markerHeight), (Paint)null);
                                    Canvas display = view.waterfallCanvas;
                                    if (display != null) {
                                       Rect shown = new Rect(0, lineWidth, view.bitmapWidth, markerHeight);
                                       display.drawBitmap(markerTarget, shown, new Rect(0, lineWidth, view.bitmapWidth, markerHeight), (Paint)null);
                                    }

                                    Paint markerPaint = view.bitmapPaint;
                                    markerPaint.setColor(-16711936);
                                    float strokeWidth = lineWidth;
                                    markerPaint.setStrokeWidth(strokeWidth);
                                    Canvas lineCanvas = view.waterfallCanvas;
                                    if (lineCanvas != null) {
                                       float y = strokeWidth / 2.0F;
                                       lineCanvas.drawLine(0.0F, y, view.bitmapWidth, y, markerPaint);
                                    }

                                    Locale locale = Locale.US;
                                    DateFormat format = new SimpleDateFormat("HH:mm:ss", locale);
                                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    // The label is the current UTC time as HH:mm:ss, four spaces,
                                    // then labelSuffix.
                                    view.timeLabel = StringUtils.join(format.format(new Date(now)), "    ", view.callsignText);
                                    view.updateTitlePaint();
                                    // The countdown is the font's line spacing in rows; the label
                                    // is drawn once that many rows have scrolled past the marker,
                                    // so the text fits below it.
                                    view.labelCountdown = (int)labelPaint.getFontSpacing();
                                    String label = view.timeLabel;
                                    long rowTime = System.currentTimeMillis() + view.timeOffsetMs;
                                    // Marker rows are stored with no spectrum data and carry the
                                    // label text.
                                    view.trimHistory(new TimedSegment((float[])null, lineWidth, label, rowTime));
                                 }

                                 view.lastLabelSecond = second;
                              }
                           }
                        } else {
                           view.lastLabelSecond = second;
                        }

                        float[] spectrum = view.averaged;
                        // smoothSpectrum returns the number of level bins, which bounds the plain
                        // trace drawn in mode 0.
                        int levelCount = view.computeSpectrum(spectrum);
                        if (waterfallHeight > 0) {
                           view.updateColors();
                           // Shift the waterfall down by the new rows and paint them on top.
                           Canvas canvas = new Canvas(scratch);
                           // Shifts existing rows down by rowCount: rows 0 to height−rowCount are
                           // copied to rowCount to height in the scratch bitmap, and the display
                           // shows the same band.
                           Rect source = new Rect(0, 0, view.bitmapWidth, waterfallHeight - rowCount);
                           canvas.drawBitmap(waterfall, source, new Rect(0, rowCount, view.bitmapWidth, waterfallHeight), (Paint)null);
                           Canvas display = view.waterfallCanvas;
                           if (display != null) {
                              Rect shown = new Rect(0, rowCount, view.bitmapWidth, waterfallHeight);
                              display.drawBitmap(scratch, shown, new Rect(0, rowCount, view.bitmapWidth, waterfallHeight), (Paint)null);
                           }

                           // Every new row gets the same rowPixels line, so one spectrum fills all
                           // rowCount rows written into the top of the waterfall bitmap.
                           for (int row = 0; row < rowCount; row++) {
                              int width = view.bitmapWidth;
                              waterfall.setPixels(view.colorRow, 0, width, 0, row, width, 1);
                           }

                           // The row history keeps its own copy of the first spectrumSize values,
                           // so later edits to spectrum do not change rows already stored.
                           float[] spectrumCopy = Arrays.copyOf(spectrum, WaterfallRenderer.BIN_COUNT);
                           long rowTime = System.currentTimeMillis() + view.timeOffsetMs;
                           view.trimHistory(new TimedSegment(spectrumCopy, rowCount, (String)null, rowTime));
                           int countdown = view.labelCountdown;
                           // Integer.MAX_VALUE means no label is pending. Otherwise the countdown
                           // drops by the rows just drawn, and at 0 or below the label is drawn
                           // once and the countdown goes back to MAX_VALUE.
                           if (countdown != Integer.MAX_VALUE && (view.labelCountdown = countdown - rowCount) <= 0) {
                              view.labelCountdown = Integer.MAX_VALUE;
                              Canvas labelCanvas = view.waterfallCanvas;
                              if (labelCanvas != null) {
                                 String label = view.timeLabel;
                                 float x = 5 * current.density;
                                 float textSize = labelPaint.getTextSize();

                                 // The same label is drawn eight times at one position, 5×scale
                                 // from the left, with its baseline at the text size.
                                 for (int pass = 0; pass < 8; pass++) {
                                    labelCanvas.drawText(label, x, textSize, labelPaint);
                                 }
                              }
                           }
                        }

                        // The graph is redrawn only when the data for the current mode changed:
                        // spectrumChanged in mode 0, traceChanged otherwise. It also needs a graph
                        // area taller than zero.
                        if ((current.spectrum == 0 ? view.averagedDirty : view.normalizedDirty) && view.spectrumHeight(view.settings) > 0) {
                           Canvas graph = view.waterfallCanvas;
                           if (graph != null) {
                              DisplaySettings graphSettings = view.settings;
                              float lineWidth = graphSettings.density;
                              if (lineWidth < 0.1F) {
                                 lineWidth = 0.1F;
                              }

                              float top = view.bitmapHeight - view.spectrumHeight(graphSettings);
                              graph.save();
                              // Clipping to the graph band keeps the fill, grid and trace from
                              // touching the waterfall above it.
                              graph.clipRect(0.0F, top, view.bitmapWidth, view.bitmapHeight);
                              graph.drawColor(-16777216);
                              float bottom = view.bitmapHeight;
                              float right = view.bitmapWidth;
                              Paint background = new Paint();
                              int rgb = Color.rgb(0, 0, 128);
                              Shader.TileMode tileMode = Shader.TileMode.CLAMP;
                              background.setShader(new LinearGradient(0.0F, top, 0.0F, bottom, rgb, -16777216, tileMode));
                              graph.drawRect(0.0F, top, right, bottom, background);
                              Paint gridPaint = view.gridPaint;
                              gridPaint.setStrokeWidth(lineWidth);
                              float hzPerPixel = graphSettings.binsPerPixel * 0.7324219F;
                              // The span is the frequency range shown. For example 1080 px at line
                              // width 2 and zoom 1 is 540 × 0.7324219 ≈ 395.5, which picks a grid
                              // step of 50.
                              float span = view.bitmapWidth / lineWidth * hzPerPixel;
                              int step;
                              if (span > 2500.0F) {
                                 step = 500;
                              } else {
                                 step = span > 1000.0F ? 200 : span > 500.0F ? 100 : span > 250.0F ? 50 : 20;
                              }

                              int startFrequency = graphSettings.startHz;
                              // Rounds the start up to the next multiple of the step: a start of
                              // 1234 with step 50 gives 1250, drawn at (1250−1234)/0.7324219×2 ≈
                              // 43.7 px.
                              int frequency = (startFrequency + step - 1) / step * step;

                              while(true) {
                                 float x = (frequency - startFrequency) / hzPerPixel * lineWidth;
                                 if (!(x <= view.bitmapWidth)) {
                                    break;
                                 }

                                 graph.drawLine(x, top, x, bottom, gridPaint);
                                 frequency += step;
                              }

                              // Six horizontal lines split the graph band into seven equal parts.
                              for (int line = 1; line < 7; line++) {
                                 float y = (bottom - top) * line / 7.0F + top;
                                 graph.drawLine(0.0F, y, view.bitmapWidth, y, gridPaint);
                              }

                              float graphHeight = view.spectrumHeight(view.settings) / lineWidth;
                              float unit = graphHeight / 70.0F;
                              // The gain is applied in powers of ten per 50 units: a gain of 50
                              // multiplies the vertical scale by 10 and 0 leaves it unchanged.
                              float yScale = unit * (float)Math.pow(10.0F, graphSettings.gain2D * 0.02F);
                              // The zero line sits at 90% of the graph height, raised by
                              // levelOffset steps of one seventieth of that height.
                              float baseline = graphHeight * 0.9F - unit * graphSettings.zero2D;
                              Path path = view.path;
                              path.reset();
                              view.pointCount = 0;
                              int length = view.baseline.length;
                              Paint tracePaint = view.linePaint;
                              int mode = graphSettings.spectrum;
                              // Mode 0 plots smoothed levels relative to their minimum, so the
                              // lowest bin sits on the baseline. Mode 1 plots the averages, and
                              // any other mode plots the peaks. TracePointMapper gets 0 for
                              // averages and 1 for peaks.
                              if (mode != 0) {
                                 if (mode != 1) {
                                    tracePaint.setColor(-256);
                                    TracePointMapper mapper = new TracePointMapper(top, baseline, yScale, lineWidth, 1);
                                    view.addSpectrum(view.normalized, length, lineWidth, mapper);
                                 } else {
                                    tracePaint.setColor(-16711681);
                                    TracePointMapper mapper = new TracePointMapper(top, baseline, yScale, lineWidth, 0);
                                    view.addSpectrum(view.cycleMean, length, lineWidth, mapper);
                                 }
                              } else {
                                 tracePaint.setColor(-16711936);
                                 float minimum = Float.MAX_VALUE;

                                 for (int bin = 0; bin < levelCount; bin++) {
                                    minimum = Math.min(minimum, view.baseline[bin]);
                                 }

                                 for (int bin = 0; bin < levelCount; bin++) {
                                    view.addPoint(bin * lineWidth, (baseline - (view.baseline[bin] - minimum) * yScale) * lineWidth + top);
                                 }
                              }

                              // Simplify the trace: keep only points farther than the tolerance from their segment.
                              float tolerance = lineWidth * 2.0F;
                              int capacity = view.visible.length;
                              int count = view.pointCount;
                              // The keep flags and segment stack grow to the point array's
                              // capacity, with the stack twice that size because it holds index
                              // pairs.
                              if (capacity < count) {
                                 float[] xs = view.xs;
                                 view.visible = new boolean[xs.length];
                                 view.segmentStack = new int[xs.length * 2];
                              }

                              // With fewer than three points there is nothing between the ends to
                              // drop, so every point is kept.
                              if (count < 3) {
                                 boolean[] keep = view.visible;
                                 Arrays.fill(keep, 0, count, true);
                              } else {
                                 boolean[] keep = view.visible;
                                 Arrays.fill(keep, 0, count, false);
                                 boolean[] kept = view.visible;
                                 kept[0] = true;
                                 int lastPoint = view.pointCount - 1;
                                 kept[lastPoint] = true;
                                 int[] stack = view.segmentStack;
                                 stack[0] = 0;
                                 stack[1] = lastPoint;
                                 int stackSize = 2;

                                 // Douglas–Peucker simplification with an explicit stack of
                                 // (begin, end) pairs. Each pair is either split at its farthest
                                 // point, replacing the top pair with two pairs, or popped when no
                                 // point lies beyond the tolerance.
                                 while(stackSize > 0) {
                                    int[] segments = view.segmentStack;
                                    int endSlot = stackSize - 1;
                                    int end = segments[endSlot];
                                    int beginSlot = stackSize - 2;
                                    int begin = segments[beginSlot];
                                    float[] xs = view.xs;
                                    float dx = xs[end] - xs[begin];
                                    float[] ys = view.ys;
                                    float dy = ys[end] - ys[begin];
                                    float segmentLength = (float)Math.hypot(dx, dy);
                                    float maxDistance = tolerance;
                                    int farthest = 0;

                                    for (int point = begin + 1; point < end; point++) {
                                       float[] pointXs = view.xs;
                                       float cross = (pointXs[point] - pointXs[begin]) * dy;
                                       float[] pointYs = view.ys;
                                       // Perpendicular distance from the point to the begin–end
                                       // line, computed as the cross product divided by segment
                                       // length. For ends (0,0) and (2,0) with a point (1,5), this
                                       // is |0 − 5·2|/2 = 5.
                                       float distance = Math.abs(cross - (pointYs[point] - pointYs[begin]) * dx) / segmentLength;
                                       if (distance > maxDistance) {
                                          maxDistance = distance;
                                          farthest = point;
                                       }
                                    }

                                    // A farthest index of 0 can stand for "none" because
                                    // candidates start at begin+1, which is at least 1.
                                    if (farthest != 0) {
                                       view.visible[farthest] = true;
                                       int[] pushed = view.segmentStack;
                                       pushed[beginSlot] = begin;
                                       pushed[endSlot] = farthest;
                                       pushed[stackSize] = farthest;
                                       pushed[stackSize + 1] = end;
                                       stackSize += 2;
                                    } else {
                                       stackSize = beginSlot;
                                    }
                                 }
                              }

                              int pointCount = view.pointCount;

                              // The path begins at the first kept point and joins the rest in
                              // index order, so dropped points are skipped without breaking the
                              // line.
                              for (int point = 0; point < pointCount; point++) {
                                 if (view.visible[point]) {
                                    if (path.isEmpty()) {
                                       path.moveTo(view.xs[point], view.ys[point]);
                                    } else {
                                       path.lineTo(view.xs[point], view.ys[point]);
                                    }
                                 }
                              }

                              tracePaint.setStrokeWidth(lineWidth);
                              graph.drawPath(path, tracePaint);
                              graph.restore();
                           }
                        }

                        // Both change flags are cleared on every drawn frame, even when the graph
                        // was not redrawn, so a change in the unused mode is discarded.
                        view.averagedDirty = false;
                        view.normalizedDirty = false;
                        Lambda onFrame = view.resetCallback;
                        if (onFrame != null) {
                           ((Function0)onFrame).invoke();
                        }
                     }
                  }
               }
            }

            // The next frame is posted 33 ms later while data keeps arriving, including frames
            // where nothing could be drawn.
            view.handler.postDelayed(this, 33L);
         } else {
            // Stopping clears frameScheduled; the loop starts again only when something else posts
            // a frame.
            view.animating = false;
         }
   }

   /**
    * Maps one graph value to its y in the spectrum band: averages (kind 0, powers) in dB, peaks
    * (kind 1, the normalised 0..50 levels) as they are, scaled by yScale above the zero line.
    */
   public static final class TracePointMapper extends Lambda implements kotlin.jvm.functions.Function1 {
      public final float top;
      public final float baseline;
      public final float yScale;
      public final float lineWidth;
      public final int kind;

      public TracePointMapper(float top, float baseline, float yScale, float lineWidth, int kind) {
         super(1);
         this.top = top;
         this.baseline = baseline;
         this.yScale = yScale;
         this.lineWidth = lineWidth;
         this.kind = kind;
      }

      @Override
      public Object invoke(Object value) {
         float level = ((Number) value).floatValue();
         if (kind == 0) {
            level = (float) Math.log10(Math.max(level, 1.0E-10F)) * 10.0F;
         }
         return (baseline - level * yScale) * lineWidth + top;
      }
   }
}
