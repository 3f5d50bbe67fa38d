/*
 * Turns a four-argument function call into one of two jobs, chosen by the kind given at
 * construction. With kind 0 the target is the engine service, and the four strings are re-posted
 * as an AprsMessageTask on the service's main handler, so the caller's thread only queues the
 * work. With any other kind the target is a support query: it binds its arguments into a framework
 * program that wraps the given SQLite query, and a cursor is then built over the driver, table
 * name and query.
 */
package com.garnedor.example.service;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteQuery;

/**
 * Four-argument callback: kind 0 hands a received APRS packet to the service's main thread,
 * any other kind binds a query and builds its cursor.
 */
public final class AprsPacketSink extends Lambda implements kotlin.jvm.functions.Function4 {
    public final int kind;
    public final Object target;

    public AprsPacketSink(int kind, Object target) {
        super(4);
        this.kind = kind;
        this.target = target;
    }

    /**
     * The casts are unchecked, so a kind paired with the wrong target or wrong argument types
     * throws ClassCastException here.
     */
    public final Object a(Object o, Object o1, Object o2, Object o3) {
        switch (kind) {
            case 0:
                {
                    String from = (String) o;
                    String to = (String) o1;
                    String message = (String) o2;
                    String path = (String) o3;
                    JS8EngineService service = (JS8EngineService) this.target;
                    service.mainHandler.post(new AprsMessageTask(service, from, to, message, path));
                    return Unit.INSTANCE;
                }
            default:
                {
                    SQLiteCursorDriver driver = (SQLiteCursorDriver) o1;
                    String table = (String) o2;
                    SQLiteQuery query = (SQLiteQuery) o3;
                    androidx.sqlite.db.framework.FrameworkSQLiteProgram program = new androidx.sqlite.db.framework.FrameworkSQLiteProgram(query);
                    ((androidx.sqlite.db.SupportSQLiteQuery) this.target).bindTo(program);
                    return new SQLiteCursor(driver, table, query);
                }
        }
    }

    @Override
    public Object invoke(Object o, Object o1, Object o2, Object o3) {
        return a(o, o1, o2, o3);
    }

    /** A message line read from APRS-IS (kind 0): source, addressee, text and message id. */
    public void onMessage(String from, String to, String message, String messageId) {
        // Goes through a, so a message is posted only when kind is 0; the message id arrives in
        // the slot that a reads as the path.
        a(from, to, message, messageId);
    }
}
