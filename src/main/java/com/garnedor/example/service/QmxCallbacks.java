package com.garnedor.example.service;

/** Where the QMX CAT link reports back: the service it belongs to. */
public final class QmxCallbacks {
    public final JS8EngineService service;

    public QmxCallbacks(JS8EngineService service) {
        this.service = service;
    }
}
