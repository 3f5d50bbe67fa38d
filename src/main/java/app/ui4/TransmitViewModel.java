/*
 * Holds transmit screen state as observable values plus a mutable queue list. enqueue adds a
 * CallItem to the list, publishes the list through w1.i.X0 and marks the state QUEUED. The public
 * names state, queue, text, directed and frequency refer to the same objects as their Data fields,
 * so a write through either name reaches observers of both. hasPendingTransmission checks the
 * current message and the queue for pending items.
 */
package app.ui4;

import android.app.Application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.CallItem;
import model.TxState;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class TransmitViewModel extends AndroidViewModel {
    public long lastQueuedAt;
    /** When the current message went on the air (epoch ms). */
    public long txStartedAt;
    public CallItem currentMessage;
    public boolean active;
    public final MutableLiveData<TxState> stateData = new MutableLiveData<>(TxState.IDLE);
    public final MutableLiveData<TxState> state = stateData;
    /** The transmit state under the name the main screen's TX menu reads. */
    public final MutableLiveData<TxState> radioState = stateData;
    public final MutableLiveData<List<CallItem>> queueData = new MutableLiveData<>(CollectionsKt.emptyList());
    public final MutableLiveData<List<CallItem>> queue = queueData;
    /** The published queue under the name the main screen's TX menu reads. */
    public final MutableLiveData<List<CallItem>> txQueue = queueData;
    public final MutableLiveData textData = new MutableLiveData("");
    public final MutableLiveData text = textData;
    public final MutableLiveData directedData = new MutableLiveData("");
    public final MutableLiveData directed = directedData;
    public final MutableLiveData<Float> frequencyData = new MutableLiveData<>(Float.valueOf(1500.0f));
    public final MutableLiveData frequency = frequencyData;
    public final ArrayList<CallItem> queueList = new ArrayList<>();

    public TransmitViewModel(Application appAnchor) {
        super(appAnchor);
    }

    /**
     * Returns true when the current message is pending, or otherwise when any queued item is
     * pending. With no pending current message and an empty queue it returns false.
     */
    public final boolean hasPendingTransmission() {
        CallItem callItem = this.currentMessage;
        if (callItem == null || !callItem.pending) {
            ArrayList arrayList = this.queueList;
            if (!arrayList.isEmpty()) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    if (((CallItem) it.next()).pending) {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    public final void enqueue(String msg, String directed, int freq, boolean clear) {
        // Messages rejected by R1.r_2.P0 return here, before anything is queued, published or
        // cleared.
        if (StringsKt.isBlank(msg)) {
            return;
        }
        String value = StringsKt.trim(msg).toString();
        // A directed value that is null or fails the same check is stored as null rather than as
        // its text.
        if (directed == null || StringsKt.isBlank(directed)) {
            directed = null;
        }
        CallItem callItem = new CallItem(freq, 24, value, directed);
        ArrayList arrayList = this.queueList;
        arrayList.add(callItem);
        // Reordering through w1.n_2.B0 runs only once the list holds two or more items.
        if (arrayList.size() > 1) {
            CollectionsKt.sortWith(arrayList, (a, b) -> Integer.compare(((CallItem) a).priority, ((CallItem) b).priority));
        }
        this.queueData.setValue(CollectionsKt.toList(arrayList));
        this.stateData.setValue(TxState.QUEUED);
        // With clear set, both input values are reset to empty strings after the queue and state
        // are published.
        if (clear) {
            this.textData.setValue("");
            this.directedData.setValue("");
        }
    }

    /**
     * Queues a message sent to the app (ACTION_QUEUE_TX) with its own priority at the current TX
     * offset; like enqueue, blank text is ignored and a blank directed call is stored as null.
     */
    public final void queueMessage(String msg, String directed, int priority, boolean clear) {
        if (StringsKt.isBlank(msg)) {
            return;
        }
        Float offset = (Float) this.frequencyData.getValue();
        CallItem callItem = new CallItem(offset != null ? offset.intValue() : 1500, priority, StringsKt.trim(msg).toString(),
                directed == null || StringsKt.isBlank(directed) ? null : directed);
        this.queueList.add(callItem);
        if (this.queueList.size() > 1) {
            CollectionsKt.sortWith(this.queueList, (a, b) -> Integer.compare(a.priority, b.priority));
        }
        this.queueData.setValue(CollectionsKt.toList(this.queueList));
        this.stateData.setValue(TxState.QUEUED);
        if (clear) {
            this.textData.setValue("");
            this.directedData.setValue("");
        }
    }
}
