package dispatch;

import com.garnedor.core.UIThreadCallbackAdapter;

/** Hands a decode round's start (kind 0, the submodes) or end (kind 1, the count) to the adapter's delegate on its thread. */
public final class DecodeStateRunnable implements Runnable {
    public final UIThreadCallbackAdapter adapter;
    public final int value;
    public final int kind;

    public DecodeStateRunnable(UIThreadCallbackAdapter adapter, int value, int kind) {
        this.adapter = adapter;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            UIThreadCallbackAdapter.dispatchDecodeStarted(adapter, value);
        } else {
            UIThreadCallbackAdapter.dispatchDecodeFinished(adapter, value);
        }
    }
}
