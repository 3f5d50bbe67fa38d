package com.garnedor.example.service;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteQuery;

/**
 * Four-argument callback: kind 0 hands a received APRS packet to the service's main thread,
 * any other kind binds a query and builds its cursor.
 */
public final class AprsPacketSink extends J1.k_2 implements v1.a_2 {
    public final int kind;
    public final Object target;

    public AprsPacketSink(int kind, Object target) {
        super(4);
        this.kind = kind;
        this.target = target;
    }

    public final Object a(Object o, Object o1, Object o2, Object o3) {
        switch (kind) {
            case 0:
                {
                    String from = (String) o;
                    String to = (String) o1;
                    String message = (String) o2;
                    String path = (String) o3;
                    JS8EngineService service = (JS8EngineService) this.target;
                    service.mainHandler.post(new ServiceTask(service, from, to, message, path));
                    return v1.i.c;
                }
            default:
                {
                    SQLiteCursorDriver driver = (SQLiteCursorDriver) o1;
                    String table = (String) o2;
                    SQLiteQuery query = (SQLiteQuery) o3;
                    s0.h program = new s0.h(query);
                    ((r0.c_2) this.target).c(program);
                    return new SQLiteCursor(driver, table, query);
                }
        }
    }
}
