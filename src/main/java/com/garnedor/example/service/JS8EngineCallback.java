package com.garnedor.example.service;

/** The APRS beacon's sender (kind 0): queues "@APRSIS GRID <grid>" on the service. */
public final class JS8EngineCallback {
    public final int kind;
    public final Object target;

    public JS8EngineCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void sendAprsGrid(String grid) {
        ((JS8EngineService) target).enqueueMessage(0, "@APRSIS GRID " + grid);
    }
}
