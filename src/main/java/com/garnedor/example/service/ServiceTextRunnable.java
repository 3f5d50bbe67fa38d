package com.garnedor.example.service;

/** Queues an automatic reply of the service for transmit (kind 0), once confirmed where that is asked. */
public final class ServiceTextRunnable implements Runnable {
    public final JS8EngineService service;
    public final String text;
    public final int kind;

    public ServiceTextRunnable(JS8EngineService service, String text, int kind) {
        this.service = service;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        service.processCommand(text, true, true);
    }
}
