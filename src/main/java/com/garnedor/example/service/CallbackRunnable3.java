package com.garnedor.example.service;

/** Reports an engine error to the service on its handler (kind 1). */
public final class CallbackRunnable3 implements Runnable {
    public final JS8EngineService service;
    public final String message;
    public final int kind;

    public CallbackRunnable3(JS8EngineService service, String message, int kind) {
        this.service = service;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        JS8EngineService$startEngine$callbackHandler$1.postError(service, message);
    }
}
