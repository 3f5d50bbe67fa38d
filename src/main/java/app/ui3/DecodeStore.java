/*
 * Collects decoded traffic in memory and derives views from it. Band details are grouped per
 * offset and turned into display segments by formatBand. Call details, one per call, are merged by
 * putCall and searched by callAtOffset. addHearingMessages reparses all band text with
 * parseMessage and fills the two link maps through addCallPair. addRxMessage appends received text
 * to rows, using recentByOffset to find the row still open near an offset. toJson writes band,
 * calls and rx, and load reads them back, but neither handles the link maps or recentByOffset.
 */
package app.ui3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.text.CharsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import app.radio.CallSignMatch;
import app.radio.CallSignParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps band activity, call activity, the links between stations that hear
 * each other and the received text, and saves and restores them as JSON.
 */
public final class DecodeStore {
    public static final Regex CALLSIGN_PATTERN = new Regex(
            "^(?:[A-Z0-9]{1,4}/)?[A-Z0-9]{1,3}[0-9][A-Z0-9]{0,4}(?:/[A-Z0-9]{1,4})?$");
    public static final Regex GRID_PATTERN = new Regex(
            "^[A-R]{2}[0-9]{2}(?:[A-X]{2}(?:[0-9]{2})?)?$");
    public static final ConcurrentHashMap sharedCache = new ConcurrentHashMap();
    /**
     * Maps an Integer offset to the list of ActivityDetail stored there, in arrival order;
     * formatBand and callAtOffset read one list, while addHearingMessages reads them all.
     */
    public final LinkedHashMap<Integer, List<ActivityDetail>> bandActivity = new LinkedHashMap();
    /**
     * Holds one CallDetail per call string; putCall and load replace an existing entry rather than
     * adding a second one.
     */
    public final LinkedHashMap<String, CallDetail> callActivity = new LinkedHashMap();
    /**
     * Received rows, oldest first; addRxMessage drops rows from the front once there are more than
     * 500.
     */
    public final ArrayList<WaterfallRow> rxMessages = new ArrayList();
    /**
     * Together with callsByCaller, this is a call-to-set map filled only by addCallPair. Both maps
     * are emptied by clearCalls, but neither is touched by load or written by toJson.
     */
    public final LinkedHashMap callersByCall = new LinkedHashMap();
    public final LinkedHashMap callsByCaller = new LinkedHashMap();
    public final LinkedHashSet hearingCalls = new LinkedHashSet();
    public final LinkedHashMap gridsByCall = new LinkedHashMap();
    public final LinkedHashMap callsByGrid = new LinkedHashMap();
    /**
     * Maps an exact offset and the multiples of ten just below and above it to the row last
     * written there, which lets addRxMessage continue that row. It is emptied when an EOT arrives
     * and by clearRx.
     */
    public final LinkedHashMap recentByOffset = new LinkedHashMap();
    public final LinkedHashMap offsetIndex = new LinkedHashMap();
    /** The band and call maps under the names their callers use; each is the same live map. */
    public final LinkedHashMap<Integer, List<ActivityDetail>> decodesByOffset = bandActivity;
    public final LinkedHashMap<Integer, List<ActivityDetail>> bandRows = bandActivity;
    public final LinkedHashMap<String, CallDetail> calls = callActivity;
    public final LinkedHashMap<String, CallDetail> callsByCallsign = callActivity;
    public final LinkedHashMap<String, CallDetail> callsigns = callActivity;
    public final LinkedHashMap<String, CallDetail> entries = callActivity;
    public final LinkedHashMap<String, CallDetail> decodeIndex = callActivity;
    public final LinkedHashMap<String, CallDetail> value = callActivity;
    /** Calls each station was heard working or listed as hearing (filled by addCallPair). */
    public final Map<String, Set<String>> hearing = callersByCall;
    /** Stations that were heard working or hearing each call. */
    public final Map<String, Set<String>> heardBy = callsByCaller;
    /**
     * The two link maps under the names the band switch saves and restores them by; toJson does
     * not write them.
     */
    public final LinkedHashMap<String, Set<String>> index = callersByCall;
    public final LinkedHashMap<String, Set<String>> details = callsByCaller;

    public final void clearIndex() {
        callersByCall.clear();
    }

    public final void clearDetails() {
        callsByCaller.clear();
    }

    /**
     * The store under the names the decode receiver uses: band details per frequency, stations,
     * received rows, and its own bookkeeping maps (recent texts for de-duplication, commands
     * waiting for their last frame, when each frequency last carried traffic for this station)
     * and the set of frequencies of tracked calls.
     */
    public final LinkedHashMap<Integer, List<ActivityDetail>> detailsByFreq = bandActivity;
    public final LinkedHashMap<String, CallDetail> stations = callActivity;
    public final ArrayList<WaterfallRow> rows = rxMessages;
    public final LinkedHashMap recentTexts = gridsByCall;
    public final LinkedHashMap pendingCommands = callsByGrid;
    public final LinkedHashMap directedTimes = offsetIndex;
    public final LinkedHashSet trackedFreqs = hearingCalls;

    public final void appendLine(String text, int offset, long utcMs, boolean tx, boolean newRow, boolean eot,
                                 StationSettings settings, boolean dirty) {
        addRxMessage(text, offset, utcMs, tx, newRow, eot, settings, dirty);
    }

    public final void updateStation(CallDetail callDetail) {
        putCall(callDetail);
    }

    public final void recordDirected(String from, String to, String my) {
        addCallPair(from, to, my);
    }

    public final void updateHearing(String from, String text, String my) {
        addHearingCalls(from, text, my);
    }

    /** Grids waiting for their sender's next directed line, keyed by upper-cased call. */
    public static final ConcurrentHashMap pendingGrids = sharedCache;

    public static DirectedMessage parseDirected(String text) {
        return parseMessage(text);
    }

    /** True when the call is on the blocked list (see containsCall). */
    public static boolean isTrackedCall(String call, StationSettings settings) {
        return containsCall(call, settings);
    }

    public static String pickLongestCall(String call) {
        return Js8Util.pickLongestCall(call);
    }

    public static String formatSignedNumber(int value) {
        return Js8Util.formatSignedNumber(value);
    }

    public static String formatElapsedTime(long utcMs, long nowMs) {
        return Js8Util.Companion.formatAge(utcMs, nowMs);
    }

    public static kotlin.Pair<Double, Double> gridToLatLng(String grid) {
        return Js8Util.gridToLatLng(grid);
    }

    /** Centre of a valid 4- or 6-character grid as (lat, lon); an invalid grid throws. */
    public static kotlin.Pair<Double, Double> gridCenterLatLng(String grid) {
        kotlin.Pair<Double, Double> center = Js8Util.gridToLatLng(grid);
        if (center == null) {
            throw new IllegalArgumentException("Invalid grid: " + grid);
        }
        return center;
    }

    public final String callsignAt(int offset) {
        return callAtOffset(offset);
    }

    public final void clearCall() {
        clearCalls();
    }

    /** Empties band, calls and rx, as a band switch does before restoring the new band. */
    public final void clear() {
        clearBand();
        clearCalls();
        clearRx();
    }

    /** True when text is a line sent by call, e.g. "AB1CD: ..." for AB1CD. */
    private static boolean sentBy(String text, String call) {
        String trimmed = StringsKt.trimStart(text).toString();
        return trimmed.regionMatches(true, 0, call + ":", 0, call.length() + 1);
    }

    /** Drops the received rows that call sent, and any open row pointing at them. */
    public final void clearRxForCall(String call) {
        List<WaterfallRow> rows = rxMessages;
        rows.removeIf(row -> sentBy(row.text.toString(), call));
        forgetDroppedRows();
    }

    /** Forgets every open row that is no longer in rxMessages, so no later text joins a row that is gone. */
    public final void forgetDroppedRows() {
        recentByOffset.values().removeIf(row -> !rxMessages.contains(row));
    }

    /**
     * Drops every offset whose call is this call or whose lines it sent, and the call's own
     * entry in the call list.
     */
    public final void clearBandForCall(String call) {
        List<Integer> offsets = new ArrayList<>();
        for (Map.Entry<Integer, List<ActivityDetail>> entry : bandActivity.entrySet()) {
            boolean sent = false;
            for (ActivityDetail detail : entry.getValue()) {
                sent |= sentBy(detail.text, call);
            }
            if (sent || call.equals(callAtOffset(entry.getKey()))) {
                offsets.add(entry.getKey());
            }
        }
        bandActivity.keySet().removeAll(offsets);
        callActivity.remove(call);
    }

    /** Writes toJson to file. */
    public final void save(java.io.File file) throws java.io.IOException, JSONException {
        kotlin.io.FilesKt.writeText(file, toJson().toString(), kotlin.text.Charsets.UTF_8);
    }

    /**
     * Closes the current segment. A DetailRange with the trimmed buffer text and the first and
     * last detail is added only when both markers are set. The buffer and both markers are reset
     * either way, so the next kept detail starts a fresh segment with no leading space.
     */
    public static final void emitSegment(Ref.ObjectRef segStart, Ref.ObjectRef segEnd,
                                         ArrayList ranges, StringBuilder sb) {
        ActivityDetail firstDetail = (ActivityDetail) segStart.element;
        ActivityDetail lastDetail = (ActivityDetail) segEnd.element;
        if (firstDetail != null && lastDetail != null) {
            String string = sb.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            ranges.add(new DetailRange(StringsKt.trim(string).toString(), firstDetail, lastDetail));
        }
        sb.setLength(0);
        segStart.element = null;
        segEnd.element = null;
    }

    /**
     * Returns true when the upper-cased text, or the call that Js8Util.pickLongestCall takes from
     * the raw text, is in settings.blockedCallsigns. An empty set returns false without looking at
     * the text.
     */
    public static boolean containsCall(String text, StationSettings settings) {
        Set set = settings.blockedCallsigns;
        if (set.isEmpty()) {
            return false;
        }
        // Locale.ROOT keeps the case mapping the same under every device locale, such as Turkish,
        // where a default-locale upper-casing of i differs.
        String upperCase = text.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        return set.contains(upperCase) || set.contains(Js8Util.pickLongestCall(text));
    }

    /**
     * Reads a line of the form sender-colon, target, rest. For example, 'AB1CD: XY2EF> HI THERE'
     * gives from AB1CD, to XY2EF, command '>' and extra 'HI THERE'. Without the '>' suffix,
     * CallSignParser decides command and payload from the rest. Failing that, a valid callsign or
     * an @ target keeps the whole rest as extra with an empty command. Anything else, including
     * fewer than two words, returns null.
     */
    public static DirectedMessage parseMessage(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        List parts = new Regex("\\s+").split(StringsKt.trimStart(text).toString(), 0);
        if (parts.size() < 2 || !StringsKt.endsWith((String) parts.get(0), ":", false)) {
            return null;
        }
        // A first word of just ':' leaves an empty sender, which is rejected.
        String first = (String) parts.get(0);
        String from = StringsKt.substringBefore(first, ':', first);
        if (from.length() == 0) {
            return null;
        }
        String target = (String) parts.get(1);
        if (StringsKt.endsWith(target, ">", false)) {
            return new DirectedMessage(from, StringsKt.substringBefore(target, '>', target), ">",
                    CollectionsKt.joinToString(CollectionsKt.drop(parts, 2), " ", "", "", -1, "...", null));
        }
        String rest = CollectionsKt.joinToString(CollectionsKt.drop(parts, 2), " ", "", "", -1, "...", null);
        CallSignMatch match = rest.length() > 0 ? CallSignParser.parse(rest) : null;
        if (match != null) {
            return new DirectedMessage(from, target, match.command, match.payload);
        }
        if (Js8Util.isValidCallsign(target) || StringsKt.startsWith(target, "@", false)) {
            return new DirectedMessage(from, target, "", rest);
        }
        return null;
    }

    /**
     * Makes two passes over the details at one offset: the first decides which details to keep,
     * and the second joins the kept texts into DetailRange segments. An offset with no list
     * returns the shared empty list.
     */
    public final List<DetailRange> formatBand(int offset, long nowMs, int maxAgeMinutes, boolean showHeartbeats, boolean ignoreAge,
                                 String eot, boolean splitFrames) {
        Intrinsics.checkNotNullParameter(eot, "eot");
        List<ActivityDetail> list = (List) bandActivity.get(offset);
        if (list == null) {
            return EmptyList.INSTANCE;
        }
        int size = list.size();
        boolean[] keep = new boolean[size];
        for (int n = 0; n < size; n++) {
            keep[n] = true;
        }
        int index = 0;
        for (ActivityDetail item : list) {
            int nextIndex = index + 1;
            // This only trips if the counter wraps past Integer.MAX_VALUE.
            if (index < 0) {
                CollectionsKt.throwCountOverflow();
                throw null;
            }
            ActivityDetail detail = item;
            // Age is counted in whole minutes, truncated. With maxAgeMinutes 3, a detail 179,999
            // ms old (2 minutes) is shown and one 180,000 ms old (3 minutes) is not. A zero or
            // negative limit, or ignoreAge, turns the check off.
            boolean show = ignoreAge || maxAgeMinutes <= 0 || (nowMs - detail.utcMs) / 60000 < maxAgeMinutes;
            // Heartbeats, with the bare header frame before them, and MSG ID frames without a shown predecessor are hidden
            if (!showHeartbeats) {
                String text = detail.text;
                if (StringsKt.contains(text, " @HB ", false) || StringsKt.contains(text, " HEARTBEAT ", false)) {
                    int previous = index - 1;
                    // The header is hidden only if it is still kept and ends with ': ', so a
                    // heartbeat can clear the flag of the item just before it after that item was
                    // already decided.
                    if (index > 0 && keep[previous] && StringsKt.endsWith(((ActivityDetail) list.get(previous)).text, ": ", false)) {
                        keep[previous] = false;
                    }
                    show = false;
                }
                // keep[index - 1] already holds the previous item's final decision, so when
                // heartbeats are hidden an MSG ID frame survives only directly after a shown item.
                if ((index == 0 || !keep[index - 1]) && StringsKt.contains(text, " MSG ID ", false)) {
                    show = false;
                }
            }
            // Empty text is hidden even when heartbeats are shown.
            if (detail.text.length() == 0) {
                show = false;
            }
            keep[index] = show;
            index = nextIndex;
        }
        ArrayList ranges = new ArrayList();
        StringBuilder sb = new StringBuilder();
        Ref.ObjectRef segStart = new Ref.ObjectRef();
        Ref.ObjectRef segEnd = new Ref.ObjectRef();
        int position = 0;
        for (ActivityDetail item : list) {
            int nextPosition = position + 1;
            if (position < 0) {
                CollectionsKt.throwCountOverflow();
                throw null;
            }
            ActivityDetail detail = item;
            if (keep[position]) {
                // With splitFrames set, bit 1 of bits starts a new segment: the text collected so
                // far is emitted before this detail is added.
                if (splitFrames && (detail.bits & 1) != 0) {
                    emitSegment(segStart, segEnd, ranges, sb);
                }
                String text = detail.text;
                if (detail.lowConfidence) {
                    text = app.dispatch.StringUtils.wrap("[", text, "]");
                }
                // Bit 2 trims the text and appends the eot argument: with text 'HI ' and eot 'X'
                // the piece becomes 'HI X '.
                if ((detail.bits & 2) != 0) {
                    text = StringsKt.trim(text).toString() + " " + eot + " ";
                }
                // A space separates two frames only when the previous kept detail is not a data
                // frame and neither side already has whitespace at the join. 'HELLO' then 'WORLD'
                // gives 'HELLO WORLD', but after a data frame it gives 'HELLOWORLD'. After a
                // split, segEnd is null, so the new segment gets no leading space.
                ActivityDetail lastDetail = (ActivityDetail) segEnd.element;
                if (lastDetail != null && !lastDetail.isDataFrame && sb.length() > 0
                        && !CharsKt.isWhitespace(StringsKt.last(sb))
                        && text.length() > 0 && !CharsKt.isWhitespace(StringsKt.first(text))) {
                    sb.append(' ');
                }
                sb.append(text);
                if (segStart.element == null) {
                    segStart.element = detail;
                }
                segEnd.element = detail;
            }
            position = nextPosition;
        }
        // Flushes the last open segment, which no later bit-1 frame would close.
        emitSegment(segStart, segEnd, ranges, sb);
        return ranges;
    }

    public final String callAtOffset(int offset) {
        List list = (List) bandActivity.get(offset);
        ActivityDetail firstDetail = list != null ? (ActivityDetail) CollectionsKt.firstOrNull(list) : null;
        // The matching window around the offset depends on the submode
        int tolerance = 10;
        // Only the first detail stored at that offset picks the window; no list, or any other
        // submode, keeps the default of 10.
        if (firstDetail != null) {
            int submode = firstDetail.submode;
            if (submode == 1) {
                tolerance = 16;
            } else if (submode == 2) {
                tolerance = 32;
            } else if (submode == 8) {
                tolerance = 50;
            }
        }
        Iterable values = callActivity.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        ArrayList nearby = new ArrayList();
        for (Object value : values) {
            // For example, offset 1000 with submode 2 accepts calls whose offset lies between 968
            // and 1032 inclusive.
            if (Math.abs(((CallDetail) value).offset - offset) <= tolerance) {
                nearby.add(value);
            }
        }
        // Pick the most recently heard call
        Iterator it = nearby.iterator();
        Object best = null;
        if (it.hasNext()) {
            Object candidate = it.next();
            if (it.hasNext()) {
                long latest = ((CallDetail) candidate).utcMs;
                do {
                    Object other = it.next();
                    long otherUtc = ((CallDetail) other).utcMs;
                    // The strict comparison keeps the earlier call in iteration order when two
                    // share the newest utcMs. No call in range leads to a null result.
                    if (latest < otherUtc) {
                        candidate = other;
                        latest = otherUtc;
                    }
                } while (it.hasNext());
            }
            best = candidate;
        }
        CallDetail callDetail = (CallDetail) best;
        if (callDetail != null) {
            return callDetail.call;
        }
        return null;
    }

    /** The three clears under the names the menu screen uses. */
    public final void clearBandActivity() {
        clearBand();
    }

    public final void clearCallActivity() {
        clearCalls();
    }

    public final void clearRxText() {
        clearRx();
    }

    public final void clearBand() {
        bandActivity.clear();
    }

    /**
     * The link maps are cleared along with the calls; band and rx data stay.
     */
    public final void clearCalls() {
        callActivity.clear();
        callersByCall.clear();
        callsByCaller.clear();
    }

    /**
     * recentByOffset is cleared too, so no later addRxMessage can append to a row that was
     * removed.
     */
    public final void clearRx() {
        rxMessages.clear();
        recentByOffset.clear();
    }

    /**
     * Replaces band, calls and rx with the saved contents; the link maps are kept. A missing
     * top-level array is skipped, but a missing key inside an entry makes its getter throw
     * JSONException, which leaves the store partly filled.
     */
    public final void load(JSONObject json) throws JSONException {
        LinkedHashMap band = bandActivity;
        band.clear();
        LinkedHashMap calls = callActivity;
        calls.clear();
        clearRx();
        JSONArray bandArray = json.optJSONArray("band");
        if (bandArray != null) {
            int length = bandArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject entry = bandArray.getJSONObject(i);
                int offset = entry.getInt("offset");
                // Entries are appended to their offset's list in array order, which restores the
                // order toJson wrote.
                Object bucket = band.get(Integer.valueOf(offset));
                if (bucket == null) {
                    bucket = new ArrayList();
                    band.put(Integer.valueOf(offset), bucket);
                }
                ((List) bucket).add(new ActivityDetail(offset, entry.getString("text"),
                        entry.getInt("snr"), entry.getLong("utc"),
                        (float) entry.getDouble("tdrift"), entry.getInt("submode"),
                        entry.getInt("bits"), entry.getBoolean("directed"),
                        entry.getBoolean("data"), false, 0L));
            }
        }
        JSONArray callsArray = json.optJSONArray("calls");
        if (callsArray != null) {
            int length = callsArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject entry = callsArray.getJSONObject(i);
                String call = entry.getString("call");
                Intrinsics.checkNotNull(call);
                // A call repeated in the array replaces its earlier entry.
                calls.put(call, new CallDetail(call, entry.getString("grid"),
                        entry.getInt("snr"), entry.getInt("offset"),
                        entry.getLong("utc"), (float) entry.getDouble("tdrift"),
                        entry.getInt("submode"), entry.getLong("cq"),
                        entry.getLong("ack"), null, 512));
            }
        }
        JSONArray rxArray = json.optJSONArray("rx");
        if (rxArray != null) {
            int length = rxArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject entry = rxArray.getJSONObject(i);
                ArrayList rx = rxMessages;
                // The last argument is true here, in the position where addRxMessage passes its
                // eot flag.
                WaterfallRow row = new WaterfallRow(
                        entry.getLong("utc"), entry.getInt("offset"),
                        entry.getBoolean("tx"), new StringBuilder(entry.getString("text")),
                        true);
                // toJson writes -1 when a row has no bold range, so only a non-negative boldFirst
                // restores one; boldLast defaults to boldFirst when absent.
                int boldFirst = entry.optInt("boldFirst", -1);
                if (boldFirst >= 0) {
                    Object empty = IntRange.Companion.getEMPTY();
                    row.palette = new IntRange(boldFirst,
                            entry.optInt("boldLast", boldFirst));
                }
                rx.add(row);
            }
        }
    }

    /**
     * Returns the live map, not a copy; changes made through it change the store.
     */
    public final LinkedHashMap getBand() {
        return bandActivity;
    }

    public final LinkedHashMap getCalls() {
        return callActivity;
    }

    /**
     * Calls that are blank, contain '>' or start with '@' are ignored. When an entry already
     * exists, a new detail with a non-empty through is dropped. Otherwise an empty grid, or a zero
     * cqMs or ackMs, is copied into the passed detail from the old entry before it replaces that
     * entry. For example, an old grid FN42 and a new grid '' store the new detail with grid FN42.
     */
    public final void putCall(CallDetail callDetail) {
        String call = callDetail.call;
        if (StringsKt.isBlank(call) || StringsKt.contains(call, ">", false)
                || StringsKt.startsWith(call, "@", false)) {
            return;
        }
        LinkedHashMap calls = callActivity;
        CallDetail existing = (CallDetail) calls.get(call);
        if (existing != null) {
            if (callDetail.through.length() > 0) {
                return;
            }
            if (callDetail.grid.length() == 0) {
                String grid = existing.grid;
                Intrinsics.checkNotNullParameter(grid, "<set-?>");
                callDetail.grid = grid;
            }
            if (callDetail.ackMs == 0) {
                callDetail.ackMs = existing.ackMs;
            }
            if (callDetail.cqMs == 0) {
                callDetail.cqMs = existing.cqMs;
            }
        }
        calls.put(call, callDetail);
    }

    public final void addCallPair(String from, String to, String my) {
        if (my.length() == 0) {
            return;
        }
        Object set = callersByCall.get(my);
        if (set == null) {
            set = new LinkedHashSet();
            callersByCall.put(my, set);
        }
        ((Collection) set).add(from);
        Object set2 = callsByCaller.get(from);
        if (set2 == null) {
            set2 = new LinkedHashSet();
            callsByCaller.put(from, set2);
        }
        ((Collection) set2).add(my);
        if (Intrinsics.areEqual(to, "@ALLCALL")) {
            return;
        }
        Object set3 = callersByCall.get(from);
        if (set3 == null) {
            set3 = new LinkedHashSet();
            callersByCall.put(from, set3);
        }
        ((Collection) set3).add(to);
        Object set4 = callsByCaller.get(to);
        if (set4 == null) {
            set4 = new LinkedHashSet();
            callsByCaller.put(to, set4);
        }
        ((Collection) set4).add(from);
    }

    /**
     * Every whitespace-separated word of text that Js8Util.isValidCallsign accepts is linked as a
     * target of from, so 'AB1CD XY2EF' adds two pairs.
     */
    public final void addHearingCalls(String from, String text, String my) {
        Iterable<String> words = new Regex("\\s+").split(text, 0);
        ArrayList heard = new ArrayList();
        for (Object word : words) {
            if (Js8Util.isValidCallsign((String) word)) {
                heard.add(word);
            }
        }
        Iterator it = heard.iterator();
        while (it.hasNext()) {
            addCallPair(from, (String) it.next(), my);
        }
    }

    /**
     * Rebuilds links from all band details, merged across offsets and sorted by RowComparator(0);
     * text that does not parse as a message adds nothing.
     */
    public final void addHearingMessages(String my) {
        Intrinsics.checkNotNullParameter(my, "my");
        Iterable values = bandActivity.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        ArrayList all = new ArrayList();
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            CollectionsKt.addAll(all, (List) iterator.next());
        }
        Iterator it = CollectionsKt.sortedWith(all, new RowComparator(0)).iterator();
        while (it.hasNext()) {
            DirectedMessage message = parseMessage(((ActivityDetail) it.next()).text);
            // Messages whose sender or target is '<....>' add no links.
            if (message != null && !Intrinsics.areEqual(message.from, "<....>")
                    && !Intrinsics.areEqual(message.to, "<....>")) {
                addCallPair(message.from, message.to, my);
                String upperCase = StringsKt.trimStart(message.command).toString().toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                // Only a HEARING command also links the calls listed in its extra text. The
                // command is compared after trimming its start and upper-casing it.
                if (upperCase.equals("HEARING")) {
                    addHearingCalls(message.from, message.extra, my);
                }
            }
        }
    }

    /**
     * Writes the same keys that load reads, so a saved store can be loaded back; the link maps and
     * recentByOffset are not written.
     */
    public final JSONObject toJson() throws JSONException {
        JSONArray bandArray = new JSONArray();
        for (Map.Entry entry : (Set<Map.Entry>) (Set) bandActivity.entrySet()) {
            int intValue = ((Number) entry.getKey()).intValue();
            for (ActivityDetail activityDetail : (List<ActivityDetail>) entry.getValue()) {
                bandArray.put(new JSONObject()
                        .put("offset", intValue)
                        .put("text", activityDetail.text)
                        .put("snr", activityDetail.snr)
                        .put("utc", activityDetail.utcMs)
                        .put("tdrift", activityDetail.tdrift)
                        .put("submode", activityDetail.submode)
                        .put("bits", activityDetail.bits)
                        .put("directed", activityDetail.isDirected)
                        .put("data", activityDetail.isDataFrame));
            }
        }
        JSONArray callsArray = new JSONArray();
        Iterable<CallDetail> values = callActivity.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        for (CallDetail callDetail : values) {
            callsArray.put(new JSONObject()
                    .put("call", callDetail.call)
                    .put("grid", callDetail.grid)
                    .put("snr", callDetail.snr)
                    .put("offset", callDetail.offset)
                    .put("utc", callDetail.utcMs)
                    .put("tdrift", callDetail.tdrift)
                    .put("submode", callDetail.submode)
                    .put("cq", callDetail.cqMs)
                    .put("ack", callDetail.ackMs));
        }
        JSONArray rxArray = new JSONArray();
        for (WaterfallRow waterfallRow : (List<WaterfallRow>) rxMessages) {
            JSONObject put = new JSONObject()
                    .put("utc", waterfallRow.timeMillis)
                    .put("offset", waterfallRow.cycle)
                    .put("tx", waterfallRow.isLocal)
                    .put("text", waterfallRow.text.toString());
            IntProgression range = waterfallRow.palette;
            // A row without a bold range writes -1 for both ends, which load treats as no range.
            JSONObject withFirst = put.put("boldFirst", range != null ? range.getFirst() : -1);
            IntProgression range2 = waterfallRow.palette;
            rxArray.put(withFirst.put("boldLast", range2 != null ? range2.getLast() : -1));
        }
        JSONObject result = new JSONObject()
                .put("band", bandArray)
                .put("calls", callsArray)
                .put("rx", rxArray);
        Intrinsics.checkNotNullExpressionValue(result, "put(...)");
        return result;
    }

    /**
     * Appends received text either to an open row near the offset or to a new row. The lookup
     * tries the exact offset, then the multiple of ten below it, then the one above; newRow skips
     * the lookup. After writing, the row is registered under all three keys, unless eot closes it,
     * which clears every open row.
     */
    public final void addRxMessage(String text, int offset, long utcMs, boolean tx, boolean newRow, boolean eot,
                                   StationSettings settings, boolean dirty) {
        WaterfallRow waterfallRow;
        Intrinsics.checkNotNullParameter(text, "text");
        // Integer division truncates, so offset 1234 gives the keys 1234, 1230 and 1240, and a
        // later text at 1238 finds the same row through 1230.
        int bucket = offset / 10;
        int bucketOffset = bucket * 10;
        LinkedHashMap recent = recentByOffset;
        if (newRow) {
            waterfallRow = null;
        } else {
            waterfallRow = (WaterfallRow) recent.get(Integer.valueOf(offset));
            if (waterfallRow == null) {
                waterfallRow = (WaterfallRow) recent.get(Integer.valueOf(bucketOffset));
                if (waterfallRow == null) {
                    waterfallRow = (WaterfallRow) recent.get(Integer.valueOf(bucketOffset + 10));
                }
            }
        }
        // A row that already ended with the EOT marker is not continued
        if (waterfallRow != null && waterfallRow.visible) {
            waterfallRow = null;
        }
        String line = text;
        if (eot) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringsKt.trim(text).toString());
            sb.append(" ");
            line = app.dispatch.StringUtils.appendWith(settings.eotMarker, " ", sb);
        }
        if (waterfallRow == null) {
            // Skip an ACK or heartbeat SNR repeated within two seconds
            if (StringsKt.contains(text, " ACK", false) || StringsKt.contains(text, " HEARTBEAT SNR ", false)) {
                // The duplicate test checks every stored row, after trimming leading whitespace.
                // It uses line, which already carries the EOT marker when eot is set.
                ArrayList rx = rxMessages;
                for (WaterfallRow existing : (List<WaterfallRow>) rx) {
                    String existingText = existing.text.toString();
                    Intrinsics.checkNotNullExpressionValue(existingText, "toString(...)");
                    if (Intrinsics.areEqual(StringsKt.trimStart(existingText).toString(),
                            StringsKt.trimStart(line).toString()) &&
                            Math.abs(existing.timeMillis - utcMs) < 2000) {
                        return;
                    }
                }
            }
            waterfallRow = new WaterfallRow(utcMs, offset, tx, new StringBuilder(line), eot);
            rxMessages.add(waterfallRow);
            ArrayList rx2 = rxMessages;
            // Keeps at most 500 rows by dropping the oldest.
            while (rx2.size() > 500) {
                rx2.remove(0);
            }
            forgetDroppedRows();
        } else {
            StringBuilder rowText = waterfallRow.text;
            // A row marked dirty gets no separating space before the new text.
            if (!waterfallRow.dirty && rowText.length() > 0 &&
                    !CharsKt.isWhitespace(StringsKt.last(rowText)) &&
                    line.length() > 0 &&
                    !CharsKt.isWhitespace(StringsKt.first(line))) {
                rowText.append(' ');
            }
            rowText.append(line);
            if (eot) {
                WaterfallRow finished = (WaterfallRow) waterfallRow;
                finished.visible = true;
            }
        }
        WaterfallRow current = waterfallRow;
        current.dirty = dirty;
        // Removing these keys before re-inserting them moves them to the end of the map's order.
        // Keys from earlier writes that still point to this row are left in place.
        recent.remove(Integer.valueOf(offset));
        recent.remove(Integer.valueOf(bucketOffset));
        recent.remove(Integer.valueOf(bucketOffset + 10));
        // After an EOT no row stays open, so the next text at any offset starts a new row.
        if (eot) {
            recent.clear();
            return;
        }
        recent.put(offset, current);
        recent.put(bucketOffset, current);
        recent.put(bucketOffset + 10, current);
    }
}
