/*
 * Provides static helpers: one pulls the main call sign out of a slash-qualified string, and one
 * checks whether any slash-separated part fits a call-sign pattern.
 */
package app.radio;

import kotlin.text.Regex;

import kotlin.text.StringsKt;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class CallSign {
    /**
     * Two shapes: 1–3 letters, a digit, then 1–4 letters (as in "W1AW"), or a digit, 1–3 letters,
     * a digit, then 1–4 letters (as in "2E0ABC").
     */
    public static final Regex callSignPattern = new Regex("(?:[A-Z]{1,3}\\d[A-Z]{1,4}|\\d[A-Z]{1,3}\\d[A-Z]{1,4})");

    public static String extractCallSign(String callSign) {
        int slashIndex = StringsKt.indexOf(callSign, '/', 0, false);
        if (slashIndex < 0) {
            return callSign; // Return original if no '/' found
        }
        String left = callSign.substring(0, slashIndex);
        // Example: "VE3/W1AW" splits into "VE3" (3 chars) and "W1AW" (4 chars), so "W1AW" is
        // returned.
        String right = callSign.substring(slashIndex + 1);

        // Prefer the longer part, the left one on a tie
        if (left.length() >= right.length()) {
            return left;
        } else {
            return right;
        }
    }

    /**
     * This matches amateur call signs.
     * It is permitive and may match non-call signs.
     * It is restrictive and might not match unusual call sign types.
     * It returns true when any '/'-separated part looks like a call sign.
     */
    public static boolean isValidCallSign(String callSign) {
        // Uppercased with Locale.US, so lowercase input is accepted.
        String u = StringsKt.trim(callSign).toString().toUpperCase(Locale.US);

        final int len = u.length();
        // After trimming, the length must be between 3 and 12 characters.
        if (len < 3 || len >= 13) return false;

        // Only A-Z, 0-9 and '/' are allowed
        if (!Pattern.matches("[A-Z0-9/]+", u)) return false;

        List<String> parts = StringsKt.split(u, new char[]{'/'}, false, 0);
        if (parts.isEmpty()) return false;

        for (String part : parts) {
            if (callSignPattern.matches(part)) {
                return true;
            }
        }
        return false;
    }
}
