/*
 * Room's open-helper delegate for the messages database at version 3: it creates the messages
 * table with its three indexes and Room's master table, drops it for a destructive migration,
 * hands the opened database to MessageDatabase_Impl and checks a database against the expected
 * schema. createTables and validateSchema define the messages table and check a database against
 * that same definition, so a change to one must be mirrored in the other.
 */
package com.garnedor.example.data;

import android.database.Cursor;

import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.ForeignKeyWithSequence;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.collections.builders.MapBuilder;
import kotlin.collections.builders.SetBuilder;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class MessagesOpenDelegate extends RoomOpenHelper.Delegate {
    public static final String IDENTITY_HASH = "3d5c5dc2b1fc3570475162987fc53ad7";
    public final MessageDatabase_Impl host;

    public MessagesOpenDelegate(MessageDatabase_Impl host) {
        super(3);
        this.host = host;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `messages`");
    }

    // No RoomDatabase.Callback is registered, so there is nothing to tell on create.
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        host.onOpen(db);
    }

    @Override
    public ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        return validateSchema(db);
    }

    public static void createTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets this run without error on a database that already has these tables
        // and indexes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `conversationId` TEXT NOT NULL, `direction` INTEGER NOT NULL, `senderCallsign` TEXT, `text` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `snr` INTEGER, `frequency` REAL, `status` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `relayPath` TEXT, `dialHz` INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_conversationId` ON `messages` (`conversationId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_timestamp` ON `messages` (`timestamp`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_isRead` ON `messages` (`isRead`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42 and overwrites any hash already stored
        // there.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3d5c5dc2b1fc3570475162987fc53ad7')");
    }

    // Compares the messages table found in the database with the expected schema.
    public static ValidationResult validateSchema(SupportSQLiteDatabase db) {
        // Lists the same twelve columns as createTables. Only id is a primary key, at position 1,
        // and each notNull flag matches its NOT NULL clause.
        HashMap hashMap = new HashMap(12);
        hashMap.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        hashMap.put("conversationId", new Column("conversationId", "TEXT", true, 0, null, 1));
        hashMap.put("direction", new Column("direction", "INTEGER", true, 0, null, 1));
        hashMap.put("senderCallsign", new Column("senderCallsign", "TEXT", false, 0, null, 1));
        hashMap.put("text", new Column("text", "TEXT", true, 0, null, 1));
        hashMap.put("timestamp", new Column("timestamp", "INTEGER", true, 0, null, 1));
        hashMap.put("snr", new Column("snr", "INTEGER", false, 0, null, 1));
        hashMap.put("frequency", new Column("frequency", "REAL", false, 0, null, 1));
        hashMap.put("status", new Column("status", "INTEGER", true, 0, null, 1));
        hashMap.put("isRead", new Column("isRead", "INTEGER", true, 0, null, 1));
        hashMap.put("relayPath", new Column("relayPath", "TEXT", false, 0, null, 1));
        hashMap.put("dialHz", new Column("dialHz", "INTEGER", false, 0, null, 1));
        // No foreign keys are expected, so any key found on the table makes the schemas differ.
        HashSet foreignKeySet = new HashSet(0);
        // The three expected indexes match those made by createTables: each is on one ascending
        // column and none is unique.
        HashSet indexSet = new HashSet(3);
        indexSet.add(new Index("index_messages_conversationId", false, Arrays.asList("conversationId"), Arrays.asList("ASC")));
        indexSet.add(new Index("index_messages_timestamp", false, Arrays.asList("timestamp"), Arrays.asList("ASC")));
        indexSet.add(new Index("index_messages_isRead", false, Arrays.asList("isRead"), Arrays.asList("ASC")));
        TableInfo expected = new TableInfo("messages", hashMap, foreignKeySet, indexSet);

        Cursor columnCursor = db.query("PRAGMA table_info(`messages`)");
        Map columns;
        try {
            // A result with no columns yields an empty map, which cannot match the twelve expected
            // columns.
            if (columnCursor.getColumnCount() <= 0) {
                columns = MapsKt.emptyMap();
            } else {
                int nameIndex = columnCursor.getColumnIndex("name");
                int typeIndex = columnCursor.getColumnIndex("type");
                int notNullIndex = columnCursor.getColumnIndex("notnull");
                int primaryKeyIndex = columnCursor.getColumnIndex("pk");
                int defaultValueIndex = columnCursor.getColumnIndex("dflt_value");
                MapBuilder columnCollector = new MapBuilder();
                while (columnCursor.moveToNext()) {
                    String name = columnCursor.getString(nameIndex);
                    String type = columnCursor.getString(typeIndex);
                    // SQLite reports notnull as 0 or 1, and pk as the column's 1-based position in
                    // the primary key, or 0 for other columns.
                    boolean notNull = columnCursor.getInt(notNullIndex) != 0;
                    int primaryKeyPosition = columnCursor.getInt(primaryKeyIndex);
                    String defaultValue = columnCursor.getString(defaultValueIndex);
                    Intrinsics.checkNotNullExpressionValue(name, "name");
                    Intrinsics.checkNotNullExpressionValue(type, "type");
                    columnCollector.put(name, new Column(name, type, notNull, primaryKeyPosition, defaultValue, 2));
                }
                columns = columnCollector.build();
            }
        } catch (Throwable th) {
            // On any failure the cursor is closed with the original throwable passed along, and
            // that throwable is then rethrown. On success the close that follows runs instead.
            try {
                throw th;
            } catch (Throwable th2) {
                CloseableKt.closeFinally(columnCursor, th);
                throw th2;
            }
        }
        columnCursor.close();

        Cursor foreignKeyCursor = db.query("PRAGMA foreign_key_list(`messages`)");
        Set foreignKeys;
        try {
            int idIndex = foreignKeyCursor.getColumnIndex("id");
            int seqIndex = foreignKeyCursor.getColumnIndex("seq");
            int tableIndex = foreignKeyCursor.getColumnIndex("table");
            int onDeleteIndex = foreignKeyCursor.getColumnIndex("on_delete");
            int onUpdateIndex = foreignKeyCursor.getColumnIndex("on_update");
            // All rows are read up front so that the columns of a multi-column key can be
            // gathered. The cursor is then rewound to before the first row for the loop below.
            Iterable rows = readForeignKeyFieldMappings(foreignKeyCursor);
            foreignKeyCursor.moveToPosition(-1);
            Set foreignKeyCollector = new SetBuilder();
            while (foreignKeyCursor.moveToNext()) {
                // Only the row with seq 0 starts a key. For example, a key with id 0 over two
                // columns has rows (id 0, seq 0) and (id 0, seq 1), which give one
                // ForeignKeySchema whose from and to lists hold both columns in the order
                // readForeignKeyRows returned them.
                if (foreignKeyCursor.getInt(seqIndex) == 0) {
                    int id = foreignKeyCursor.getInt(idIndex);
                    ArrayList fromColumns = new ArrayList();
                    ArrayList toColumns = new ArrayList();
                    ArrayList matchingRows = new ArrayList();
                    for (Object candidate : rows) {
                        ForeignKeyWithSequence candidateRow = (ForeignKeyWithSequence) candidate;
                        if (candidateRow.getId() == id) {
                            matchingRows.add(candidate);
                        }
                    }
                    Iterator iterator = matchingRows.iterator();
                    while (iterator.hasNext()) {
                        ForeignKeyWithSequence row = (ForeignKeyWithSequence) iterator.next();
                        fromColumns.add(row.getFrom());
                        toColumns.add(row.getTo());
                    }
                    // table, on_delete and on_update must be non-null, or the null check throws
                    // and the cursor is closed.
                    String table = foreignKeyCursor.getString(tableIndex);
                    Intrinsics.checkNotNullExpressionValue(table, "cursor.getString(tableColumnIndex)");
                    String onDelete = foreignKeyCursor.getString(onDeleteIndex);
                    Intrinsics.checkNotNullExpressionValue(onDelete, "cursor.getString(onDeleteColumnIndex)");
                    String onUpdate = foreignKeyCursor.getString(onUpdateIndex);
                    Intrinsics.checkNotNullExpressionValue(onUpdate, "cursor.getString(onUpdateColumnIndex)");
                    foreignKeyCollector.add(new ForeignKey(table, onDelete, onUpdate, fromColumns, toColumns));
                }
            }
            foreignKeys = SetsKt.build(foreignKeyCollector);
        } catch (Throwable th3) {
            try {
                throw th3;
            } catch (Throwable th4) {
                CloseableKt.closeFinally(foreignKeyCursor, th3);
                throw th4;
            }
        }
        foreignKeyCursor.close();

        Cursor indexCursor = db.query("PRAGMA index_list(`messages`)");
        Set indices;
        try {
            int nameIndex = indexCursor.getColumnIndex("name");
            int originIndex = indexCursor.getColumnIndex("origin");
            int uniqueIndex = indexCursor.getColumnIndex("unique");
            // If the index list lacks any of these columns, indices is null instead of a set.
            if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
                indices = null;
            } else {
                Set indexCollector = new SetBuilder();
                boolean complete = true;
                while (indexCursor.moveToNext()) {
                    // Only indexes with origin "c", those made by CREATE INDEX, are compared.
                    // Indexes that SQLite creates for UNIQUE or PRIMARY KEY constraints are
                    // skipped.
                    if ("c".equals(indexCursor.getString(originIndex))) {
                        String indexName = indexCursor.getString(nameIndex);
                        boolean unique = indexCursor.getInt(uniqueIndex) == 1;
                        Intrinsics.checkNotNullExpressionValue(indexName, "name");
                        Index index = readIndex(db, indexName, unique);
                        // A null from readIndex stops the scan and sets indices to null rather
                        // than keeping a partial set.
                        if (index == null) {
                            complete = false;
                            break;
                        }
                        indexCollector.add(index);
                    }
                }
                indices = complete ? SetsKt.build(indexCollector) : null;
            }
        } catch (Throwable th5) {
            try {
                throw th5;
            } catch (Throwable th6) {
                CloseableKt.closeFinally(indexCursor, th5);
                throw th6;
            }
        }
        indexCursor.close();

        TableInfo found = new TableInfo("messages", columns, foreignKeys, indices);
        // On a mismatch the message holds both schemas in full, so the difference can be seen.
        if (!expected.equals(found)) {
            return new ValidationResult(false, "messages(com.garnedor.example.data.MessageEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
        }
        // A match carries no message.
        return new ValidationResult(true, null);
    }

    // Rows of PRAGMA foreign_key_list, sorted by key id and then by position in the key.
    private static List readForeignKeyFieldMappings(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("id");
        int seqIndex = cursor.getColumnIndex("seq");
        int fromIndex = cursor.getColumnIndex("from");
        int toIndex = cursor.getColumnIndex("to");
        ArrayList rows = new ArrayList();
        while (cursor.moveToNext()) {
            rows.add(new ForeignKeyWithSequence(cursor.getInt(idIndex), cursor.getInt(seqIndex), cursor.getString(fromIndex), cursor.getString(toIndex)));
        }
        Collections.sort(rows);
        return rows;
    }

    // Reads one index through PRAGMA index_xinfo, or null when the pragma lacks a needed column.
    private static Index readIndex(SupportSQLiteDatabase db, String name, boolean unique) {
        try (Cursor cursor = db.query("PRAGMA index_xinfo(`" + name + "`)")) {
            int seqnoIndex = cursor.getColumnIndex("seqno");
            int cidIndex = cursor.getColumnIndex("cid");
            int nameIndex = cursor.getColumnIndex("name");
            int descIndex = cursor.getColumnIndex("desc");
            if (seqnoIndex == -1 || cidIndex == -1 || nameIndex == -1 || descIndex == -1) {
                return null;
            }
            TreeMap columns = new TreeMap();
            TreeMap orders = new TreeMap();
            while (cursor.moveToNext()) {
                // A negative cid is the rowid, which is not a column of the index.
                if (cursor.getInt(cidIndex) < 0) {
                    continue;
                }
                int seq = cursor.getInt(seqnoIndex);
                columns.put(seq, cursor.getString(nameIndex));
                orders.put(seq, cursor.getInt(descIndex) > 0 ? "DESC" : "ASC");
            }
            return new Index(name, unique, new ArrayList(columns.values()), new ArrayList(orders.values()));
        }
    }
}
