/*
 * Each test builds a DecodeStore directly and fills its public maps, such as bandActivity with its
 * frames keyed by offset. It then checks what parsing, band formatting, hearing links, JSON
 * persistence, per-call erasing and the row cap make of them.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activity store: directed lines, band segments, hearing links, JSON and erasing a call. */
@RunWith(RobolectricTestRunner.class)
public class DecodeStoreTest {
    /**
     * Only offset, text, time, bits and low confidence vary; the report is fixed at -5.
     */
    private static ActivityDetail frame(int offset, String text, long utc, int bits, boolean lowConfidence) {
        return new ActivityDetail(offset, text, -5, utc, 0.2f, 0, bits, true, false, lowConfidence, 0L);
    }

    @Test
    public void parsesDirectedLinesAndCommands() {
        // The > after the recipient is split off as the command, and the rest is kept as extra.
        DirectedMessage relay = DecodeStore.parseMessage("AB1CD: XY2EF> HI THERE");
        assertEquals("XY2EF", relay.to);
        assertEquals(">", relay.command);
        assertEquals("HI THERE", relay.extra);
        // The trailing space is dropped, and the command keeps its case.
        DirectedMessage snr = DecodeStore.parseMessage("AB1CD: XY2EF snr? ");
        assertEquals("snr?", snr.command);
        DirectedMessage hearing = DecodeStore.parseMessage("AB1CD: @ALLCALL HEARING K1ABC W2XYZ");
        assertEquals("HEARING", hearing.command);
        assertEquals("K1ABC W2XYZ", hearing.extra);
        // A plain message yields an empty command, not null; without a callsign after the colon,
        // or without a colon at all, there is no result.
        assertEquals("", DecodeStore.parseMessage("AB1CD: XY2EF GOOD MORNING").command);
        assertNull(DecodeStore.parseMessage("AB1CD: HELLO THERE"));
        assertNull(DecodeStore.parseMessage("HELLO"));
    }

    @Test
    public void bandFramesJoinIntoSegmentsAndHeartbeatsHide() {
        DecodeStore store = new DecodeStore();
        List<ActivityDetail> frames = new ArrayList<>();
        frames.add(frame(1000, "AB1CD: XY2EF", 1000L, 0, false));
        frames.add(frame(1000, "HOW ARE", 2000L, 0, true));
        frames.add(frame(1000, "AB1CD: @HB HEARTBEAT FN42", 3000L, 1, false));
        frames.add(frame(1000, "XY2EF: AB1CD FB", 4000L, 1, false));
        store.bandActivity.put(1000, frames);
        List<DetailRange> shown = store.formatBand(1000, 5000L, 0, false, false, "+", true);
        // Of four frames at one offset, the first two join into one segment with the
        // low-confidence text in brackets, the heartbeat is hidden and the reply stands alone.
        assertEquals(2, shown.size());
        assertEquals("AB1CD: XY2EF [HOW ARE]", shown.get(0).text);
        assertEquals(2000L, shown.get(0).last.utcMs);
        assertEquals("XY2EF: AB1CD FB", shown.get(1).text);
        // one minute of aging drops frames heard a minute or more before now
        assertTrue(store.formatBand(1000, 3000L + 60000L, 1, true, false, "+", false).get(0).text.startsWith("XY2EF"));
    }

    @Test
    public void hearingLinksJsonRoundTripAndEraseCall() throws Exception {
        DecodeStore store = new DecodeStore();
        List<ActivityDetail> frames = new ArrayList<>();
        frames.add(frame(1200, "AB1CD: XY2EF HEARING K1ABC", 1000L, 0, false));
        store.bandActivity.put(1200, frames);
        store.putCall(new CallDetail("AB1CD", "FN42", -7, 1200, 1000L, 0.1f, 0, 0L, 0L, ""));
        // Reading "HEARING K1ABC" fills both directions: whom AB1CD hears and who hears K1ABC.
        store.addHearingMessages("MY1CALL");
        assertTrue(store.hearing.get("AB1CD").contains("K1ABC"));
        assertTrue(store.heardBy.get("K1ABC").contains("AB1CD"));

        store.addRxMessage("AB1CD: XY2EF HI", 1203, 1500L, false, false, false, new StationSettings(
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(
                        org.robolectric.RuntimeEnvironment.getApplication())), false);
        DecodeStore copy = new DecodeStore();
        // Going through the string form checks that the JSON survives serialization.
        copy.load(new JSONObject(store.toJson().toString()));
        assertEquals("AB1CD: XY2EF HEARING K1ABC", copy.bandActivity.get(1200).get(0).text);
        assertEquals("FN42", copy.calls.get("AB1CD").grid);
        // Offset 1210 still resolves to the call stored at 1200.
        assertEquals("AB1CD", copy.callAtOffset(1210));
        assertEquals(1, copy.rxMessages.size());

        copy.clearRxForCall("AB1CD");
        copy.clearBandForCall("AB1CD");
        assertTrue(copy.rxMessages.isEmpty());
        // Erasing the only frame removes the offset's key, and the call is no longer found at its
        // offset.
        assertFalse(copy.bandActivity.containsKey(1200));
        assertNull(copy.callAtOffset(1200));
    }

    @Test
    public void textAtAnOffsetWhoseRowFellPastTheCapStartsANewRow() {
        DecodeStore store = new DecodeStore();
        StationSettings settings = new StationSettings(androidx.preference.PreferenceManager.getDefaultSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication()));
        store.addRxMessage("AB1CD: XY2EF HI", 1500, 1000L, false, false, false, settings, false);
        for (int i = 0; i < 500; i++) {
            store.addRxMessage("ROW " + i, 700, 2000L + i, false, true, false, settings, false);
        }
        store.addRxMessage("THERE", 1500, 9000L, false, false, false, settings, false);
        // 1 + 500 rows exceed the cap, so the row at 1500 is dropped; THERE then has no row to
        // join, opens its own and pushes out ROW 0, ending up last.
        assertEquals(500, store.rxMessages.size());
        assertEquals("THERE", store.rxMessages.get(499).text.toString().trim());
    }
}
