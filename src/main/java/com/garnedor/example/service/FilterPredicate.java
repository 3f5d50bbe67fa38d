/*
 * Wraps one of the service's filter lambdas so it can be passed where a
 * java.util.function.Predicate is expected. test forwards the value to the target's i method and
 * unboxes the Boolean it returns. kind only chooses which class the target is cast to, so every
 * branch ends in the same call shape.
 */
package com.garnedor.example.service;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import kotlin.jvm.internal.Lambda;

/** Adapts the service's filter lambdas to {@link Predicate}. */
public final class FilterPredicate implements Predicate {
    /**
     * Kinds 2 and 3 expect a StaleEntryPredicate target and every other kind an ExpiryPredicate. A
     * mismatched pairing throws ClassCastException when test runs.
     */
    public final int kind;
    public final Lambda target;

    public FilterPredicate(Lambda target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object value) {
        int kind = this.kind;
        Lambda target = this.target;
        switch (kind) {
            case 0: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                // A null result from i would throw a NullPointerException on unboxing, so the
                // target must return a Boolean.
                return ((Boolean) ((ExpiryPredicate) target).invoke(value)).booleanValue();
            }
            case 1: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                return ((Boolean) ((ExpiryPredicate) target).invoke(value)).booleanValue();
            }
            case 2: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                return ((Boolean) ((StaleEntryPredicate) target).invoke(value)).booleanValue();
            }
            case 3: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                return ((Boolean) ((StaleEntryPredicate) target).invoke(value)).booleanValue();
            }
            case 4: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                return ((Boolean) ((ExpiryPredicate) target).invoke(value)).booleanValue();
            }
            case 5: {
                AtomicInteger counter = JS8EngineService.requestCounter;
                return ((Boolean) ((ExpiryPredicate) target).invoke(value)).booleanValue();
            }
            case 6:
                return ((Boolean) ((ExpiryPredicate) target).invoke(value)).booleanValue();
            default:
                return ((Boolean) ((ExpiryPredicate) target).invoke(value)).booleanValue();
        }
    }
}
