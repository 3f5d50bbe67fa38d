/*
 * Runs a read query on the messages database and turns the cursor into a result whose shape is
 * picked by switching_field. Value 0 gives the first row as a MessageEntity or null, 1 to 3 give
 * every row as MessageEntity, and 4 gives ConversationItem rows. Value 5 gives one nullable
 * Integer, and any other value gives a list of strings from the first column. The cursor is always
 * closed before call returns or throws. Only 0 and 3 release the query inside call; for the
 * others, finalize releases it, so call can run again on the same query until then.
 */
package app.data.messages;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;


import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class MessageQueryCallable implements Callable {
    /**
     * Fixed at construction; it decides both the mapping used in call and whether finalize
     * releases query.
     */
    public final int switching_field;
    /**
     * This query belongs to the callable and is released either at the end of call or in finalize,
     * depending on switching_field.
     */
    public final RoomSQLiteQuery query;
    public final MessageDao_Impl dao;

    public MessageQueryCallable(MessageDao_Impl messageDaoImpl, RoomSQLiteQuery roomsqliteprogram, int i) {
        this.switching_field = i;
        this.dao = messageDaoImpl;
        this.query = roomsqliteprogram;
    }

    @Override
    public final Object call() {
        switch (this.switching_field) {
            case 0:
                MessageDao_Impl messageDaoImpl5 = this.dao;
                Cursor query8 = NavHelper.query(messageDaoImpl5.database, this.query);
                try {
                    // Column indexes are looked up by name once, before any row is read, and
                    // reused for every row.
                    int columnIndex39 = NavHelper.getColumnIndex(query8, "id");
                    int columnIndex40 = NavHelper.getColumnIndex(query8, "conversationId");
                    int columnIndex41 = NavHelper.getColumnIndex(query8, "direction");
                    int columnIndex42 = NavHelper.getColumnIndex(query8, "senderCallsign");
                    int columnIndex43 = NavHelper.getColumnIndex(query8, "text");
                    int columnIndex44 = NavHelper.getColumnIndex(query8, "timestamp");
                    int columnIndex45 = NavHelper.getColumnIndex(query8, "snr");
                    int columnIndex46 = NavHelper.getColumnIndex(query8, "frequency");
                    int columnIndex47 = NavHelper.getColumnIndex(query8, "status");
                    int columnIndex48 = NavHelper.getColumnIndex(query8, "isRead");
                    int columnIndex49 = NavHelper.getColumnIndex(query8, "relayPath");
                    int columnIndex50 = NavHelper.getColumnIndex(query8, "dialHz");
                    MessageEntity messageEntity = null;
                    // Only the first row is read; an empty result leaves messageEntity null, and
                    // that is what call returns.
                    if (query8.moveToFirst()) {
                        // Nullable columns are tested with isNull first, so SQL NULL becomes Java
                        // null rather than 0, and any non-zero isRead reads as true.
                        messageEntity = new MessageEntity(query8.getLong(columnIndex39), query8.getString(columnIndex40), query8.getInt(columnIndex41), query8.isNull(columnIndex42) ? null : query8.getString(columnIndex42), query8.getString(columnIndex43), query8.getLong(columnIndex44), query8.isNull(columnIndex45) ? null : Integer.valueOf(query8.getInt(columnIndex45)), query8.isNull(columnIndex46) ? null : Float.valueOf(query8.getFloat(columnIndex46)), query8.getInt(columnIndex47), query8.getInt(columnIndex48) != 0, query8.isNull(columnIndex49) ? null : query8.getString(columnIndex49), query8.isNull(columnIndex50) ? null : Long.valueOf(query8.getLong(columnIndex50)));
                    }
                    return messageEntity;
                } finally {
                    query8.close();
                    // The release runs in the same finally as the close, so it happens even when
                    // the mapping throws.
                    this.query.release();
                }
            case 1:
                MessageDao_Impl messageDaoImpl = this.dao;
                Cursor query2 = NavHelper.query(messageDaoImpl.database, this.query);
                try {
                    int columnIndex2 = NavHelper.getColumnIndex(query2, "id");
                    int columnIndex3 = NavHelper.getColumnIndex(query2, "conversationId");
                    int columnIndex4 = NavHelper.getColumnIndex(query2, "direction");
                    int columnIndex5 = NavHelper.getColumnIndex(query2, "senderCallsign");
                    int columnIndex6 = NavHelper.getColumnIndex(query2, "text");
                    int columnIndex7 = NavHelper.getColumnIndex(query2, "timestamp");
                    int columnIndex8 = NavHelper.getColumnIndex(query2, "snr");
                    int columnIndex9 = NavHelper.getColumnIndex(query2, "frequency");
                    int columnIndex10 = NavHelper.getColumnIndex(query2, "status");
                    int columnIndex11 = NavHelper.getColumnIndex(query2, "isRead");
                    int columnIndex12 = NavHelper.getColumnIndex(query2, "relayPath");
                    int columnIndex13 = NavHelper.getColumnIndex(query2, "dialHz");
                    // The list is sized to getCount() up front. moveToNext starts before the first
                    // row, so the loop visits each row once, and an empty cursor yields an empty
                    // list.
                    ArrayList arrayList = new ArrayList(query2.getCount());
                    while (query2.moveToNext()) {
                        long j = query2.getLong(columnIndex2);
                        String string = query2.getString(columnIndex3);
                        int i = query2.getInt(columnIndex4);
                        // senderCallsign, snr, frequency, relayPath and dialHz are the nullable
                        // columns. Each is checked with isNull before reading, so SQL NULL stays
                        // null instead of becoming 0.
                        String string2 = query2.isNull(columnIndex5) ? null : query2.getString(columnIndex5);
                        String string3 = query2.getString(columnIndex6);
                        long j2 = query2.getLong(columnIndex7);
                        Integer valueOf = query2.isNull(columnIndex8) ? null : Integer.valueOf(query2.getInt(columnIndex8));
                        Float valueOf2 = query2.isNull(columnIndex9) ? null : Float.valueOf(query2.getFloat(columnIndex9));
                        int i2 = query2.getInt(columnIndex10);
                        // isRead is stored as an int and any non-zero value reads as true; for
                        // example, 1 gives true and 0 gives false.
                        boolean z = query2.getInt(columnIndex11) != 0;
                        String string4 = query2.isNull(columnIndex12) ? null : query2.getString(columnIndex12);
                        Long valueOf3 = query2.isNull(columnIndex13) ? null : Long.valueOf(query2.getLong(columnIndex13));
                        arrayList.add(new MessageEntity(j, string, i, string2, string3, j2, valueOf, valueOf2, i2, z, string4, valueOf3));
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed here; the query stays held for later calls and is
                    // released in finalize.
                    query2.close();
                }
            case 2:
                MessageDao_Impl messageDaoImpl2 = this.dao;
                Cursor query3 = NavHelper.query(messageDaoImpl2.database, this.query);
                try {
                    int columnIndex14 = NavHelper.getColumnIndex(query3, "id");
                    int columnIndex15 = NavHelper.getColumnIndex(query3, "conversationId");
                    int columnIndex16 = NavHelper.getColumnIndex(query3, "direction");
                    int columnIndex17 = NavHelper.getColumnIndex(query3, "senderCallsign");
                    int columnIndex18 = NavHelper.getColumnIndex(query3, "text");
                    int columnIndex19 = NavHelper.getColumnIndex(query3, "timestamp");
                    int columnIndex20 = NavHelper.getColumnIndex(query3, "snr");
                    int columnIndex21 = NavHelper.getColumnIndex(query3, "frequency");
                    int columnIndex22 = NavHelper.getColumnIndex(query3, "status");
                    int columnIndex23 = NavHelper.getColumnIndex(query3, "isRead");
                    int columnIndex24 = NavHelper.getColumnIndex(query3, "relayPath");
                    int columnIndex25 = NavHelper.getColumnIndex(query3, "dialHz");
                    // Maps rows exactly as case 1 does; the two differ only in the query each
                    // callable was given.
                    ArrayList arrayList2 = new ArrayList(query3.getCount());
                    while (query3.moveToNext()) {
                        long j3 = query3.getLong(columnIndex14);
                        String string5 = query3.getString(columnIndex15);
                        int i3 = query3.getInt(columnIndex16);
                        String string6 = query3.isNull(columnIndex17) ? null : query3.getString(columnIndex17);
                        String string7 = query3.getString(columnIndex18);
                        long j4 = query3.getLong(columnIndex19);
                        Integer valueOf4 = query3.isNull(columnIndex20) ? null : Integer.valueOf(query3.getInt(columnIndex20));
                        Float valueOf5 = query3.isNull(columnIndex21) ? null : Float.valueOf(query3.getFloat(columnIndex21));
                        int i4 = query3.getInt(columnIndex22);
                        boolean z2 = query3.getInt(columnIndex23) != 0;
                        String string8 = query3.isNull(columnIndex24) ? null : query3.getString(columnIndex24);
                        Long valueOf6 = query3.isNull(columnIndex25) ? null : Long.valueOf(query3.getLong(columnIndex25));
                        arrayList2.add(new MessageEntity(j3, string5, i3, string6, string7, j4, valueOf4, valueOf5, i4, z2, string8, valueOf6));
                    }
                    return arrayList2;
                } finally {
                    query3.close();
                }
            case 3:
                MessageDao_Impl messageDaoImpl3 = this.dao;
                Cursor query4 = NavHelper.query(messageDaoImpl3.database, this.query);
                try {
                    int columnIndex26 = NavHelper.getColumnIndex(query4, "id");
                    int columnIndex27 = NavHelper.getColumnIndex(query4, "conversationId");
                    int columnIndex28 = NavHelper.getColumnIndex(query4, "direction");
                    int columnIndex29 = NavHelper.getColumnIndex(query4, "senderCallsign");
                    int columnIndex30 = NavHelper.getColumnIndex(query4, "text");
                    int columnIndex31 = NavHelper.getColumnIndex(query4, "timestamp");
                    int columnIndex32 = NavHelper.getColumnIndex(query4, "snr");
                    int columnIndex33 = NavHelper.getColumnIndex(query4, "frequency");
                    int columnIndex34 = NavHelper.getColumnIndex(query4, "status");
                    int columnIndex35 = NavHelper.getColumnIndex(query4, "isRead");
                    int columnIndex36 = NavHelper.getColumnIndex(query4, "relayPath");
                    int columnIndex37 = NavHelper.getColumnIndex(query4, "dialHz");
                    // Same row mapping again, but this branch also releases the query in its
                    // finally, as case 0 does.
                    ArrayList arrayList3 = new ArrayList(query4.getCount());
                    while (query4.moveToNext()) {
                        long j5 = query4.getLong(columnIndex26);
                        String string9 = query4.getString(columnIndex27);
                        int i5 = query4.getInt(columnIndex28);
                        String string10 = query4.isNull(columnIndex29) ? null : query4.getString(columnIndex29);
                        String string11 = query4.getString(columnIndex30);
                        long j6 = query4.getLong(columnIndex31);
                        Integer valueOf7 = query4.isNull(columnIndex32) ? null : Integer.valueOf(query4.getInt(columnIndex32));
                        Float valueOf8 = query4.isNull(columnIndex33) ? null : Float.valueOf(query4.getFloat(columnIndex33));
                        int i6 = query4.getInt(columnIndex34);
                        boolean z3 = query4.getInt(columnIndex35) != 0;
                        String string12 = query4.isNull(columnIndex36) ? null : query4.getString(columnIndex36);
                        Long valueOf9 = query4.isNull(columnIndex37) ? null : Long.valueOf(query4.getLong(columnIndex37));
                        arrayList3.add(new MessageEntity(j5, string9, i5, string10, string11, j6, valueOf7, valueOf8, i6, z3, string12, valueOf9));
                    }
                    return arrayList3;
                } finally {
                    query4.close();
                    this.query.release();
                }
            case 4:
                MessageDao_Impl messageDaoImpl4 = this.dao;
                Cursor query5 = NavHelper.query(messageDaoImpl4.database, this.query);
                try {
                    // Each ConversationItem is read by position, not by name. The select list must
                    // therefore keep the order string, string, long, int in columns 0 to 3.
                    ArrayList arrayList4 = new ArrayList(query5.getCount());
                    while (query5.moveToNext()) {
                        arrayList4.add(new ConversationItem(query5.getString(0), query5.getString(1), query5.getLong(2), query5.getInt(3)));
                    }
                    return arrayList4;
                } finally {
                    query5.close();
                }
            case 5:
                Cursor query6 = NavHelper.query(this.dao.database, this.query);
                try {
                    // Returns null both when there is no row and when the first column is NULL, so
                    // an empty result gives null, not 0.
                    if (query6.moveToFirst() && !query6.isNull(0)) {
                        return Integer.valueOf(query6.getInt(0));
                    }
                    return null;
                } finally {
                    query6.close();
                }
            default:
                Cursor query7 = NavHelper.query(this.dao.database, this.query);
                try {
                    ArrayList arrayList5 = new ArrayList(query7.getCount());
                    while (query7.moveToNext()) {
                        // Collects column 0 of each row in cursor order; an empty cursor gives an
                        // empty list.
                        arrayList5.add(query7.getString(0));
                    }
                    return arrayList5;
                } finally {
                    query7.close();
                }
        }
    }

    // Queries that are not released after a call are released here.
    @Override
    public void finalize() throws Throwable {
        // These cases must mirror call. Values 0 and 3 already released their query there, so they
        // go to default and release nothing here.
        switch (this.switching_field) {
            case 1:
                this.query.release();
                return;
            case 2:
                this.query.release();
                return;
            case 4:
                this.query.release();
                return;
            case 5:
                this.query.release();
                return;
            case 6:
                this.query.release();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
