/*
 * String and hash helpers that the compiled data classes and message builders call: joining
 * parts into one string, finishing a StringBuilder, and the multiply-by-31 steps of a data class
 * hashCode. The hash steps come in two argument orders, as their callers use them:
 * (accumulator, multiplier, object) and (int value, accumulator, multiplier); each adds the value's
 * hash (0 for null) to the accumulator and multiplies the sum.
 */
package app.dispatch;

import android.util.Log;

public final class StringUtils {
    private StringUtils() {
    }

    /** Joins the string forms of all parts, "null" for a null part. */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String concat2(Object first, Object second) {
        return concat(first, second);
    }

    public static String concat3(Object first, Object second, Object third) {
        return concat(first, second, third);
    }

    public static String concatParts(Object first, Object second, Object third) {
        return concat(first, second, third);
    }

    public static String wrap(Object prefix, Object text, Object suffix) {
        return concat(prefix, text, suffix);
    }

    public static String surround(Object prefix, Object text, Object suffix) {
        return concat(prefix, text, suffix);
    }

    public static String join(Object first, Object separator, Object second) {
        return concat(first, separator, second);
    }

    public static String appendExtension(Object name, Object extension) {
        return concat(name, extension);
    }

    /** Appends text and then tail to sb and returns the whole builder's text. */
    public static String appendWith(Object text, Object tail, StringBuilder sb) {
        sb.append(text);
        sb.append(tail);
        return sb.toString();
    }

    public static String finishToString(Object text, Object tail, StringBuilder sb) {
        return appendWith(text, tail, sb);
    }

    public static String appendAndBuild(Object text, Object tail, StringBuilder sb) {
        return appendWith(text, tail, sb);
    }

    /** Logs message followed by detail as an error under tag. */
    public static void logMessage(String message, String detail, String tag) {
        Log.e(tag, message + detail);
    }

    /** (acc + hash of value) * multiplier, a null value hashing to 0. */
    public static int hashCombine(int acc, int multiplier, Object value) {
        return (acc + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    public static int hashString(int acc, int multiplier, Object value) {
        return hashCombine(acc, multiplier, value);
    }

    public static int mixStringHash(int acc, int multiplier, Object value) {
        return hashCombine(acc, multiplier, value);
    }

    /** (acc + value) * multiplier, value being an int field. */
    public static int hashInt(int value, int acc, int multiplier) {
        return (acc + Integer.hashCode(value)) * multiplier;
    }

    public static int hashCombineInt(int value, int acc, int multiplier) {
        return hashInt(value, acc, multiplier);
    }

    public static int mixIntHash(int value, int acc, int multiplier) {
        return hashInt(value, acc, multiplier);
    }
}
