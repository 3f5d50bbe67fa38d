/*
 * Builds JS8Call API messages and serializes them. Every constructor ends in the three-field one:
 * the two-argument form stamps a fresh _ID into a new map, while the Map form copies the caller's
 * map and stamps an _ID only when idOf reads the existing one as zero. idOf accepts numbers,
 * booleans and numeric strings, so getId and the copy check agree on what counts as an id. encode
 * gathers params, type and value into one map and appends it to a builder.
 */
package api;

import kotlin.text.StringsKt;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

import com.garnedor.example.service.NavHelper;

/**
 * Represents a JS8Call API message, consisting of a message type, a string value,
 * and a parameter map.  Messages can be encoded into their wire format.
 */
public final class Js8Message {
    public final String type;
    public final String value;
    public final LinkedHashMap params;

    /**
     * Creates a message from an explicit type, value, and parameter map.
     *
     * @param type the wire message type
     * @param value the message value string
     * @param params a mutable map of parameters
     */
    public Js8Message(String type, String value, LinkedHashMap params) {
        super();
        this.type = type;
        this.value = value;
        this.params = params;
    }

    /**
     * Creates a message with an empty parameter map (only a {@code _ID} will be added).
     *
     * @param type the wire message type
     * @param value the message value string
     */
    public Js8Message(String type, String value) {
        this(type, value, withId(new LinkedHashMap<String, Object>()));
    }

    /**
     * Creates a message from a generic map of parameters.
     *
     * @param type the wire message type
     * @param value the message value string
     * @param params the parameter map that is copied; a {@code _ID} is added when it has none
     */
    public Js8Message(String type, String value, Map params) {
        this(type, value, copyWithId(value, params));
    }

    private static LinkedHashMap withId(LinkedHashMap params) {
        // The id is the current millisecond clock minus a fixed offset, stored as a String; two
        // messages made in the same millisecond get equal ids.
        params.put("_ID", String.valueOf(System.currentTimeMillis() - 1499299200000L));
        return params;
    }

    private static LinkedHashMap copyWithId(String value, Map params) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Working on a copy leaves the caller's map untouched when _ID is added.
        LinkedHashMap map1 = new LinkedHashMap(params);
        // An existing _ID that reads as 0, such as 0, "0", false or text that neither parse
        // accepts, counts as absent and is replaced.
        if (idOf(map1) != 0L) {
            return map1;
        }

        map1.put("_ID", String.valueOf(System.currentTimeMillis() - 1499299200000L));
        return map1;
    }

    private static long idOf(Map params) {
        Object obj = params.get("_ID");
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }

        if (obj instanceof Boolean) {
            return (Boolean) obj ? 1L : 0L;
        }

        String string;
        if (obj instanceof String) {
            string = (String) obj;
            Long long1 = StringsKt.toLongOrNull(StringsKt.trim(string).toString());
            if (long1 != null) {
                return long1;
            }

            Double d = StringsKt.toDoubleOrNull(StringsKt.trim(string).toString());
            if (d != null) {
                // The long cast truncates toward zero, so a parsed 12.7 gives 12.
                return (long) d.doubleValue();
            }
        }

        // Null, other types, and strings neither parse accepts all yield 0, which the copy check
        // treats as no id.
        return 0L;
    }

    /**
     * Returns the message id parsed from {@code params["_ID"]}, or {@code 0L} when
     * missing or invalid.
     *
     * @return the parsed message id
     */
    public final long getId() {
        return idOf(this.params);
    }

    /**
     * Returns the mutable parameter map attached to the message.
     *
     * @return the backing parameter map
     */
    public final LinkedHashMap getParams() {
        return this.params;
    }

    /**
     * Returns the wire message type.
     *
     * @return the type string
     */
    public final String getType() {
        return this.type;
    }

    /**
     * Returns the message value string.
     *
     * @return the value string
     */
    public final String getValue() {
        return this.value;
    }

    /**
     * Encodes the params, type and value of the message into one string.
     *
     * @return the encoded string
     */
    public final String encode() {
        Map map = MapsKt.mapOf(new Pair[]{new Pair("params", this.params),
                new Pair("type", this.type), new Pair("value", this.value)});
        StringBuilder builder = new StringBuilder();
        // The builder starts empty, so the returned string holds only the encoded map.
        NavHelper.appendJson(builder, map);
        String jsonString = builder.toString();
        Intrinsics.checkNotNullExpressionValue(jsonString, "toString(...)");
        return jsonString;
    }
}
