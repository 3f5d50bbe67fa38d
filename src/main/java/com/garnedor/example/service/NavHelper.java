package com.garnedor.example.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import api.Js8Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shared station state (decoding, calls, heartbeat timer, grid sharing, frequency override), the
 * UV-Pro frame encoder, the JSON reader and writer of API messages, thin wrappers of navigation, Room schema
 * and resource calls, and the base class of the export targets (FileTarget, MediaStoreTarget).
 */
public abstract class NavHelper {
    public static volatile boolean decoding;
    public static String destinationCall, lastCall, selectedCall;
    public static boolean hbTimerActive, enabled, acceptAll, forceSend;
    public static String enabledGrid = "";
    public static long overrideFreqHz;
    public static SharedPreferences prefs;

    public static NavController findNavController(Fragment fragment) {
        return NavHostFragment.findNavController(fragment);
    }

    public static NavController navigatorFor(Fragment fragment) {
        return findNavController(fragment);
    }

    public static NavDestination findStartDestination(NavGraph graph) {
        return NavGraph.Companion.findStartDestination(graph);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /** The rows of PRAGMA foreign_key_list, sorted by key id and sequence. */
    public static List<TableInfo.ForeignKeyWithSequence> readForeignKeyRows(Cursor cursor) {
        // Column positions are looked up once, before the loop, so each row is read by position.
        int id = cursor.getColumnIndex("id"), seq = cursor.getColumnIndex("seq");
        int from = cursor.getColumnIndex("from"), to = cursor.getColumnIndex("to");
        List<TableInfo.ForeignKeyWithSequence> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(new TableInfo.ForeignKeyWithSequence(cursor.getInt(id), cursor.getInt(seq), cursor.getString(from), cursor.getString(to)));
        }
        // Sorting uses the natural ordering of ForeignKeyWithSequence, which puts the rows of one
        // multi-column key next to each other in column order.
        Collections.sort(rows);
        return rows;
    }

    /** The columns of one index from PRAGMA index_xinfo, or null when it has none. */
    public static TableInfo.Index readIndex(SupportSQLiteDatabase db, String name, boolean unique) {
        try (Cursor cursor = db.query("PRAGMA index_xinfo(`" + name + "`)")) {
            int seqno = cursor.getColumnIndex("seqno"), cid = cursor.getColumnIndex("cid");
            int column = cursor.getColumnIndex("name"), desc = cursor.getColumnIndex("desc");
            // getColumnIndex gives -1 for an absent column, so a result lacking any of the four
            // expected columns yields null instead of reads at a bad position.
            if (seqno == -1 || cid == -1 || column == -1 || desc == -1) {
                return null;
            }
            // Both maps are keyed by seqno, so they iterate in index order whatever order the rows
            // arrive in, and the two lists stay aligned; rows (seqno 1, b, desc 1) and (0, a, 0)
            // give columns [a, b] and orders [ASC, DESC].
            TreeMap<Integer, String> columns = new TreeMap<>();
            TreeMap<Integer, String> orders = new TreeMap<>();
            while (cursor.moveToNext()) {
                // SQLite reports a negative cid for an entry that is not a table column, such as
                // the rowid or an expression, so those entries are left out.
                if (cursor.getInt(cid) >= 0) {
                    columns.put(cursor.getInt(seqno), cursor.getString(column));
                    orders.put(cursor.getInt(seqno), cursor.getInt(desc) > 0 ? "DESC" : "ASC");
                }
            }
            return new TableInfo.Index(name, unique, new ArrayList<>(columns.values()), new ArrayList<>(orders.values()));
        }
    }

    /** Frames a UV-Pro payload: 0x7E delimiters, 0x7E and 0x7D escaped as 0x7D, byte ^ 0x20. */
    public static byte[] encodeFrame(byte[] payload) {
        // The extra 8 bytes are only a starting capacity, and the stream grows if many bytes need
        // escaping.
        ByteArrayOutputStream out = new ByteArrayOutputStream(payload.length + 8);
        out.write(0x7E);
        for (byte b : payload) {
            int v = b & 0xFF;
            // For example, payload 01 7E 7D is written as 7E 01 7D 5E 7D 5D 7E.
            if (v == 0x7E || v == 0x7D) {
                out.write(0x7D);
                v ^= 0x20;
            }
            out.write(v);
        }
        out.write(0x7E);
        return out.toByteArray();
    }

    /** An API message from its JSON text: type, value and params (nested objects as maps, arrays as lists). */
    public static Js8Message parseMessage(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // optJSONObject gives null when params is missing or not an object, and that case becomes
        // an empty map.
        JSONObject params = object.optJSONObject("params");
        // A missing type or value becomes an empty string. The cast holds because fromJson always
        // returns a LinkedHashMap for a JSONObject.
        return new Js8Message(object.optString("type", ""), object.optString("value", ""),
                params == null ? new LinkedHashMap<>() : (LinkedHashMap) fromJson(params));
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            // The map keeps keys in the order keys() yields them, because LinkedHashMap preserves
            // insertion order.
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        // The JSONObject.NULL sentinel becomes Java null, and strings, numbers and booleans pass
        // through unchanged.
        return value == JSONObject.NULL ? null : value;
    }

    /** Writes value as JSON: maps as objects, iterables as arrays, numbers and booleans bare. */
    public static void appendJson(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Map) {
            out.append('{');
            // The separator is empty before the first entry, so no leading comma is written.
            String sep = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(sep);
                // Keys are turned into strings and go through the quoting branch, so an Integer
                // key 1 is written as "1".
                appendJson(out, String.valueOf(entry.getKey()));
                out.append(':');
                appendJson(out, entry.getValue());
                sep = ",";
            }
            out.append('}');
        } else if (value instanceof Iterable) {
            out.append('[');
            String sep = "";
            for (Object item : (Iterable<?>) value) {
                out.append(sep);
                appendJson(out, item);
                sep = ",";
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            // Numbers and booleans are written unquoted, through their toString.
            out.append(value);
        } else {
            // Any other object is quoted and escaped through its toString.
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                switch (c) {
                    case '"': out.append("\\\""); break;
                    case '\\': out.append("\\\\"); break;
                    case '\n': out.append("\\n"); break;
                    case '\r': out.append("\\r"); break;
                    case '\t': out.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            out.append(String.format("\\u%04x", (int) c));
                        } else {
                            out.append(c);
                        }
                }
            }
            out.append('"');
        }
    }
}
