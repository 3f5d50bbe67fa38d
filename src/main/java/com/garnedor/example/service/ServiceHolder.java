/*
 * Holds a single JS8EngineService reference, fixed at construction.
 */
package com.garnedor.example.service;

public final class ServiceHolder {
    public final JS8EngineService service;

    public ServiceHolder(JS8EngineService service) {
        this.service = service;
    }
}
