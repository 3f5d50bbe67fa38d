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

import model.CallItem;
import model.TxState;

public final class TransmitViewModel extends androidx.lifecycle.a_2 {
    public long lastQueuedAt;
    public CallItem currentMessage;
    public boolean active;
    public final androidx.lifecycle.E_2 stateData = new androidx.lifecycle.E_2(TxState.IDLE);
    public final androidx.lifecycle.E_2 state = stateData;
    public final androidx.lifecycle.E_2 queueData = new androidx.lifecycle.E_2(w1.q_2.a);
    public final androidx.lifecycle.E_2 queue = queueData;
    public final androidx.lifecycle.E_2 textData = new androidx.lifecycle.E_2("");
    public final androidx.lifecycle.E_2 text = textData;
    public final androidx.lifecycle.E_2 directedData = new androidx.lifecycle.E_2("");
    public final androidx.lifecycle.E_2 directed = directedData;
    public final androidx.lifecycle.E_2 frequencyData = new androidx.lifecycle.E_2(Float.valueOf(1500.0f));
    public final androidx.lifecycle.E_2 frequency = frequencyData;
    public final ArrayList queueList = new ArrayList();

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
        if (R1.r_2.P0(msg)) {
            return;
        }
        String value = R1.j_2.z1(msg).toString();
        // A directed value that is null or fails the same check is stored as null rather than as
        // its text.
        if (directed == null || R1.r_2.P0(directed)) {
            directed = null;
        }
        CallItem callItem = new CallItem(freq, 24, value, directed);
        ArrayList arrayList = this.queueList;
        arrayList.add(callItem);
        // Reordering through w1.n_2.B0 runs only once the list holds two or more items.
        if (arrayList.size() > 1) {
            w1.n_2.B0(arrayList, new A.k_2(6));
        }
        this.queueData.k(w1.i.X0(arrayList));
        this.stateData.k(TxState.QUEUED);
        // With clear set, both input values are reset to empty strings after the queue and state
        // are published.
        if (clear) {
            this.textData.k("");
            this.directedData.k("");
        }
    }
}
