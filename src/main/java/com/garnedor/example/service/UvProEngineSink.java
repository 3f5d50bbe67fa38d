package com.garnedor.example.service;

/** Where a UV-Pro session's received audio goes: the service, and the session id it was started under (tag). */
public final class UvProEngineSink {
    public final JS8EngineService payload;
    public final int tag;

    public UvProEngineSink(JS8EngineService payload, int tag) {
        this.payload = payload;
        this.tag = tag;
    }
}
