/*
 * Draws an offline world map of heard stations on a custom Android view. Each draw rebuilds the
 * station list from preferences and the attached DecodeStore, fits the view to it unless the user
 * has zoomed, then paints map outlines, optional grid squares, links, dots, callsign labels and a
 * title bar, in that order so later layers sit on top. Stations are held in map units, with
 * longitude for x and a Mercator value in the latitude slot, and toScreenX and toScreenY turn them
 * into pixels using the shared centerLon, centerLat and zoom. Gestures, zoomBy and zoomAround
 * change that state, set userZoomed so onDraw stops refitting, and call invalidate.
 */
package com.garnedor.example.js8ui;

import kotlin.ranges.RangesKt;

import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import app.radio.BandNames;


import app.ui3.CallDetail;
import app.ui3.ChannelEntry;
import app.ui3.DecodeStore;
import app.ui3.GestureHandler;
import app.ui3.Js8Util;
import app.ui3.MaidenheadGeo;
import app.ui3.OrderedComparator;
import app.ui3.RowComparator;
import app.ui3.ZoomScaleListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import com.garnedor.example.service.SettingsChangeListener;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

import kotlin.ranges.IntRange;

import androidx.preference.PreferenceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TimeZone;

import kotlin.Pair;
import kotlin.Result;

/**
 * Offline map of heard stations.
 *
 * Stations are placed from their Maidenhead grid on a Mercator projection
 * (screen x from longitude, screen y from the Mercator latitude), links
 * between stations are drawn as lines or arrows, and callsign labels are
 * placed so they do not overlap each other or the station dots. Pinch and
 * gesture handling zoom and pan the view.
 */
public final class Js8MapView extends View {
    /**
     * Pairs of label and stored value for the line style setting. The stored values are the
     * strings onDraw switches on under js8cfg_map_lines: "none" draws no links, "plain" draws
     * lines, and any other value draws arrows.
     */
    public static final List<Pair<String, String>> LINE_STYLE_OPTIONS = CollectionsKt.listOf(new Pair[]{new Pair("Arrows", "arrows"), new Pair("Plain lines", "plain"), new Pair("No lines", "none")});
    /**
     * Pairs of label and value for map aging, in minutes as text. buildChannels parses
     * js8cfg_map_aging, and "0" sets no separate limit, so only the call activity aging applies.
     */
    public static final List<Pair<String, String>> AGING_OPTIONS = CollectionsKt.listOf(new Pair[]{new Pair("Same as Call Activity", "0"), new Pair("15 minutes", "15"), new Pair("30 minutes", "30"), new Pair("1 hour", "60"), new Pair("2 hours", "120")});
    /** The name the map options popup uses for LINE_STYLE_OPTIONS. */
    public static final List<Pair<String, String>> LINE_OPTIONS = LINE_STYLE_OPTIONS;

    public static volatile ArrayList worldPolygons;

    /**
     * Source of heard calls and of who heard whom. While it is null, buildChannels returns only
     * this station and buildLinks returns no links.
     */
    public DecodeStore activity;

    /** Dial frequency shown in the title bar; 0 or less shows none. */
    public long dialHz;
    /**
     * Search offsets for label placement, keyed by the label width truncated to whole pixels. Each
     * value is a flat x, y array ordered nearest first, and it is kept for later frames.
     */
    public final HashMap labelCache;
    public final SharedPreferences prefs;
    public final Runnable refreshTask;
    /**
     * centerLon and centerLat are the map point drawn at the view's center, in the same units as
     * ChannelEntry lon and lat. zoom is pixels per map unit and applies to both axes.
     */
    public double centerLon;
    public double centerLat;
    public double zoom;
    /**
     * fitted is set once fitView has computed a view. userZoomed is set by any zoom call and makes
     * onDraw and onSizeChanged stop refitting, so the user's view is kept.
     */
    public boolean fitted;
    public boolean userZoomed;
    /**
     * Display density, used to turn every dp size below into pixels.
     */
    public final float density;

    /**
     * Stroke paints come from makePaint with widths in dp. The two line paints color two-way and
     * one-way links, and the fill paints color arrow heads and station dots.
     */
    public final Paint countryPaint;
    public final Paint regionPaint;
    public final Paint statePaint;
    public final Paint gridPaint;
    public final Paint linePaint;
    public final Paint lineAltPaint;
    public final Paint greenFillPaint;
    public final Paint yellowFillPaint;
    public final Paint whiteFillPaint;
    public final Paint outlinePaint;
    public final Paint redFillPaint;
    public final Paint labelPaint;
    public final Paint leaderPaint;
    public final Paint hintPaint;

    /** Reused scratch buffer for batched line drawing; drawLines copies
     * synchronously, so one buffer serves every draw call. It is flushed
     * to the canvas whenever it fills up. */
    public final float[] segmentBuffer;
    /**
     * Registered on prefs only between onAttachedToWindow and onDetachedFromWindow.
     */
    public final SettingsChangeListener prefsListener;
    public final Paint titlePaint;
    /**
     * Translucent black box behind the title text, with alpha 170 of 255.
     */
    public final Paint overlayPaint;

    /**
     * Pinch zoom and pan gestures. The parent is asked not to intercept
     * touch events so the map receives them.
     */
    public final ScaleGestureDetector scaleDetector;

    /**
     * Receives events only while no pinch is in progress; see onTouchEvent.
     */
    public final GestureDetector gestureDetector;

    /**
     * Stroke widths go through makePaint in dp, while text sizes use scaledDensity so labels
     * follow the user's font scale. The label paint gets a 3dp black shadow so white callsigns
     * stay readable over map lines.
     */
    public Js8MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        // Mode 0 is the private mode; the file name comes from PreferenceManager.b.
        SharedPreferences b = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkNotNullExpressionValue(b, "getDefaultSharedPreferences(...)");
        this.prefs = b;
        this.density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        this.countryPaint = makePaint(0.9f, Color.rgb(216, 216, 216));
        this.regionPaint = makePaint(0.8f, Color.rgb(95, 168, 255));
        this.statePaint = makePaint(0.7f, Color.rgb(224, 160, 64));
        this.gridPaint = makePaint(1.0f, Color.rgb(255, 64, 64));
        this.linePaint = makePaint(1.2f, Color.rgb(64, 224, 64));
        this.lineAltPaint = makePaint(1.2f, Color.rgb(255, 230, 0));
        Paint paint = new Paint(1);
        paint.setColor(Color.rgb(64, 224, 64));
        paint.setStyle(Paint.Style.FILL);
        this.greenFillPaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setColor(Color.rgb(255, 230, 0));
        paint2.setStyle(Paint.Style.FILL);
        this.yellowFillPaint = paint2;
        Paint paint3 = new Paint(1);
        paint3.setColor(-1);
        this.whiteFillPaint = paint3;
        this.outlinePaint = makePaint(1.5f, -16777216);
        Paint paint4 = new Paint(1);
        paint4.setColor(Color.rgb(255, 64, 64));
        this.redFillPaint = paint4;
        Paint paint5 = new Paint(1);
        paint5.setColor(-1);
        paint5.setTextSize(12 * scaledDensity);
        paint5.setShadowLayer(3 * density, 0.0f, 0.0f, -16777216);
        this.labelPaint = paint5;
        this.leaderPaint = makePaint(1.0f, -1);
        Paint paint6 = new Paint(1);
        paint6.setColor(-1);
        paint6.setTextSize(13 * scaledDensity);
        this.hintPaint = paint6;
        Paint paint7 = new Paint(1);
        paint7.setColor(-1);
        paint7.setTextSize(14 * scaledDensity);
        paint7.setTypeface(Typeface.DEFAULT_BOLD);
        this.titlePaint = paint7;
        Paint paint8 = new Paint();
        paint8.setColor(Color.argb(170, 0, 0, 0));
        this.overlayPaint = paint8;
        // 4096 floats hold 1024 segments of four coordinates each.
        this.segmentBuffer = new float[4096];
        this.prefsListener = new SettingsChangeListener(4, this);
        // Redraws the map every 30 s from the moment this first runs.
        this.refreshTask = new Runnable() { public void run() { invalidate(); postDelayed(this, 30000L); } };
        setBackgroundColor(Color.rgb(11, 26, 46));
        setClickable(true);
        this.labelCache = new HashMap();
        this.scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this, 0));
        this.gestureDetector = new GestureDetector(context, new GestureHandler(this, 0));
    }

    /** Zooms by the given factor while keeping the map point under the focus position in place. */
    public static final void zoomAround(Js8MapView view, float focusX, float focusY, double factor) {
        // Fit first so an unfitted view zooms from the fitted scale rather than from the default
        // zoom of zero, which the divisions below would turn into infinity.
        if (!view.fitted) {
            view.fitView(view.buildChannels());
        }
        double centerLon = view.centerLon;
        double x = focusX;
        // Finds the map longitude under the focus at the current zoom. For example, width 1000,
        // focusX 750, centerLon 0 and zoom 10 give 25.
        double lonAtFocus = (x - view.getWidth() / 2.0d) / view.zoom + centerLon;
        double centerLat = view.centerLat;
        double y = focusY;
        double dy = y - view.getHeight() / 2.0d;
        double oldZoom = view.zoom;
        view.zoom = oldZoom * factor;
        // Bounds the new zoom first, so the recentering below uses the zoom that will actually be
        // kept.
        view.clampView();
        // Puts that longitude back under the focus. With zoom now 20 in the example, centerLon
        // becomes 25 - 250 / 20 = 12.5, and (25 - 12.5) * 20 + 500 = 750.
        view.centerLon = lonAtFocus - (x - view.getWidth() / 2.0d) / view.zoom;
        // Does the same for the vertical axis. centerLat - dy / oldZoom is the map value under the
        // focus before zooming, and the offset at the new zoom is added back because screen y
        // grows as map y falls.
        view.centerLat = (y - view.getHeight() / 2.0d) / view.zoom + (centerLat - dy / oldZoom);
        // Bounds the new center; when a limit is hit, the focus point can shift slightly.
        view.clampView();
        view.userZoomed = true;
        view.invalidate();
    }

    /** The name the gesture listeners use for zoomAround. */
    public static void zoomAt(Js8MapView view, float focusX, float focusY, double factor) {
        zoomAround(view, focusX, focusY, factor);
    }

    /**
     * Whether a label of the given size fits on screen below the title bar at
     * (x, y) without touching any of the first count.a/4 rectangles (padded by pad).
     */
    public static final boolean isFree(float width, Js8MapView view, float top, float height, float pad, IntRef count, float[] rects, float x, float y) {
        // Rejects a position that leaves the view on the left, right or bottom, or that starts
        // above top, which callers pass as the title bar height.
        if (!(x < 0.0f)) {
            float right = width + x;
            if (!(right > view.getWidth()) && !(y < top)) {
                float bottom = height + y;
                if (!(bottom > view.getHeight())) {
                    // Grows the candidate by pad on every side, so labels keep that gap from
                    // obstacles.
                    float left = x - pad;
                    float upper = y - pad;
                    float paddedRight = right + pad;
                    float paddedBottom = bottom + pad;
                    // Obstacles are packed four floats each as left, top, right, bottom, and count
                    // holds the number of floats used, so the loop steps by four. Example: a 40 by
                    // 16 label at (100, 50) with pad 4 is tested as 96..144 by 46..70, and an
                    // obstacle spanning 140..150 by 60..70 overlaps it.
                    for (int i = 0; i < count.element; i += 4) {
                        if (rects[i] < paddedRight && rects[i + 2] > left && rects[i + 1] < paddedBottom && rects[i + 3] > upper) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /** Looks a callsign up by its full form, then by its base callsign. */
    public static final ChannelEntry findStation(HashMap map, String call) {
        // Keys in the map are upper case, so the call is uppercased in the US locale before the
        // lookup. A call that is not a key falls back to the station stored under Js8Util.baseCall
        // of it.
        Locale locale = Locale.US;
        String upper = call.toUpperCase(locale);
        ChannelEntry entry = (ChannelEntry) map.get(upper);
        if (entry == null) {
            return (ChannelEntry) map.get(Js8Util.baseCall(upper));
        }
        return entry;
    }

    /**
     * Builds a station from a call and grid, or returns null when Js8Util.gridToLatLng gives null.
     * The latitude is stored as MaidenheadGeo.mercatorY of it so vertical distances follow the
     * projection, and the grid is kept upper case for drawing its square later.
     */
    public static ChannelEntry makeStation(String call, String grid, boolean direct, long time) {
        Pair latLng = Js8Util.gridToLatLng(grid);
        if (latLng == null) {
            return null;
        }
        double lat = ((Number) latLng.getFirst()).doubleValue();
        double lon = ((Number) latLng.getSecond()).doubleValue();
        Locale locale = Locale.US;
        return new ChannelEntry(call, grid.toUpperCase(locale), (float) lon,
                (float) MaidenheadGeo.mercatorY(lat), direct, time);
    }

    /**
     * Reads the raw value through getAll, so a value stored as text or another type is turned into
     * a string and passed to StringsKt__StringsKt.y1. An absent key or a null result from that
     * call returns the default z.
     */
    public final boolean readBoolPref(boolean z, String str) {
        Object obj = this.prefs.getAll().get(str);
        if (obj == null) {
            return z;
        }
        String obj2 = obj.toString();
        if (obj2 == null) {
            return z;
        }
        Boolean y1 = StringsKt.toBooleanStrictOrNull(obj2);
        if (y1 != null) {
            z = y1.booleanValue();
        }
        return z;
    }

    /**
     * Passes zoom to MathUtils.l with bounds 0.8 * width / 360 and width / 0.5; for a 1080 pixel
     * view these are 2.4 and 2160 pixels per unit. The center longitude gets -180 and 180, and the
     * center latitude gets the Mercator values of -85 and 85 degrees.
     */
    public final void clampView() {
        this.zoom = RangesKt.coerceIn(this.zoom, (getWidth() / 360.0d) * 0.8d, getWidth() / 0.5d);
        this.centerLon = RangesKt.coerceIn(this.centerLon, -180.0d, 180.0d);
        this.centerLat = RangesKt.coerceIn(this.centerLat, MaidenheadGeo.mercatorY(-85.0d), MaidenheadGeo.mercatorY(85.0d));
    }

    /** Draws an arrow head at the end of the line from one station to another. */
    public final void drawArrowHead(Canvas canvas, ChannelEntry channelEntry, ChannelEntry channelEntry2, Paint paint) {
        // Converts both ends to screen pixels; the head is drawn at the second station's end.
        float screenX = toScreenX(channelEntry.lon);
        float screenY = toScreenY(channelEntry.lat);
        float screenX2 = toScreenX(channelEntry2.lon);
        float screenY2 = toScreenY(channelEntry2.lat);
        double d = screenY2 - screenY;
        double d2 = screenX2 - screenX;
        // Links shorter than 16dp on screen get no head.
        if (((float) Math.hypot(d, d2)) < 16 * this.density) {
            return;
        }
        float atan2 = (float) Math.atan2(d, d2);
        // The tip is set back 6dp from the destination along the line, just beyond the largest 5dp
        // dot, so the dot stays visible.
        float cos = screenX2 - (((float) Math.cos(atan2)) * 6.0f * this.density);
        float sin = screenY2 - (((float) Math.sin(atan2)) * 6.0f * this.density);
        float f = 10 * this.density;
        Path path = new Path();
        path.moveTo(cos, sin);
        // The two barbs are 10dp long at 0.45 radians either side of the line direction, and
        // closing the path makes a triangle that a fill paint draws solid.
        double d3 = atan2 - 0.45f;
        path.lineTo(cos - (((float) Math.cos(d3)) * f), sin - (((float) Math.sin(d3)) * f));
        double d4 = atan2 + 0.45f;
        path.lineTo(cos - (((float) Math.cos(d4)) * f), sin - (f * ((float) Math.sin(d4))));
        path.close();
        canvas.drawPath(path, paint);
    }

    /** Draws the visible segments of the given polylines in batches through the scratch buffer. */
    public final void drawSegments(Canvas canvas, List list, Paint paint) {
        // Computes the visible range in map units: half the view width over zoom on each side of
        // centerLon, and likewise vertically around centerLat. For example, width 1000 and zoom 10
        // show centerLon - 50 to centerLon + 50.
        double width = (getWidth() / 2.0d) / this.zoom;
        double d = this.centerLon - width;
        double d2 = this.centerLon + width;
        double height = (getHeight() / 2.0d) / this.zoom;
        double d3 = this.centerLat - height;
        double d4 = this.centerLat + height;
        float[] fArr = this.segmentBuffer;
        int i = 0;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            float[] fArr2 = (float[]) it.next();
            // Each polyline holds x, y pairs, so n pairs give n - 1 segments, and a polyline with
            // one pair or fewer yields none.
            int length = (fArr2.length / 2) - 1;
            for (int i2 = 0; i2 < length; i2++) {
                int i3 = i2 * 2;
                float f = fArr2[i3];
                float f2 = fArr2[i3 + 1];
                float f3 = fArr2[i3 + 2];
                float f4 = fArr2[i3 + 3];
                // Skips a segment whose bounding box lies wholly outside the visible range.
                // Segments that cross the edge are kept, and the canvas clips them.
                if (Math.max(f, f3) < d || Math.min(f, f3) > d2 || Math.max(f2, f4) < d3 || Math.min(f2, f4) > d4) {
                    continue;
                }
                // Flushes before writing whenever four more floats would not fit, so the buffer
                // never overflows.
                if (i + 4 > fArr.length) {
                    canvas.drawLines(fArr, 0, i, paint);
                    i = 0;
                }
                int i4 = i + 1;
                fArr[i] = toScreenX(f);
                int i5 = i4 + 1;
                fArr[i4] = toScreenY(f2);
                int i6 = i5 + 1;
                fArr[i5] = toScreenX(f3);
                i = i6 + 1;
                fArr[i6] = toScreenY(f4);
            }
        }
        // Draws whatever remains after the last polyline.
        if (i > 0) {
            canvas.drawLines(fArr, 0, i, paint);
        }
    }

    /** Centers and zooms so every station and its label fit on screen. */
    public final void fitView(ArrayList arrayList) {
        // Without a size no scale can be derived, so fitted stays false and the next draw tries
        // again.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // With no stations, the full 360 unit longitude span fills the width, centered at
        // longitude 0 and 20 map units north.
        if (arrayList.isEmpty()) {
            this.centerLon = 0.0d;
            this.centerLat = 20.0d;
            this.zoom = getWidth() / 360.0d;
            this.fitted = true;
            return;
        }
        // The four loops find the bounding box of all stations. Their NoSuchElementException
        // branches cannot be reached after the empty check above.
        Iterator it = arrayList.iterator();
        if (!it.hasNext()) {
            throw new NoSuchElementException();
        }
        float minLon = ((ChannelEntry) it.next()).lon;
        while (it.hasNext()) {
            minLon = Math.min(minLon, ((ChannelEntry) it.next()).lon);
        }
        double minOf = minLon;
        Iterator it2 = arrayList.iterator();
        if (!it2.hasNext()) {
            throw new NoSuchElementException();
        }
        float maxLon = ((ChannelEntry) it2.next()).lon;
        while (it2.hasNext()) {
            maxLon = Math.max(maxLon, ((ChannelEntry) it2.next()).lon);
        }
        double maxOf = maxLon;
        Iterator it3 = arrayList.iterator();
        if (!it3.hasNext()) {
            throw new NoSuchElementException();
        }
        float minLat = ((ChannelEntry) it3.next()).lat;
        while (it3.hasNext()) {
            minLat = Math.min(minLat, ((ChannelEntry) it3.next()).lat);
        }
        double minOf2 = minLat;
        Iterator it4 = arrayList.iterator();
        if (!it4.hasNext()) {
            throw new NoSuchElementException();
        }
        float maxLat = ((ChannelEntry) it4.next()).lat;
        while (it4.hasNext()) {
            maxLat = Math.max(maxLat, ((ChannelEntry) it4.next()).lat);
        }
        double maxOf2 = maxLat;
        // Widens a narrow box to at least 10 units of longitude and 8 of latitude around its
        // center, which also keeps the zoom below from dividing by a zero span. For example, a
        // lone station at longitude -75 gives -80 to -70.
        if (maxOf - minOf < 10.0d) {
            double d = (minOf + maxOf) / 2;
            maxOf = 5.0d + d;
            minOf = d - 5.0d;
        }
        if (maxOf2 - minOf2 < 8.0d) {
            double d2 = (minOf2 + maxOf2) / 2;
            maxOf2 = 4.0d + d2;
            minOf2 = d2 - 4.0d;
        }
        // Reserves room for labels only when callsigns are shown: the widest callsign and one text
        // line of height.
        boolean readBoolPref = readBoolPref(true, "js8cfg_map_callsigns");
        Paint labelPaint = this.labelPaint;
        float maxOf3;
        if (readBoolPref) {
            Iterator it5 = arrayList.iterator();
            if (!it5.hasNext()) {
                throw new NoSuchElementException();
            }
            maxOf3 = labelPaint.measureText(((ChannelEntry) it5.next()).call);
            while (it5.hasNext()) {
                maxOf3 = Math.max(maxOf3, labelPaint.measureText(((ChannelEntry) it5.next()).call));
            }
        } else {
            maxOf3 = 0.0f;
        }
        float lineHeight;
        if (readBoolPref) {
            Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
            lineHeight = fontMetrics.descent - fontMetrics.ascent;
        } else {
            lineHeight = 0.0f;
        }
        // The horizontal usable band runs from 20dp to the width less 60dp, the widest label and
        // 10dp, leaving room for labels right of the easternmost dot. With density 2, width 1080
        // and a 100 pixel label, it runs from 40 to 840 pixels.
        float f = 20 * this.density;
        float width =
                ((getWidth() - (60 * this.density)) - maxOf3) - (10 * this.density);
        // The top edge of the usable band is the title bar height plus a label line plus 6dp. The
        // bottom edge is the height less a label line and 6dp.
        float f2 = labelHeight() + lineHeight;
        float f3 = 6 * this.density;
        float height = (getHeight() - lineHeight) - f3;
        float f4 = 40 * this.density;
        // Both available spans are kept at no less than 40dp, so a tiny view still gets a positive
        // zoom.
        float max = Math.max(f4, width - f);
        float f5 = f2 + f3;
        // Takes the smaller of the two axis scales so both spans fit. In the example, 800 pixels
        // over a 10 unit span gives 80 pixels per unit, unless the vertical scale is smaller.
        this.zoom = Math.min(max / (maxOf - minOf), Math.max(f4, height - f5) / (maxOf2 - minOf2));
        // Shifts the center so the middle of the data box lands on the middle of the usable band
        // rather than the view center; the screen x of the data midpoint becomes (f + width) / 2.
        this.centerLon = ((minOf + maxOf) / 2.0d) - (((f + width) / 2.0d) - (getWidth() / 2.0d)) / this.zoom;
        // Vertically the usable band runs from f5 to height, and the sign is flipped because
        // screen y grows downward.
        this.centerLat = (((f5 + height) / 2.0d) - (getHeight() / 2.0d)) / this.zoom + ((minOf2 + maxOf2) / 2.0d);
        this.fitted = true;
    }

    public final DecodeStore getActivity() {
        return this.activity;
    }

    public final long getDialHz() {
        return this.dialHz;
    }

    /**
     * Maps each link between two stations to whether it was heard in both
     * directions. Links go from this station to every directly heard call and
     * from each call to the calls it was heard by.
     */
    public final LinkedHashMap buildLinks(ArrayList list) {
        // Indexes every station under its own call, and under its base call unless that key is
        // already taken, so findStation can resolve calls whose full form is not in the list.
        HashMap map = new HashMap();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ChannelEntry entry = (ChannelEntry) list.get(i);
            map.put(entry.call, entry);
            map.putIfAbsent(Js8Util.baseCall(entry.call), entry);
        }
        // A LinkedHashSet keeps the order in which directed links were first found and drops
        // duplicates.
        LinkedHashSet set = new LinkedHashSet();
        DecodeStore activity = this.activity;
        ChannelEntry self = null;
        // The own station is the first entry with direct set; buildChannels sets that only on the
        // entry for this station.
        for (int i = 0; i < size; i++) {
            ChannelEntry entry = (ChannelEntry) list.get(i);
            if (entry.direct) {
                self = entry;
                break;
            }
        }
        if (self != null && activity != null) {
            Iterable values = activity.callActivity.values();
            Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
            ArrayList heard = new ArrayList();
            for (Object detail : values) {
                // Only activity entries with an empty via count as heard directly. Each one gives
                // a link from the own station to that call.
                if (((CallDetail) detail).through.length() == 0) {
                    heard.add(detail);
                }
            }
            int heardSize = heard.size();
            for (int i = 0; i < heardSize; i++) {
                ChannelEntry other = findStation(map, ((CallDetail) heard.get(i)).call);
                if (other != null && other != self) {
                    set.add(new Pair(self, other));
                }
            }
        }
        // Each key of callersByCall gives links from its station to every call in its set. Calls
        // with no station, and links from a station to itself, are skipped.
        if (activity != null) {
            LinkedHashMap callers = activity.callersByCall;
            if (callers != null) {
                for (Map.Entry entry : (Set<Map.Entry>) callers.entrySet()) {
                    String key = (String) entry.getKey();
                    Iterable value = (Set) entry.getValue();
                    ChannelEntry from = findStation(map, key);
                    if (from == null) {
                        continue;
                    }
                    for (String call : (Iterable<String>) value) {
                        ChannelEntry to = findStation(map, call);
                        if (to != null && to != from) {
                            set.add(new Pair(from, to));
                        }
                    }
                }
            }
        }
        // Collapses directed links into one entry per pair. The first direction seen becomes the
        // key, and its value is true when the opposite direction is also present. Example: links A
        // to B, B to A and A to C give {A to B: true, A to C: false}.
        LinkedHashMap links = new LinkedHashMap();
        for (Pair pair : (LinkedHashSet<Pair>) set) {
            Pair reverse = new Pair(pair.getSecond(), pair.getFirst());
            // This branch is reached only when the opposite direction was stored first. That entry
            // already carries true, and the put keeps it true.
            if (links.containsKey(reverse)) {
                links.put(reverse, Boolean.TRUE);
                continue;
            }
            links.put(pair, set.contains(reverse));
        }
        return links;
    }

    /** Collects this station and every heard station with a known grid that is not aged out. */
    public final ArrayList buildChannels() {
        ArrayList list = new ArrayList();
        SharedPreferences prefs = this.prefs;
        // The own callsign and grid come from preferences. The callsign is uppercased in the US
        // locale so it compares with heard calls below.
        String string = prefs.getString("callsign", "");
        String trimmed = StringsKt.trim(string == null ? "" : string).toString();
        Locale locale = Locale.US;
        String myCall = trimmed.toUpperCase(locale);
        String string1 = prefs.getString("grid", "");
        String myGrid = StringsKt.trim(string1 != null ? string1 : "").toString();
        // An empty callsign is shown as ME. The own entry is direct and uses Long.MAX_VALUE as its
        // time, and a grid that gives no position leaves the own station off the map.
        ChannelEntry me = makeStation(myCall.length() == 0 ? "ME" : myCall, myGrid, true, Long.MAX_VALUE);
        if (me != null) {
            list.add(me);
        }
        DecodeStore activity = this.activity;
        if (activity != null) {
            // Both aging settings are read as raw values and parsed to integers. A missing or
            // unparsable value becomes 0, which sets no limit from that setting.
            Object callAgingPref = prefs.getAll().get("js8cfg_callsign_aging");
            String callAgingText;
            Integer callAgingValue;
            int callAging;
            if (callAgingPref != null && (callAgingText = callAgingPref.toString()) != null
                    && (callAgingValue = StringsKt.toIntOrNull(callAgingText)) != null) {
                callAging = callAgingValue;
            } else {
                callAging = 0;
            }
            Object mapAgingPref = prefs.getAll().get("js8cfg_map_aging");
            String mapAgingText;
            Integer mapAgingValue;
            int mapAging;
            if (mapAgingPref != null && (mapAgingText = mapAgingPref.toString()) != null
                    && (mapAgingValue = StringsKt.toIntOrNull(mapAgingText)) != null) {
                mapAging = mapAgingValue;
            } else {
                mapAging = 0;
            }
            long currentTimeMillis = System.currentTimeMillis();
            Iterable values = activity.callActivity.values();
            Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
            for (CallDetail detail : (Iterable<CallDetail>) values) {
                // Elapsed minutes use integer division, so 29 minutes 59 seconds counts as 29.
                long minutes = (currentTimeMillis - detail.utcMs) / 60000;
                // A call is dropped once it reaches either nonzero limit. For example, with call
                // aging 30 and map aging 15, a call heard 20 minutes ago is dropped by the map
                // limit.
                if (callAging > 0 && minutes >= callAging || mapAging > 0 && minutes >= mapAging) {
                    continue;
                }
                String call = detail.call;
                if (!StringsKt.isBlank(call)) {
                    Locale locale1 = Locale.US;
                    // The own call is skipped, so this station appears only once, as the direct
                    // entry.
                    if (call.toUpperCase(locale1).equals(myCall)) {
                        continue;
                    }
                    String upper = call.toUpperCase(locale1);
                    Intrinsics.checkNotNullExpressionValue(upper, "toUpperCase(...)");
                    // Heard calls whose grid gives no position yield null and are not shown.
                    ChannelEntry station = makeStation(upper, detail.grid, false, detail.utcMs);
                    if (station != null) {
                        list.add(station);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Builds an anti-aliased stroke paint (flag 1) whose width is given in dp.
     */
    public final Paint makePaint(float strokeWidth, int color) {
        Paint paint = new Paint(1);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth * getResources().getDisplayMetrics().density);
        return paint;
    }

    /**
     * Screen x is (map x - centerLon) * zoom + half the width. For example, map x 12.5 with
     * centerLon 0 and zoom 20 on a 1000 pixel view lands at 750.
     */
    public final float toScreenX(float f) {
        return (float) (((f - this.centerLon) * this.zoom) + (getWidth() / 2.0d));
    }

    /**
     * Screen y grows downward, so the map value is subtracted from centerLat, and a station north
     * of the center is drawn above the middle.
     */
    public final float toScreenY(float f) {
        return (float) ((((this.centerLat - f) * this.zoom) + (getHeight() / 2.0d)));
    }

    /** Height of the title bar area at the top of the map. */
    public final float labelHeight() {
        // Adds the title text height, 12dp of box padding, an 8dp margin and 4dp more. The title
        // box drawn in onDraw ends 4dp above this value, so labels kept below it clear the box.
        Paint.FontMetrics fontMetrics = this.titlePaint.getFontMetrics();
        return (4 * this.density)
                + ((12 * this.density)
                + (fontMetrics.descent - fontMetrics.ascent + (8 * this.density)));
    }

    /**
     * Posts the refresh task 30 seconds after attachment. onDetachedFromWindow removes both the
     * task and the listener, so the two methods must change together.
     */
    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.prefs.registerOnSharedPreferenceChangeListener(this.prefsListener);
        postDelayed(this.refreshTask, 30000L);
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        this.prefs.unregisterOnSharedPreferenceChangeListener(this.prefsListener);
        removeCallbacks(this.refreshTask);
        super.onDetachedFromWindow();
    }

    /**
     * Everything is rebuilt from current data on each draw. The view refits unless it has been
     * fitted and the user has zoomed.
     */
    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        ArrayList buildChannels = buildChannels();
        if (!this.fitted || !this.userZoomed) {
            fitView(buildChannels);
        }
        Object loadWorldMap;
        // Load failures are caught and turned into a Failure, which is then treated as no map, so
        // the outlines are skipped and the rest still draws.
        try {
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            loadWorldMap = MaidenheadGeo.loadWorldMap(context);
        } catch (Throwable e) {
            loadWorldMap = Js8Util.createFailure(e);
        }
        if (loadWorldMap instanceof Result.Failure) {
            loadWorldMap = null;
        }
        List list2 = (List) loadWorldMap;
        // The first three lists are drawn as country, region and state outlines. The state layer
        // is drawn only when js8cfg_map_states is on, which is the default.
        if (list2 != null) {
            drawSegments(canvas, (List) list2.get(0), this.countryPaint);
            drawSegments(canvas, (List) list2.get(1), this.regionPaint);
            if (readBoolPref(true, "js8cfg_map_states")) {
                drawSegments(canvas, (List) list2.get(2), this.statePaint);
            }
        }
        // Grid squares are off by default. A grid of six or more characters is drawn as its
        // subsquare, 1/12 degree wide and 1/24 degree tall; any other grid is drawn as a 2 by 1
        // degree square, centered on the position Js8Util.gridToLatLng returns.
        if (readBoolPref(false, "js8cfg_map_grids")) {
            for (Object station : buildChannels) {
                ChannelEntry channelEntry = (ChannelEntry) station;
                Pair gridToLatLng = Js8Util.gridToLatLng(channelEntry.grid);
                if (gridToLatLng != null) {
                    double doubleValue = ((Number) gridToLatLng.getFirst()).doubleValue();
                    double doubleValue2 = ((Number) gridToLatLng.getSecond()).doubleValue();
                    Pair pair = channelEntry.grid.length() >= 6 ? new Pair(
                            Double.valueOf(0.08333333333333333d),
                            Double.valueOf(0.041666666666666664d)) : new Pair(
                            Double.valueOf(2.0d),
                            Double.valueOf(1.0d));
                    double doubleValue3 = ((Number) pair.getFirst()).doubleValue();
                    double doubleValue4 = ((Number) pair.getSecond()).doubleValue();
                    // Only the corner latitudes go through mercatorY, because a square's height in
                    // map units depends on its latitude.
                    canvas.drawRect(toScreenX((float) (doubleValue2 - (doubleValue3 / 2.0d))), toScreenY((float) MaidenheadGeo.mercatorY(doubleValue + (doubleValue4 / 2.0d))), toScreenX((float) (doubleValue2 + (doubleValue3 / 2.0d))), toScreenY((float) MaidenheadGeo.mercatorY(doubleValue - (doubleValue4 / 2.0d))), this.gridPaint);
                }
            }
        }
        String string = this.prefs.getString("js8cfg_map_lines", "arrows");
        if (string == null) {
            string = "arrows";
        }
        // Any value other than "none" or "plain", including "arrows", falls through to the arrow
        // drawing.
        switch (string) {
            case "none":
                break;
            case "plain":
                for (Map.Entry entry : (Set<Map.Entry>) buildLinks(buildChannels).entrySet()) {
                    Pair pair2 = (Pair) entry.getKey();
                    boolean booleanValue = ((Boolean) entry.getValue()).booleanValue();
                    float screenX = toScreenX(((ChannelEntry) pair2.getFirst()).lon);
                    float screenY = toScreenY(((ChannelEntry) pair2.getFirst()).lat);
                    float screenX2 = toScreenX(((ChannelEntry) pair2.getSecond()).lon);
                    float screenY2 = toScreenY(((ChannelEntry) pair2.getSecond()).lat);
                    // Two-way links use the first line paint and one-way links the second.
                    canvas.drawLine(screenX, screenY, screenX2, screenY2, booleanValue ? this.linePaint : this.lineAltPaint);
                }
                break;
            default:
                for (Map.Entry entry2 : (Set<Map.Entry>) buildLinks(buildChannels).entrySet()) {
                    Pair pair3 = (Pair) entry2.getKey();
                    boolean booleanValue2 = ((Boolean) entry2.getValue()).booleanValue();
                    canvas.drawLine(toScreenX(((ChannelEntry) pair3.getFirst()).lon), toScreenY(((ChannelEntry) pair3.getFirst()).lat), toScreenX(((ChannelEntry) pair3.getSecond()).lon), toScreenY(((ChannelEntry) pair3.getSecond()).lat), booleanValue2 ? this.linePaint : this.lineAltPaint);
                    // A one-way link gets a single head at its far station. A two-way link gets a
                    // head at each end, both in the green fill.
                    drawArrowHead(canvas, (ChannelEntry) pair3.getFirst(), (ChannelEntry) pair3.getSecond(), booleanValue2 ? this.greenFillPaint : this.yellowFillPaint);
                    if (booleanValue2) {
                        drawArrowHead(canvas, (ChannelEntry) pair3.getSecond(), (ChannelEntry) pair3.getFirst(), this.greenFillPaint);
                    }
                }
                break;
        }
        boolean readBoolPref2 = readBoolPref(true, "js8cfg_map_callsigns");
        // Dots are drawn in the order RowComparator(6) gives. The direct station is a 5dp red dot,
        // and the others are 4dp white dots with a black outline.
        Iterator it = CollectionsKt.sortedWith(
                buildChannels, new RowComparator(6)).iterator();
        while (it.hasNext()) {
            ChannelEntry channelEntry2 = (ChannelEntry) it.next();
            float screenX3 = toScreenX(channelEntry2.lon);
            float screenY3 = toScreenY(channelEntry2.lat);
            canvas.drawCircle(screenX3, screenY3, (channelEntry2.direct ? 5.0f : 4.0f) * this.density, channelEntry2.direct ? this.redFillPaint : this.whiteFillPaint);
            if (!channelEntry2.direct) {
                canvas.drawCircle(screenX3, screenY3, this.density * 4.0f, this.outlinePaint);
            }
        }
        // Label placement is greedy: stations are visited in the order from OrderedComparator, and
        // each label is placed clear of labels already placed and of other dots.
        if (readBoolPref2) {
            Paint labelPaint = this.labelPaint;
            Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
            float lineHeight = fontMetrics.descent - fontMetrics.ascent;
            float pad = 2 * this.density;
            float top = labelHeight();
            int size = buildChannels.size();
            float[] xs = new float[size];
            for (int i = 0; i < size; i++) {
                xs[i] = toScreenX(((ChannelEntry) buildChannels.get(i)).lon);
            }
            float[] ys = new float[size];
            for (int i = 0; i < size; i++) {
                ys[i] = toScreenY(((ChannelEntry) buildChannels.get(i)).lat);
            }
            // Half the side of the square used as each dot's footprint, which covers the largest
            // dot radius.
            float dotHalf = 5 * this.density;
            // rectangles of the labels placed so far, four floats each
            float[] placed = new float[size * 4];
            float[] labelXs = new float[size];
            float[] labelYs = new float[size];
            ArrayList leaders = new ArrayList();
            // obstacles near the label being placed: placed labels and other dots
            float[] nearby = new float[size * 8];
            IntRange indices = new IntRange(0, buildChannels.size() - 1);
            Comparator byStation = ComparisonsKt.compareBy(i -> !((ChannelEntry) buildChannels.get(((Number) i).intValue())).direct);
            Iterator order = CollectionsKt.sortedWith(indices, new OrderedComparator(byStation, buildChannels)).iterator();
            int placedCount = 0;
            while (order.hasNext()) {
                int index = ((Number) order.next()).intValue();
                float x = xs[index];
                float y = ys[index];
                float measureText = labelPaint.measureText(((ChannelEntry) buildChannels.get(index)).call);
                // Only obstacles within 170dp plus the label width sideways, and 150dp up or down,
                // are collected, which keeps each candidate test short.
                float reachX = 170 * this.density;
                float left = x - reachX - measureText;
                float right = reachX + x + measureText;
                float reachY = 150 * this.density;
                float upper = y - reachY;
                IntRef nearbyCount = new IntRef();
                float lower = reachY + y;
                for (int i = 0; i < placedCount; i++) {
                    int r = i * 4;
                    float rectLeft = placed[r];
                    float rectTop = placed[r + 1];
                    float rectRight = placed[r + 2];
                    float rectBottom = placed[r + 3];
                    if (rectLeft < right && rectRight > left && rectTop < lower && rectBottom > upper) {
                        nearby[nearbyCount.element++] = rectLeft;
                        nearby[nearbyCount.element++] = rectTop;
                        nearby[nearbyCount.element++] = rectRight;
                        nearby[nearbyCount.element++] = rectBottom;
                    }
                }
                for (int i = 0; i < size; i++) {
                    if (i != index) {
                        float dotX = xs[i];
                        float dotLeft = dotX - dotHalf;
                        float dotY = ys[i];
                        float dotTop = dotY - dotHalf;
                        float dotRight = dotX + dotHalf;
                        float dotBottom = dotY + dotHalf;
                        if (dotLeft < right && dotRight > left && dotTop < lower && dotBottom > upper) {
                            nearby[nearbyCount.element++] = dotLeft;
                            nearby[nearbyCount.element++] = dotTop;
                            nearby[nearbyCount.element++] = dotRight;
                            nearby[nearbyCount.element++] = dotBottom;
                        }
                    }
                }
                // The first candidates are four corners: 6dp right or left of the dot, with the
                // label's bottom 4dp above the dot or its top 4dp below it.
                float gap = 4 * this.density;
                float aboveY = y - gap - lineHeight;
                float belowY = gap + y;
                float side = 6 * this.density;
                float rightX = side + x;
                float leftX = x - side - measureText;
                float[] candidates = {rightX, aboveY, rightX, belowY, leftX, aboveY, leftX, belowY};
                boolean onScreen = x >= 0.0f && x <= getWidth() && y >= 0.0f && y <= getHeight();
                float labelX = rightX;
                float labelY = aboveY;
                // off-screen stations keep the default spot; on-screen ones try the four corners first
                boolean placedLabel = !onScreen;
                if (onScreen) {
                    for (int c = 0; c < 4; c++) {
                        int k = c * 2;
                        if (isFree(measureText, this, top, lineHeight, pad, nearbyCount, nearby, candidates[k], candidates[k + 1])) {
                            labelX = candidates[k];
                            labelY = candidates[k + 1];
                            placedLabel = true;
                            break;
                        }
                    }
                }
                if (!placedLabel) {
                    // search offsets around the dot, nearest first, cached per label width
                    Integer key = (int) measureText;
                    HashMap hashMap = this.labelCache;
                    Object cached = hashMap.get(key);
                    if (cached == null) {
                        float halfStep = lineHeight / 2;
                        ArrayList offsets = new ArrayList();
                        // Offsets form a 51 by 33 grid, 6dp apart sideways and half a line apart
                        // vertically, around the label centered on the dot. Positions where the
                        // label would cover the dot's square are skipped.
                        for (int col = -25; col < 26; col++) {
                            for (int row = -16; row < 17; row++) {
                                float offsetX = col * side + -measureText / 2;
                                float offsetY = row * halfStep + -lineHeight / 2;
                                if (offsetX < dotHalf && offsetX + measureText > -dotHalf && offsetY < dotHalf && offsetY + lineHeight > -dotHalf) {
                                    continue;
                                }
                                // nearestX and nearestY come from MathUtils.m with 0 and the
                                // rectangle's edges. Their hypotenuse is stored first in each
                                // entry as the ranking value.
                                float nearestX = RangesKt.coerceIn(0.0f, offsetX, offsetX + measureText);
                                float nearestY = RangesKt.coerceIn(0.0f, offsetY, offsetY + lineHeight);
                                offsets.add(new float[]{(float) Math.hypot(nearestX, nearestY), offsetX, offsetY});
                            }
                        }
                        if (offsets.size() > 1) {
                            CollectionsKt.sortWith(offsets, new RowComparator(7));
                        }
                        // Flattens the entries into x, y pairs and drops the ranking value, so the
                        // scan below reads two floats per candidate.
                        int size2 = offsets.size() * 2;
                        float[] flat = new float[size2];
                        for (int i = 0; i < size2; i++) {
                            flat[i] = i % 2 == 0 ? ((float[]) offsets.get(i / 2))[1]
                                    : ((float[]) offsets.get(i / 2))[2];
                        }
                        hashMap.put(key, flat);
                        cached = flat;
                    }
                    float[] flat = (float[]) cached;
                    // The first free offset wins. If none is free, the label keeps the right-above
                    // default and gets no leader.
                    for (int k = 0; k < flat.length; k += 2) {
                        float candidateX = x + flat[k];
                        float candidateY = y + flat[k + 1];
                        if (isFree(measureText, this, top, lineHeight, pad, nearbyCount, nearby, candidateX, candidateY)) {
                            labelX = candidateX;
                            labelY = candidateY;
                            placedLabel = true;
                            break;
                        }
                    }
                    // A leader runs from the dot to a point on the label rectangle, taken from
                    // MathUtils.m of the dot's coordinates with the label edges, so a displaced
                    // label stays tied to its dot.
                    if (placedLabel) {
                        leaders.add(new float[]{x, y, RangesKt.coerceIn(x, labelX, labelX + measureText),
                                RangesKt.coerceIn(y, labelY, labelY + lineHeight)});
                    }
                }
                // Every label is recorded, even one that found no free spot, so later labels avoid
                // it.
                int r = placedCount * 4;
                placed[r] = labelX;
                placed[r + 1] = labelY;
                placed[r + 2] = labelX + measureText;
                placed[r + 3] = labelY + lineHeight;
                placedCount++;
                labelXs[index] = labelX;
                labelYs[index] = labelY;
            }
            // Leaders are drawn before any text, so the text sits on top of them.
            int leaderCount = leaders.size();
            for (int i = 0; i < leaderCount; i++) {
                float[] leader = (float[]) leaders.get(i);
                canvas.drawLine(leader[0], leader[1], leader[2], leader[3], this.leaderPaint);
            }
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < 8; j++) {
                    // The baseline is the label top minus the ascent, which is negative, so the
                    // stored y is the top of the text box.
                    canvas.drawText(((ChannelEntry) buildChannels.get(i)).call, labelXs[i], labelYs[i] - fontMetrics.ascent, labelPaint);
                }
            }
        }
        // The hint appears while no heard station is shown. An empty list also means the own grid
        // gave no station, so that text says where the grid is set.
        boolean hasOther = false;
        int stationCount = buildChannels.size();
        for (int i = 0; i < stationCount; i++) {
            if (!((ChannelEntry) buildChannels.get(i)).direct) {
                hasOther = true;
                break;
            }
        }
        if (!hasOther) {
            String str = buildChannels.isEmpty() ? "No stations with a grid yet. Your grid is set in Station > General." : "No stations with a grid yet.";
            float f35 = 10 * this.density;
            canvas.drawText(str, f35, getHeight() - f35, this.hintPaint);
        }
        String bandText = "";
        String callsign = this.prefs.getString("callsign", "");
        String trimmed = StringsKt.trim(callsign == null ? "" : callsign).toString();
        Locale locale = Locale.US;
        String myCall = trimmed.toUpperCase(locale);
        long j = this.dialHz;
        // The band name comes from BandNames.b. Without one, the frequency is shown in MHz with
        // four decimals; for example, 7078000 Hz shows as 7.0780 MHz.
        if (j > 0L) {
            bandText = BandNames.bandName(j);
            if (bandText == null) {
                bandText = String.format(locale, "%.4f MHz", Arrays.copyOf(new Object[]{Double.valueOf(this.dialHz / 1E06)}, 1));
            }
        }
        // The title parts are a fixed name, the own call, the band and today's UTC date. Empty
        // parts are dropped before joining with " - ".
        String[] parts = new String[4];
        parts[0] = "EASY JS8";
        parts[1] = myCall;
        parts[2] = bandText;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", locale);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        parts[3] = format.format(new Date());
        Iterable iterable = CollectionsKt.listOf(parts);
        ArrayList shownParts = new ArrayList();
        for (Object part : iterable) {
            if (((String) part).length() > 0) {
                shownParts.add(part);
            }
        }
        String str2 = CollectionsKt.joinToString(shownParts, " - ", "", "", -1, "...", null);
        CharSequence contentDescription = getContentDescription();
        // The content description is set only when the text differs, so an unchanged title is not
        // reassigned every frame.
        if (!Intrinsics.areEqual(contentDescription != null ? contentDescription.toString() : null, str2)) {
            setContentDescription(str2);
        }
        float f36 = 6 * this.density;
        Paint titlePaint = this.titlePaint;
        float measureText = titlePaint.measureText(str2);
        Paint.FontMetrics titleMetrics = titlePaint.getFontMetrics();
        float margin = 8 * this.density;
        // The box is the text width and height plus 6dp of padding on each side, placed 8dp from
        // the top left corner. The text starts inside that padding, with its top at the box top
        // plus padding.
        canvas.drawRect(margin, margin, measureText + margin + (2 * f36), (titleMetrics.descent - titleMetrics.ascent) + margin + (2 * f36), this.overlayPaint);
        float textStart = margin + f36;
        canvas.drawText(str2, textStart, textStart - titleMetrics.ascent, titlePaint);
    }

    /**
     * A size change refits on the next draw unless the user has zoomed, in which case the current
     * center and zoom are kept.
     */
    @Override // android.view.View
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        if (this.userZoomed) {
            return;
        }
        this.fitted = false;
    }

    /**
     * The scale detector sees every event. The gesture detector is skipped during a pinch, so one
     * gesture does not both zoom and pan. Every event is consumed.
     */
    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        this.scaleDetector.onTouchEvent(motionEvent);
        if (!this.scaleDetector.isInProgress()) {
            this.gestureDetector.onTouchEvent(motionEvent);
        }
        return true;
    }

    /**
     * Zooms around the view center. An unfitted view is fitted first, then the bounds are applied,
     * and setting userZoomed stops automatic refitting.
     */
    public final void zoomBy(double factor) {
        if (!this.fitted) {
            fitView(buildChannels());
        }
        this.zoom *= factor;
        clampView();
        this.userZoomed = true;
        invalidate();
    }

    /**
     * Takes effect on the next draw, since no invalidate is called here.
     */
    public final void setActivity(DecodeStore decodeStore) {
        this.activity = decodeStore;
    }

    /**
     * Redraws only when the frequency actually changes.
     */
    public final void setDialHz(long j) {
        if (this.dialHz != j) {
            this.dialHz = j;
            invalidate();
        }
    }
}
