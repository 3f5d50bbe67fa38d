package com.garnedor.example.service;

import kotlin.jvm.functions.Function1;

/** Predicates over queue items; kind 9 matches the one item it was built with. */
public final class ServiceFunction implements Function1<Object, Boolean> {
    public final int kind;
    public final Object target;

    public ServiceFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Boolean invoke(Object item) {
        return item == target;
    }
}
