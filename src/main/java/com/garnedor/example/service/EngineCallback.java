package com.garnedor.example.service;

/** Runs once the PTT has been released after a transmit (kind 2): reports it finished if it is still current. */
public final class EngineCallback implements Runnable {
    public final int generation;
    public final int kind;
    public final JS8EngineService service;

    public EngineCallback(int generation, int kind, JS8EngineService service) {
        this.generation = generation;
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void run() {
        synchronized (service.txLock) {
            if (generation != service.txGeneration) {
                return;
            }
        }
        service.reportTxStatus("finished");
    }
}
