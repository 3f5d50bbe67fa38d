/*
 * Map and locator geometry helpers. loadWorldMap reads a little-endian polygon asset once,
 * projects each point's latitude with mercatorY, and keeps the result in Js8MapView.worldPolygons.
 * Later calls return that list without touching the asset. encodeGrid turns a latitude and
 * longitude into a Maidenhead locator by dividing minutes of arc into ever smaller cells.
 * isValidGrid checks a locator's length and the character class expected at each position.
 */
package app.ui3;

import android.content.Context;

import com.garnedor.example.js8ui.Js8MapView;


import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.collections.IndexedValue;
import kotlin.text.StringsKt;

public final class MaidenheadGeo {
    public static final List loadWorldMap(Context context) throws IOException {
        ArrayList cachedPolygons = Js8MapView.worldPolygons;
        // Once a load has finished, the shared static list is returned and the asset is not read
        // again.
        if (cachedPolygons != null) {
            return cachedPolygons;
        }
        InputStream stream = context.getAssets().open("map/world50m.bin");
        byte[] bytes;
        // If reading fails, the stream and the error go to CloseableKt.closeFinally in the finally block and the
        // error is rethrown. On success the stream is closed explicitly below.
        try {
            bytes = ByteStreamsKt.readBytes(stream);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(stream, e);
            }
        }
        stream.close();
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Bytes 0 to 3 are skipped. After them comes an int polygon count, then for each polygon
        // an int ring count, then for each ring an int point count followed by that many short
        // pairs.
        buf.position(4);
        // polygons -> rings -> points stored as shorts scaled by 150
        IntRange polygonRange = RangesKt.until(0, buf.getInt());
        ArrayList polygons = new ArrayList(CollectionsKt.collectionSizeOrDefault(polygonRange, 10));
        IntIterator polygonIterator = polygonRange.iterator();
        while (polygonIterator.hasNext()) {
            polygonIterator.nextInt();
            IntRange ringRange = RangesKt.until(0, buf.getInt());
            ArrayList rings = new ArrayList(CollectionsKt.collectionSizeOrDefault(ringRange, 10));
            IntIterator ringIterator = ringRange.iterator();
            while (ringIterator.hasNext()) {
                ringIterator.nextInt();
                int n = buf.getInt();
                // Points are stored interleaved as x,y. x is longitude in degrees, e.g. a short of
                // 27000 gives 180.0. y is the latitude after Mercator projection.
                float[] pts = new float[n * 2];
                for (int i = 0; i < n; ++i) {
                    pts[i * 2] = buf.getShort() / 150.0F;
                    pts[i * 2 + 1] = (float) mercatorY(buf.getShort() / 150.0);
                }
                rings.add(pts);
            }
            polygons.add(rings);
        }
        Js8MapView.worldPolygons = polygons;
        return polygons;
    }

    public static double mercatorY(double lat) {
        // Latitude is passed with bounds -85 and 85 before projecting, since tan grows without
        // limit as the latitude nears ±90.
        double clamped = RangesKt.coerceIn(lat, -85.0, 85.0);
        // This computes y = ln(tan(pi/4 + lat/2)), converted to degrees so it uses the same scale
        // as longitude. Latitude 0 gives tan(pi/4) = 1 and y = 0.
        double rad = Math.toRadians(clamped) / 2.0 + 0.7853981633974483;
        return Math.toDegrees(Math.log(Math.tan(rad)));
    }

    // Builds an 8-character Maidenhead locator, 10 characters when precision >= 10
    public static String encodeGrid(double lat, int precision, double lon) {
        // Negating lon here and subtracting from 180 below gives rx = (lon + 180) * 60, the
        // minutes east of 180 degrees west.
        double lon0 = -lon;
        double lat0 = RangesKt.coerceIn(lat, -90.0, 90.0);
        if (lon0 < -180.0) {
            lon0 += (double) 360;
        }
        if (lon0 > 180.0) {
            lon0 -= (double) 360;
        }
        if (lon0 == 180.0) {
            lon0 = 179.999999;
        }
        // Latitude 90 would make ry 10800 and ry / 600 equal 18, one past field letter R. The
        // nudge keeps it in field 17.
        if (lat0 == 90.0) {
            lat0 = 89.999999;
        }
        double rx = (180.0 - lon0) * 60.0;
        double ry = (lat0 + 90.0) * 60.0;
        // Fields are 1200 by 600 minutes (20 by 10 degrees), squares 120 by 60, subsquares 5 by
        // 2.5 with 24 per side, and extended cells 0.5 by 0.25 with 10 per side. Each step divides
        // what is left after the larger cell.
        int fieldX = RangesKt.coerceIn((int) (rx / 1200.0), 0, 17);
        int fieldY = RangesKt.coerceIn((int) (ry / 600.0), 0, 17);
        double rx2 = rx - fieldX * 1200.0;
        double ry2 = ry - fieldY * 600.0;
        int squareX = RangesKt.coerceIn((int) (rx2 / 120.0), 0, 9);
        int squareY = RangesKt.coerceIn((int) (ry2 / 60.0), 0, 9);
        double rx3 = rx2 - squareX * 120.0;
        double ry3 = ry2 - squareY * 60.0;
        int subX = RangesKt.coerceIn((int) (rx3 / 5.0), 0, 23);
        int subY = RangesKt.coerceIn((int) (ry3 / 2.5), 0, 23);
        double rx4 = rx3 - subX * 5.0;
        double ry4 = ry3 - subY * 2.5;
        int extX = RangesKt.coerceIn((int) (rx4 / 0.5), 0, 9);
        int extY = RangesKt.coerceIn((int) (ry4 / 0.25), 0, 9);
        StringBuilder sb = new StringBuilder();
        // Letters are offsets from 'A' (65) and digits from '0' (48). Example: lat 0, lon 0 gives
        // rx 10800 and ry 5400, fields 9 and 9, and every later remainder 0, so the result is
        // "JJ00AA00".
        sb.append((char) (65 + fieldX));
        sb.append((char) (65 + fieldY));
        sb.append((char) (48 + squareX));
        sb.append((char) (48 + squareY));
        sb.append((char) (65 + subX));
        sb.append((char) (65 + subY));
        sb.append((char) (48 + extX));
        sb.append((char) (48 + extY));
        if (precision >= 10) {
            double rx5 = rx4 - extX * 0.5;
            double ry5 = ry4 - extY * 0.25;
            // The tenth-level cells split the 0.5 by 0.25 minute extended cell into 24 parts per
            // side, i.e. 0.5/24 and 0.25/24.
            int extSubX = RangesKt.coerceIn((int) (rx5 / 0.020833333333333332), 0, 23);
            int extSubY = RangesKt.coerceIn((int) (ry5 / 0.010416666666666666), 0, 23);
            sb.append((char) (65 + extSubX));
            sb.append((char) (65 + extSubY));
        }
        String grid = sb.toString();
        Locale locale = Locale.US;
        return grid.toUpperCase(locale);
    }

    public static boolean isValidGrid(String grid) {
        Intrinsics.checkNotNullParameter(grid, "grid");
        Locale locale = Locale.US;
        String normalized = grid.toUpperCase(locale);
        // Only even lengths from 4 to 12 pass, so "FN3" fails and "FN31" can go on to the
        // character checks.
        if (normalized.length() % 2 != 0 || normalized.length() < 4 || normalized.length() > 12) {
            return false;
        }
        Iterable indexedChars = StringsKt.withIndex(normalized);
        if ((Object) indexedChars instanceof Collection && ((Collection) (Object) indexedChars).isEmpty()) {
            return true;
        }
        Iterator iterator = indexedChars.iterator();
        // positions 0-1: A-R, 4-5 and 8-9: A-X, all others: digits
        while (iterator.hasNext()) {
            IndexedValue entry = (IndexedValue) iterator.next();
            // Each entry carries the character's index and the character itself.
            int i = entry.getIndex();
            char c = ((Character) entry.getValue()).charValue();
            boolean fieldPos = i == 0 || i == 1;
            if (fieldPos) {
                // The upper bound 'S' is exclusive, so field letters run A to R, covering 18
                // fields.
                if (!('A' <= c && c < 'S')) {
                    return false;
                }
            } else {
                boolean subsquarePos = i == 4 || i == 5;
                if (subsquarePos || i == 8) {
                    if (!('A' <= c && c < 'Y')) {
                        return false;
                    }
                } else {
                    if (i == 9) {
                        if (!('A' <= c && c < 'Y')) {
                            return false;
                        }
                    } else {
                        // ':' is the character after '9', so positions 2, 3, 6, 7, 10 and 11 must
                        // be digits 0 to 9.
                        if (!('0' <= c && c < ':')) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
