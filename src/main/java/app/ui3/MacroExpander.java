/*
 * Expands angle-bracket placeholders in outgoing text, using station preferences, the time elapsed
 * since class load and the most recently recorded decode. Tokens are built in three layers: base
 * station tokens, then decode tokens, then composite macros. The composite macros are themselves
 * expanded with the first two layers, so stored CQ, info or reply texts may contain base tokens.
 * Every value is upper-cased before it goes into the text, and any placeholder left over is
 * removed.
 */
package app.ui3;

import android.content.SharedPreferences;

import api.StationPrefs;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import kotlin.text.Regex;

public abstract class MacroExpander {
    /**
     * Copied into a local once per expansion, so the null check and the field reads all use the
     * same snapshot.
     */
    public static volatile LastDecode lastDecode;
    /**
     * Initialised when the class loads; <MYIDLE> counts from this value.
     */
    public static volatile long startMillis = System.currentTimeMillis();

    public static String expandMacros(SharedPreferences prefs, String text) {
        Map lastDecodeTokens;
        Intrinsics.checkNotNullParameter(text, "text");
        String grid = StationPrefs.getGrid(prefs);
        String string = prefs.getString("callsign", "");
        String upperCase = StringsKt.trim(string != null ? string : "").toString().toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        Pair[] pairArr = new Pair[5];
        pairArr[0] = new Pair("<MYCALL>", upperCase);
        pairArr[1] = new Pair("<MYGRID4>", StringsKt.take(grid, 4));
        pairArr[2] = new Pair("<MYGRID12>", StringsKt.take(grid, 12));
        pairArr[3] = new Pair("<MYVERSION>", "EASY JS8 1.1.1");
        long idleMinutes = (System.currentTimeMillis() - startMillis) / 60000;
        // Whole minutes with truncating division: 59 minutes gives "59M", 150 gives "2H" and 3000
        // gives "2D".
        pairArr[4] = new Pair("<MYIDLE>", idleMinutes < 60 ? idleMinutes + "M" : idleMinutes < 1440 ? (idleMinutes / 60) + "H" : (idleMinutes / 1440) + "D");
        Map baseTokens = MapsKt.mapOf(pairArr);
        LastDecode lastDecode = MacroExpander.lastDecode;
        if (lastDecode == null) {
            lastDecodeTokens = MapsKt.emptyMap();
        } else {
            Pair[] pairArr2 = new Pair[2];
            pairArr2[0] = new Pair("<CALL>", lastDecode.callsign);
            // dt is scaled by 1000 and truncated toward zero, so 0.4567 becomes "456 ms".
            pairArr2[1] = new Pair("<TDELTA>", ((int) (lastDecode.dt * 1000)) + " ms");
            LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(2));
            MapsKt.putAll(linkedHashMap, pairArr2);
            int i = lastDecode.snr;
            // An SNR of -31 or below gets no <SNR> entry, so the final cleanup removes that
            // placeholder instead of printing the number.
            if (i > -31) {
                Regex callsignPattern = DecodeStore.CALLSIGN_PATTERN;
                linkedHashMap.put("<SNR>", Js8Util.formatSignedNumber(i));
            }
            lastDecodeTokens = linkedHashMap;
        }
        // Decode tokens are added after the base ones, so on a key clash the decode value wins.
        // Insertion order also fixes the order of replacement below.
        LinkedHashMap linkedHashMap2 = new LinkedHashMap(baseTokens);
        linkedHashMap2.putAll(lastDecodeTokens);
        // Composite values are expanded with the base and decode tokens first, so the default CQ
        // text "CQ CQ CQ <MYGRID4>" already carries the grid when it is inserted.
        String myInfo = replaceTokens(linkedHashMap2, StationPrefs.getMyInfo(prefs));
        String myStatus = replaceTokens(linkedHashMap2, StationPrefs.getMyStatus(prefs));
        String myHeartbeat = replaceTokens(linkedHashMap2, "HB <MYGRID4>");
        String string2 = prefs.getString("js8cfg_cq_message", "CQ CQ CQ <MYGRID4>");
        if (string2 == null) {
            string2 = "";
        }
        String myCq = replaceTokens(linkedHashMap2, string2);
        String string3 = prefs.getString("js8cfg_reply_message", "HW CPY?");
        Map macroTokens = MapsKt.mapOf(new Pair("<MYINFO>", myInfo), new Pair("<MYSTATUS>", myStatus), new Pair("<MYHB>", myHeartbeat), new Pair("<MYCQ>", myCq), new Pair("<MYREPLY>", replaceTokens(linkedHashMap2, string3 != null ? string3 : "")));
        LinkedHashMap linkedHashMap3 = new LinkedHashMap(linkedHashMap2);
        linkedHashMap3.putAll(macroTokens);
        // Final pass in insertion order: base tokens, then decode tokens, then composites, each
        // value upper-cased before replacement.
        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap3.entrySet()) {
            String str = (String) entry.getKey();
            String upperCase2 = ((String) entry.getValue()).toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(upperCase2, "toUpperCase(...)");
            text = StringsKt.replace(text, str, upperCase2, false);
        }
        // Drop any placeholder that is still left unresolved
        Pattern patternCompile = Pattern.compile("[<][^>]+[>]");
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        // Anything from "<" to the next ">", such as an unknown "<FOO>", is removed. A lone "<"
        // with no closing ">" stays.
        String result = patternCompile.matcher(text).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(result, "replaceAll(...)");
        return result;
    }

    /**
     * Applies every map entry to str in iteration order without changing case. Later entries also
     * act on text that earlier replacements inserted.
     */
    public static final String replaceTokens(LinkedHashMap linkedHashMap, String str) {
        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
            str = StringsKt.replace(str, (String) entry.getKey(), (String) entry.getValue(), false);
        }
        return str;
    }

    /** expandMacros under the name the main screen calls. */
    public static String expand(SharedPreferences prefs, String text) {
        return expandMacros(prefs, text);
    }
}
