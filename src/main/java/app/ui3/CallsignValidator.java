/*
 * Classifies upper-case words as standard callsigns, callsign-like words or reserved group
 * targets, using three regular expressions and a fixed set. isCallsign accepts both kinds of word,
 * while isStrictCall accepts only words that fit the looser wordPattern but not callsignPattern.
 * Both send the looser cases through isCallsignLike for the length and compound checks. Matching
 * is whole-word through matchesWhole and case-sensitive, so isCallsign and isStrictCall reject
 * lowercase input.
 */
package app.ui3;

import kotlin.text.Regex;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;
import java.util.Set;

/**
 * Callsign recognition and validation.
 */
public abstract class CallsignValidator {

    /** Standard callsign shape, optionally with a /P suffix. */
    public static final Regex callsignPattern = new Regex("\\b(([0-9A-Z])?([0-9A-Z])([0-9])([A-Z])?([A-Z])?([A-Z])?)([/][P])?\\b");
    /** A callsign-like word, optionally prefixed with @, with up to two slashes. */
    public static final Regex wordPattern = new Regex("(?:[@]?|\\b)([A-Z0-9/@][A-Z0-9/]{0,2}[/]?[A-Z0-9/]{0,3}[/]?[A-Z0-9/]{0,3})\\b");
    /** A digit next to a letter. */
    public static final Regex locatorPattern = new Regex("[0-9][A-Z]|[A-Z][0-9]");

    // Reserved group and command targets
    public static final Set<String> reservedTargets = SetsKt.setOf(new String[]{
            "<....>", "@ALLCALL", "@JS8NET", "@DX/NA", "@DX/SA", "@DX/EU", "@DX/AS", "@DX/AF",
            "@DX/OC", "@DX/AN", "@REGION/1", "@REGION/2", "@REGION/3", "@GROUP/0", "@GROUP/1",
            "@GROUP/2", "@GROUP/3", "@GROUP/4", "@GROUP/5", "@GROUP/6", "@GROUP/7", "@GROUP/8",
            "@GROUP/9", "@COMMAND", "@CONTROL", "@NET", "@NTS", "@RESERVE/0", "@RESERVE/1",
            "@RESERVE/2", "@RESERVE/3", "@RESERVE/4", "@APRSIS", "@RAGCHEW", "@JS8", "@EMCOMM",
            "@ARES", "@MARS", "@AMRRON", "@RACES", "@RAYNET", "@RADAR", "@SKYWARN", "@CQ", "@HB",
            "@QSO", "@QSOPARTY", "@CONTEST", "@FIELDDAY", "@SOTA", "@IOTA", "@POTA", "@QRP", "@QRO"
    });

    /** Whether a word is callsign-like but not a standard callsign. */
    public static boolean isStrictCall(final String call) {
        Intrinsics.checkNotNullParameter(call, "call");
        // Reserved targets that do not start with @ are rejected
        if (reservedTargets.contains(call) && !StringsKt.startsWith(call, "@", false)) {
            return false;
        }
        // Standard callsigns and words that do not match as a whole are rejected
        if (matchesWhole(callsignPattern, call) || !matchesWhole(wordPattern, call)) {
            return false;
        }
        // Reached by words like VK2/K1ABC that fit wordPattern but not callsignPattern; K1ABC and
        // K1ABC/P fit callsignPattern and are turned away above.
        return isCallsignLike(call);
    }

    /** Whether a word is a standard callsign or a callsign-like word. */
    public static boolean isCallsign(final String callsign) {
        Intrinsics.checkNotNullParameter(callsign, "callsign");
        // A standard-shape match still needs more than two characters and a passing
        // locatorPattern.a check.
        if (matchesWhole(callsignPattern, callsign)) {
            return callsign.length() > 2 && locatorPattern.containsMatchIn(callsign);
        }
        if (matchesWhole(wordPattern, callsign)) {
            return isCallsignLike(callsign);
        }
        return false;
    }

    /** Checks the length, compound prefix and letter/digit mix of a word. */
    public static boolean isCallsignLike(final String s) {
        // Words with more than 9 characters besides slashes are too long
        int slashCount = 0;
        for (int index = 0; index < s.length(); index += 1) {
            if (s.charAt(index) == '/') {
                slashCount += 1;
            }
        }
        // Example: ABCDEFGHIJ has 10 non-slash characters and is rejected, while VK2/K1ABC counts
        // 8 and passes this step.
        if (s.length() - slashCount > 9) {
            return false;
        }
        final int slashIndex = StringsKt.indexOf(s, '/', 0, false);
        if (slashIndex != -1) {
            // The prefix is looked up exactly and case-sensitively, so only a spelling identical
            // to an entry in reservedTargets is refused.
            final String prefix = s.substring(0, slashIndex);
            // A compound word is accepted unless its prefix is a reserved target
            return !reservedTargets.contains(prefix);
        }
        return StringsKt.startsWith(s, "@", false) || s.length() > 2 && locatorPattern.containsMatchIn(s);
    }

    public static boolean matchesWhole(final Regex pattern, final String s) {
        // The word counts as matched only when the match found is as long as the word itself; a
        // null result means no match at all.
        final MatchResult match = pattern.find(s, 0);
        return match != null && match.getValue().length() == s.length();
    }
}
