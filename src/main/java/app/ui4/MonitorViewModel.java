/*
 * Keeps the monitor screen's state: a MonitorState in statusLive, separate holders for running,
 * transmit-enabled, frequency, messages and transmit offset, and a WaterfallRenderer whose bitmaps
 * it owns. Each update copies the current MonitorState with one field replaced instead of changing
 * it, and a missing current state stays null. Stopping the session, or reaching STOPPED or ERROR,
 * resets the renderer. onCleared also recycles its bitmaps.
 */
package app.ui4;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import model.EngineState;
import model.MonitorState;

public final class MonitorViewModel extends AndroidViewModel {
    public final WaterfallRenderer bitmapCache;
    public final MutableLiveData frequency;
    public final MutableLiveData frequencyLive;
    public final MutableLiveData messageLive;
    public final MutableLiveData messages;
    public final MutableLiveData running;
    public final MutableLiveData runningLive;
    public final MutableLiveData<MonitorState> status;
    public final MutableLiveData<MonitorState> statusLive;
    public boolean transmitting;
    public final MutableLiveData txEnabled;
    public final MutableLiveData txEnabledLive;
    public final MutableLiveData txOffsetLive;
    /** The renderer under the name the engine receiver uses (the same object as bitmapCache). */
    public final WaterfallRenderer waterfall;
    /** Whether the rig is connected, and whether audio is coming in (false once the device is lost). */
    public final MutableLiveData<Boolean> rigConnected = new MutableLiveData<>(Boolean.FALSE);
    public final MutableLiveData<Boolean> audioActive = new MutableLiveData<>(Boolean.FALSE);
    /** The last spectrum frame the engine sent. */
    public final MutableLiveData spectrum = new MutableLiveData();
    /** The engine clock's offset from the decoded signals in ms, as the service reports it; unset before the first report. */
    public final MutableLiveData<Long> syncOffsetMs = new MutableLiveData<>();

    public MonitorViewModel(Application application) {
        super(application);
        EngineState engineState = EngineState.STOPPED;
        this.statusLive = new MutableLiveData<>();
        // status, messages, running, frequency and txEnabled are the same objects as their
        // Live-named fields, so both names reach one holder.
        this.status = statusLive;
        this.messageLive = new MutableLiveData();
        this.messages = messageLive;
        Boolean bool = Boolean.FALSE;
        MutableLiveData mutableLiveValue = new MutableLiveData(bool);
        this.runningLive = mutableLiveValue;
        this.running = mutableLiveValue;
        // The 1500 default matches the fallback in getTxOffsetHz and the offset in the initial
        // MonitorState.
        this.txOffsetLive = new MutableLiveData(Float.valueOf(1500.0f));
        this.frequencyLive = new MutableLiveData();
        this.frequency = frequencyLive;
        MutableLiveData mutableLiveValue2 = new MutableLiveData(bool);
        this.txEnabledLive = mutableLiveValue2;
        this.txEnabled = mutableLiveValue2;
        this.bitmapCache = new WaterfallRenderer();
        this.waterfall = this.bitmapCache;
        // An initial STOPPED state is stored here, so the copy-based updates below have a state to
        // work from; without it they would keep writing null.
        statusLive.setValue(new MonitorState(engineState, 0, 0.0f, 0.0f, 14078000L, "Unknown", 1500.0f, 0L, false, null));
    }

    public static void applyState$default(MonitorViewModel monitorViewModel, EngineState engineState) {
        MonitorState monitorState = (MonitorState) monitorViewModel.statusLive.getValue();
        // Only the engine state is replaced, and every other field keeps its current value.
        monitorViewModel.statusLive.setValue(monitorState != null ? MonitorState.copy$default(monitorState, engineState, 0, 0.0f, 0.0f, 0L, null, 0.0f, 0L, false, null, 510) : null);
        Boolean isRunning = Boolean.valueOf(engineState == EngineState.RUNNING);
        monitorViewModel.runningLive.setValue(isRunning);
        // STARTING and RUNNING keep the waterfall, while STOPPED and ERROR reset it.
        if (engineState != EngineState.STOPPED && engineState != EngineState.ERROR) {
            return;
        }
        monitorViewModel.bitmapCache.reset();
    }

    /** Sets the engine state as applyState$default does. */
    public static void applyState(MonitorViewModel monitorViewModel, EngineState engineState) {
        applyState$default(monitorViewModel, engineState);
    }

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        WaterfallRenderer waterfallRenderer = this.bitmapCache;
        // The renderer is reset first. Then both bitmaps are recycled and their fields set to
        // null, along with the canvas, so the renderer holds no recycled bitmap afterwards.
        waterfallRenderer.reset();
        Bitmap bitmap = waterfallRenderer.waterfallBitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }
        waterfallRenderer.waterfallBitmap = null;
        Bitmap bitmap2 = waterfallRenderer.previousBitmap;
        if (bitmap2 != null) {
            bitmap2.recycle();
        }
        waterfallRenderer.previousBitmap = null;
        waterfallRenderer.waterfallCanvas = null;
    }

    public final float getTxOffsetHz() {
        Float f = (Float) this.txOffsetLive.getValue();
        // If the holder is empty, the result falls back to the same 1500 default.
        return f != null ? f.floatValue() : 1500.0f;
    }

    /** The TX offset in Hz as the main screen's frequency label adds it to the dial. */
    public final float offsetHz() {
        return getTxOffsetHz();
    }

    public final void setTxOffsetHz(float f) {
        Float offset = Float.valueOf(f);
        this.txOffsetLive.setValue(offset);
        MonitorState monitorState = (MonitorState) this.statusLive.getValue();
        // The offset is kept both in txOffsetLive and inside MonitorState, and this method updates
        // the two together.
        this.statusLive.setValue(monitorState != null ? MonitorState.copy$default(monitorState, null, 0, 0.0f, 0.0f, 0L, null, f, 0L, false, null, 959) : null);
    }

    public final void markStarting() {
        MonitorState monitorState = (MonitorState) this.statusLive.getValue();
        // Only the engine state changes to STARTING; running and the waterfall are left as they
        // are until applyState$default reports the next state.
        this.statusLive.setValue(monitorState != null ? MonitorState.copy$default(monitorState, EngineState.STARTING, 0, 0.0f, 0.0f, 0L, null, 0.0f, 0L, false, null, 1022) : null);
    }

    public final void stopSession() {
        MonitorState monitorState = (MonitorState) this.statusLive.getValue();
        // The state, running, waterfall, transmitting and txEnabled are all reset in one call, so
        // no session flag is left set after a stop.
        this.statusLive.setValue(monitorState != null ? MonitorState.copy$default(monitorState, EngineState.STOPPED, 0, 0.0f, 0.0f, 0L, null, 0.0f, 0L, false, null, 1022) : null);
        Boolean bool = Boolean.FALSE;
        this.runningLive.setValue(bool);
        this.bitmapCache.reset();
        this.transmitting = false;
        this.txEnabledLive.setValue(bool);
    }
}
