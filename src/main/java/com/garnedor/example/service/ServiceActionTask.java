package com.garnedor.example.service;

/** Hands a rig poll result (state and frequency, either may be null) to the service on the main thread (kind 4). */
public final class ServiceActionTask implements Runnable {
    public final RigState state;
    public final Long frequency;
    public final JS8EngineService service;
    public final int kind;

    public ServiceActionTask(RigState state, Long frequency, JS8EngineService service, int kind) {
        this.state = state;
        this.frequency = frequency;
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        service.onRigPolled(state, frequency);
    }
}
