/*
 * Reads and writes a binary frequency list. parseRecords checks a header of magic number, version
 * and record count, then reads each record as a 64-bit value, a category key, a region key and,
 * except in version 102, a UTF-16BE description, building one FrequencyItem per record. Keys
 * become display names through CATEGORIES and REGIONS, and writeKey turns a display name back into
 * a stored key. Numbers are big-endian, the ByteBuffer and DataOutputStream default, and short,
 * unknown or leftover data raises "Contents corrupt".
 */
package app.ui3;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public abstract class WaterfallFileCodec {
    /**
     * Map from the key stored in a file to its display value; readMappedString looks keys up here
     * and writeKey searches the values.
     */
    public static final Object REGIONS;
    public static final Object CATEGORIES;

    public static ArrayList parseRecords(byte[] bArr) {
        ByteBuffer wrap = ByteBuffer.wrap(bArr);
        // Header: magic, version, record count
        if (bArr.length < 4 || readUnsignedInt(wrap) != 2914831323L) {
            throw sneakyThrow(new InvalidFrequencyException("Incorrect file magic"));
        }
        long readUnsignedInt = readUnsignedInt(wrap);
        // Versions up to 103 are accepted; anything newer is rejected before any record is read.
        if (readUnsignedInt > 103) {
            throw sneakyThrow(new InvalidFrequencyException("Version is too new"));
        }
        long readUnsignedInt2 = readUnsignedInt(wrap);
        ArrayList arrayList = new ArrayList();
        long j = 0;
        // The count is read unsigned, up to 4294967295; each record needs at least 8 bytes left
        // for its 64-bit value.
        while (j < readUnsignedInt2) {
            if (wrap.remaining() >= 8) {
                long j2 = wrap.getLong();
                String readMappedString = readMappedString(wrap, (Map) CATEGORIES);
                String readMappedString2 = readMappedString(wrap, (Map) REGIONS);
                String str = "";
                // Version 102 records carry no description
                if (readUnsignedInt != 102) {
                    long readUnsignedInt3 = readUnsignedInt(wrap);
                    // A length of 4294967295, all bits set, means no description and leaves it
                    // empty.
                    if (readUnsignedInt3 != 4294967295L) {
                        // A length beyond the remaining bytes is corrupt; checking it before the
                        // cast keeps the array size within int range.
                        if (readUnsignedInt3 <= wrap.remaining()) {
                            byte[] bArr2 = new byte[(int) readUnsignedInt3];
                            wrap.get(bArr2);
                            str = new String(bArr2, Charsets.UTF_16BE);
                        } else {
                            throwCorrupt();
                            // throwCorrupt always throws; the throw null only tells the compiler
                            // this path ends.
                            throw null;
                        }
                    }
                }
                // Pipes and newlines become spaces, so the description stays on one line and holds
                // no pipe character.
                String R0 = StringsKt.replace(StringsKt.replace(str, '|', ' ', false), '\n', ' ', false);
                // The category is read before the region but passed after it.
                arrayList.add(new FrequencyItem(j2, readMappedString2, readMappedString, R0));
                j++;
            } else {
                throwCorrupt();
                throw null;
            }
        }
        // Any bytes left after the last record make the file corrupt.
        if (!wrap.hasRemaining()) {
            return arrayList;
        }
        throwCorrupt();
        throw null;
    }

    public static final void throwCorrupt() {
        throw sneakyThrow(new InvalidFrequencyException("Contents corrupt"));
    }

    // Reads a length-prefixed, NUL-terminated key and maps it to its display value
    public static final String readMappedString(ByteBuffer byteBuffer, Map map) {
        long readUnsignedInt = readUnsignedInt(byteBuffer);
        if (readUnsignedInt <= byteBuffer.remaining()) {
            int i = (int) readUnsignedInt;
            byte[] bArr = new byte[i];
            byteBuffer.get(bArr);
            // The stored length counts the trailing NUL, so "ALL" is stored as 4 then A, L, L, 0
            // and decoded from the first 3 bytes; a length of 0 is corrupt, and so is a key
            // missing from the map.
            if (i != 0) {
                String str = (String) map.get(new String(bArr, 0, i - 1, Charsets.ISO_8859_1));
                if (str != null) {
                    return str;
                }
                throwCorrupt();
                throw null;
            }
            throwCorrupt();
            throw null;
        }
        throwCorrupt();
        throw null;
    }

    public static final long readUnsignedInt(ByteBuffer byteBuffer) {
        if (byteBuffer.remaining() >= 4) {
            // The mask keeps all 32 bits unsigned: bytes FF FF FF FF read as -1 and become
            // 4294967295.
            return byteBuffer.getInt() & 4294967295L;
        }
        throwCorrupt();
        throw null;
    }

    public static final void writeKey(DataOutputStream dataOutputStream, Map map, String str) throws IOException {
        Object obj;
        Iterator it = map.entrySet().iterator();
        while (true) {
            // Takes the first entry in iteration order whose value equals str; with no match the
            // key "ALL" is written.
            if (it.hasNext()) {
                obj = it.next();
                if (Intrinsics.areEqual(((Map.Entry) obj).getValue(), str)) {
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        Map.Entry entry = (Map.Entry) obj;
        String str2 = entry != null ? (String) entry.getKey() : null;
        if (str2 == null) {
            str2 = "ALL";
        }
        byte[] bytes = str2.getBytes(Charsets.ISO_8859_1);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        // Length plus one, then the bytes, then a NUL: the layout readMappedString expects.
        dataOutputStream.writeInt(bytes.length + 1);
        dataOutputStream.write(bytes);
        dataOutputStream.writeByte(0);
    }

    // Throws the given exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast lets a checked exception pass without a throws clause, and the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    static {
        REGIONS = MapsKt.mapOf(new Pair("ALL", "All"), new Pair("", "Region 1"), new Pair("", "Region 2"), new Pair("", "Region 3"));
        CATEGORIES = MapsKt.mapOf(new Pair("ALL", "All"), new Pair("", ""));
    }
}
