/*
 * Relays engine callbacks from whichever thread raises them to the thread behind a Handler. Each
 * event's arguments are captured in a runnable and posted. When the runnable runs, it comes back
 * through one of the static dispatch* entry points. That entry point calls a private on* helper,
 * which makes the matching call on the delegate. A Handler runs posted work in the order it was
 * posted, so the delegate sees events in the order the engine raised them. Sync-state, raw-frame
 * and TX-audio events are not posted.
 */
package com.garnedor.core;

import app.tasks.TaskDispatcher;


import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;

import com.garnedor.example.service.CallbackDispatchTask;
import com.garnedor.example.service.CallbackRunnable;
import com.garnedor.example.service.FloatArrayCallbackTask;
import com.garnedor.example.service.CallbackRunnable2;

import dispatch.DecodeStateRunnable;

/**
 * Forwards engine callbacks to a delegate by posting them to the given handler.
 */
public final class UIThreadCallbackAdapter implements JS8Engine.CallbackHandler {
    private final Handler handler;
    private final JS8Engine.CallbackHandler delegate;

    /**
     * Both references are kept for the adapter's whole lifetime. The handler decides which thread
     * every forwarded callback runs on.
     */
    public UIThreadCallbackAdapter(Handler handler, JS8Engine.CallbackHandler delegate) {
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        this.handler = handler;
        this.delegate = delegate;
    }

    // Entry points called by the posted runnables.
    public static void dispatchDecodeStarted(UIThreadCallbackAdapter adapter, int submodes) {
        onDecodeStarted(adapter, submodes);
    }

    /**
     * The dispatch* methods are public and static so that the runnable classes, which live in
     * other packages, can reach the private helpers below.
     */
    public static void dispatchDecodeFinished(UIThreadCallbackAdapter adapter, int decodeCount) {
        onDecodeFinished(adapter, decodeCount);
    }

    public static void dispatchError(UIThreadCallbackAdapter adapter, String message) {
        onError(adapter, message);
    }

    public static void dispatchSpectrum(UIThreadCallbackAdapter adapter, float[] bins, float binWidth, float minFrequency, float maxFrequency) {
        onSpectrum(adapter, bins, binWidth, minFrequency, maxFrequency);
    }

    public static void dispatchFt8Decoded(UIThreadCallbackAdapter adapter, long timestamp, float frequency, int snr, String text, String callDe) {
        onFt8Decoded(adapter, timestamp, frequency, snr, text, callDe);
    }

    public static void dispatchLog(UIThreadCallbackAdapter adapter, int level, String message) {
        onLog(adapter, level, message);
    }

    public static void dispatchDecoded(UIThreadCallbackAdapter adapter, int utc, int snr, float dt, float frequency, String text, int type, float quality, int bits, int submode) {
        onDecoded(adapter, utc, snr, dt, frequency, text, type, quality, bits, submode);
    }

    /**
     * Each helper runs on the handler's thread. It makes exactly one call on the delegate, using
     * the values captured when the event was posted.
     */
    private static final void onDecodeFinished(UIThreadCallbackAdapter adapter, int decodeCount) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        adapter.delegate.onDecodeFinished(decodeCount);
    }

    private static final void onDecodeStarted(UIThreadCallbackAdapter adapter, int submodes) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        adapter.delegate.onDecodeStarted(submodes);
    }

    private static final void onDecoded(UIThreadCallbackAdapter adapter, int utc, int snr, float dt, float frequency, String text, int type, float quality, int bits, int submode) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(text, "$text");
        adapter.delegate.onDecoded(utc, snr, dt, frequency, text, type, quality, bits, submode);
    }

    private static final void onError(UIThreadCallbackAdapter adapter, String message) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(message, "$message");
        adapter.delegate.onError(message);
    }

    private static final void onFt8Decoded(UIThreadCallbackAdapter adapter, long timestamp, float frequency, int snr, String text, String callDe) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(text, "$text");
        Intrinsics.checkNotNullParameter(callDe, "$callDe");
        adapter.delegate.onFt8Decoded(timestamp, frequency, snr, text, callDe);
    }

    private static final void onLog(UIThreadCallbackAdapter adapter, int level, String message) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(message, "$message");
        adapter.delegate.onLog(level, message);
    }

    private static final void onSpectrum(UIThreadCallbackAdapter adapter, float[] bins, float binWidth, float minFrequency, float maxFrequency) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(bins, "$bins");
        adapter.delegate.onSpectrum(bins, binWidth, minFrequency, maxFrequency);
    }

    @Override
    public void onDecodeFinished(final int decodeCount) {
        // Decode-started and decode-finished share one runnable class. The only difference is the
        // trailing argument: 1 here, 0 in onDecodeStarted.
        this.handler.post(new DecodeStateRunnable(this, decodeCount, 1));
    }

    @Override
    public void onDecodeStarted(int submodes) {
        this.handler.post(new DecodeStateRunnable(this, submodes, 0));
    }

    @Override
    public void onDecoded(final int utc, final int snr, final float dt, final float frequency, final String text, final int type, final float quality, final int bits, final int submode) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.handler.post(new CallbackDispatchTask(this, utc, snr, dt, frequency, text, type, quality, bits, submode));
    }

    @Override
    public void onDecodedFrame(String frame) {
        // This event is not posted. The interface's default implementation runs on the caller's
        // thread with this adapter as receiver, so this class never forwards it to the delegate.
        // The same holds for onSyncState and onTxAudio.
        JS8Engine.CallbackHandler.DefaultImpls.onDecodedFrame(this, frame);
    }

    @Override
    public void onError(final String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // Errors are queued behind any events already posted. For example, a decode posted just
        // before an error reaches the delegate first.
        this.handler.post(new TaskDispatcher(this, 8, message));
    }

    @Override
    public void onFt8Decoded(final long timestamp, final float frequency, final int snr, final String text, final String callDe) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(callDe, "callDe");
        this.handler.post(new CallbackRunnable(this, timestamp, frequency, snr, text, callDe, 1));
    }

    @Override
    public void onLog(final int level, final String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.handler.post(new CallbackRunnable2(this, level, message));
    }

    @Override
    public void onSpectrum(final float[] bins, final float binWidth, final float minFrequency, final float maxFrequency) {
        Intrinsics.checkNotNullParameter(bins, "bins");
        // The bins array itself is passed to the runnable. The delegate reads it later, on the
        // handler's thread.
        this.handler.post(new FloatArrayCallbackTask(this, bins, binWidth, minFrequency, maxFrequency, 1));
    }

    @Override
    public void onSyncState(int state, int utc, float frequency, float dt, int submode) {
        JS8Engine.CallbackHandler.DefaultImpls.onSyncState(this, state, utc, frequency, dt, submode);
    }

    @Override
    public void onTxAudio(short[] samples, int count) {
        JS8Engine.CallbackHandler.DefaultImpls.onTxAudio(this, samples, count);
    }
}
