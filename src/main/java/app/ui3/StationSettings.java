/*
 * Takes a snapshot of station identity and receive filters from SharedPreferences when
 * constructed, so an existing instance does not see later preference changes. The comma-separated
 * group and blocklist strings are split, and each item goes through z1 and is upper-cased with
 * Locale.ROOT, so both sets hold upper-case text. isAddressedTo compares a destination against the
 * stored callsign and its derived form.
 */
package app.ui3;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.text.Regex;

public final class StationSettings {
    /**
     * Holds only my_groups entries that T0 accepts against "@"; the rest are dropped.
     */
    public final Set atGroups;
    public final boolean avoidAllCall;
    public final String callsign;
    public final String callsignHash;
    public final Set blockedCallsigns;
    public final String eotMarker;
    public final String fillerText;
    /** atGroups and avoidAllCall under the names the receiver reads. */
    public final Set groups;
    public final boolean ignoreAllcall;

    public StationSettings(SharedPreferences prefs) {
        String string = prefs.getString("callsign", "");
        String upperCase = StringsKt.trim(string != null ? string : "").toString().toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        this.callsign = upperCase;
        Regex callsignPattern = DecodeStore.CALLSIGN_PATTERN;
        // Whatever pickLongestCall returns for the upper-cased callsign; isAddressedTo accepts it
        // as a second match.
        this.callsignHash = Js8Util.pickLongestCall(upperCase);
        String string2 = prefs.getString("my_groups", "");
        Iterable groupTokens = StringsKt.split(string2 != null ? string2 : "", new char[]{','}, false, 0);
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(groupTokens, 10));
        Iterator it = groupTokens.iterator();
        while (it.hasNext()) {
            String upperCase2 = StringsKt.trim((String) it.next()).toString().toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(upperCase2, "toUpperCase(...)");
            arrayList.add(upperCase2);
        }
        ArrayList arrayList2 = new ArrayList();
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            if (StringsKt.startsWith((String) next, "@", false)) {
                arrayList2.add(next);
            }
        }
        this.atGroups = CollectionsKt.toSet(arrayList2);
        // Read through getAll rather than getBoolean, so a value stored either as a Boolean or as
        // a string parses. Boolean.parseBoolean ignores case, so "TRUE" counts, while a missing
        // key or any other text gives false.
        Object obj = prefs.getAll().get("js8cfg_avoid_allcall");
        boolean avoid = false;
        if (obj != null) {
            String string3 = obj.toString();
            if (string3 != null) {
                avoid = Boolean.parseBoolean(string3);
            }
        }
        this.avoidAllCall = avoid;
        String string4 = prefs.getString("js8cfg_eot", "♢");
        if (string4 == null) {
            string4 = "";
        }
        // A null or empty stored marker falls back to "♢", so eotMarker is never empty.
        this.eotMarker = string4.length() == 0 ? "♢" : string4;
        String string5 = prefs.getString("js8cfg_mfi", "……");
        // Unlike the marker, an empty filler string is kept as empty.
        this.fillerText = string5 == null ? "" : string5;
        String string6 = prefs.getString("js8cfg_rx_blocklist", "");
        Iterable blockTokens = StringsKt.split(string6 != null ? string6 : "", new char[]{','}, false, 0);
        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(blockTokens, 10));
        Iterator it3 = blockTokens.iterator();
        while (it3.hasNext()) {
            String upperCase3 = StringsKt.trim((String) it3.next()).toString().toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(upperCase3, "toUpperCase(...)");
            arrayList3.add(upperCase3);
        }
        ArrayList arrayList4 = new ArrayList();
        Iterator it4 = arrayList3.iterator();
        while (it4.hasNext()) {
            Object next2 = it4.next();
            // Empty entries are dropped, so the blocked set never holds an empty string. Groups
            // get no such filter and rely only on the "@" check.
            if (((String) next2).length() > 0) {
                arrayList4.add(next2);
            }
        }
        this.blockedCallsigns = CollectionsKt.toSet(arrayList4);
        this.groups = this.atGroups;
        this.ignoreAllcall = this.avoidAllCall;
    }

    public final boolean isAddressedToMe(String to) {
        return isAddressedTo(to);
    }

    public final boolean isAddressedTo(String to) {
        Intrinsics.checkNotNullParameter(to, "to");
        String str = this.callsign;
        // An empty configured callsign never matches, even when to is empty. Otherwise the
        // comparison is exact and case-sensitive, so to must already be upper-case to match.
        return str.length() > 0 && (to.equals(str) || to.equals(this.callsignHash));
    }
}
