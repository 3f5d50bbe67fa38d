/*
 * Retries a frequency change by calling the service's applyFrequency again with the same engine,
 * $target and $timeout and with attempt increased by one, so each scheduled retry carries a higher
 * attempt count.
 */
package com.garnedor.example.service;

import com.garnedor.core.JS8Engine;

public final class FrequencyRetryTask implements Runnable {
    public final JS8Engine $struct;
    public final int $timeout;

    public final int $target;

    public final int attempt;
    public final JS8EngineService self;

    public FrequencyRetryTask(JS8EngineService service, JS8Engine engine, int i, int i2, int i3) {
        this.self = service;
        this.$struct = engine;
        this.$target = i;
        this.$timeout = i2;
        this.attempt = i3;
    }

    @Override
    public final void run() {
        int i = this.attempt;
        JS8EngineService js8EngineService = this.self;
        JS8Engine activeEngine = this.$struct;
        // Incrementing here is the only thing that advances the count; how many retries occur is
        // decided inside applyFrequency.
        js8EngineService.applyFrequency(activeEngine, this.$target, this.$timeout, i + 1);
    }
}
