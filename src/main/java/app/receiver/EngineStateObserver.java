/*
 * Lets engine state changes drive a process-wide flag. Each value delivered to b is cast to
 * TxState, compared with IDLE, and the result is stored in the static
 * JS8EngineService.transmitting field that every reader of that class shares.
 */
package app.receiver;

import androidx.lifecycle.Observer;

import com.garnedor.example.MainActivity;
import com.garnedor.example.service.JS8EngineService;

import model.TxState;

import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.internal.Intrinsics;

public final class EngineStateObserver implements Observer {
    /** Mirrors the engine's tx state into the service's transmitting flag (true unless idle). */
    @Override
    public final void onChanged(Object obj) {
      // The cast throws ClassCastException if the observed source ever emits something other than
      // a TxState.
      TxState txState = (TxState) obj;
      float[] bounds = MainActivity.PORTRAIT_BOUNDS;
      Intrinsics.checkNotNullParameter(txState, "it");
      AtomicInteger counter = JS8EngineService.txCounter;
      JS8EngineService.transmitting = txState != TxState.IDLE;
    }
}
