/*
 * Finishes a PTT enable or release attempt for JS8EngineService. It logs the outcome with the
 * current generation and calls the optional completion callback with the result. It then reports a
 * PTT error to the service when the error flag is set. All the ref values are read when run
 * executes, so any changes made after the task was built are seen.
 */
package com.garnedor.example.service;

import android.util.Log;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class PttResultTask implements Runnable {
    public final IntRef $generation;
    public final ObjectRef $onComplete;
    public final BooleanRef $result;
    public final BooleanRef $onError;
    public final BooleanRef $target;
    public final boolean success;
    public final JS8EngineService this$0;

    public PttResultTask(boolean z, BooleanRef booleanRef, IntRef intRef, ObjectRef objectRef, BooleanRef booleanRef2, BooleanRef booleanRef3, JS8EngineService js8EngineService) {
        this.$target = booleanRef;
        this.$generation = intRef;
        this.$onComplete = objectRef;
        this.$result = booleanRef2;
        this.$onError = booleanRef3;
        this.this$0 = js8EngineService;
        this.success = z;
    }

    @Override
    public final void run() {

        BooleanRef booleanRef = this.$target;
        // $target tells enable from release; its value only changes the wording of the log line.
        String str = booleanRef.element ? "enabled" : "released";

        boolean z = this.success;
        JS8EngineService js8EngineService = this.this$0;
        if (z) {
            Log.i("JS8EngineService", "PTT " + str + " generation=" + this.$generation.element);
        } else {
            Log.w("JS8EngineService", "PTT " + (booleanRef.element ? "enable" : "release") + " failed generation=" + this.$generation.element);
        }
        Function1 function1 = (Function1) this.$onComplete.element;
        // A null completion ref means nobody waits for the result, and the callback is skipped.
        if (function1 != null) {
            function1.invoke(this.$result.element);
        }
        if (this.$onError.element) {
            // The generation is passed along, so the service can tell which PTT attempt the error
            // belongs to.
            js8EngineService.reportPttError(this.$generation.element, "Failed to enable PTT");
        }
    }
}
