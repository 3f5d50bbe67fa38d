/*
 * Runs one of several small tasks posted to a handler, chosen by firmwareVersionUvProStatusUpdate,
 * and casts its four captured fields differently for each kind. Kind 0 opens the Bluetooth serial
 * bridge and posts the outcome to the service handler as a BluetoothOpenResultTask. Kind 1 records
 * a failed Hamlib pre-open on the service. Kind 2 shows a message, and kind 3 posts a frame
 * callback at most once. Kind 4 either passes a view to a container or removes it from a
 * FrameLayout. Every other kind copies three strings onto a reporter.
 */
package com.garnedor.example.service;

import android.util.Log;
import android.view.Choreographer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garnedor.core.BluetoothSerialBridge;
import com.garnedor.example.MainActivity;
import com.garnedor.example.js8ui.Js8MainFragment;

import java.io.Serializable;

import app.receiver.ImageUpdater;
import app.receiver.PostFrameCallback;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Runs one of several small posted tasks; {@code firmwareVersionUvProStatusUpdate} selects which
 * one and how the captured values are read.
 */
public final class MessageEntity implements Runnable {
    /**
     * These fields have no fixed type and each case casts them, so a constructor caller must pass
     * the types its kind expects or run throws ClassCastException.
     */
    public final Object selectionSerialSelection;
    public final Object audioLevel;
    public final Object deviceNoController;

    /**
     * Kinds 0 to 4 have their own cases, and any other value falls through to the default case.
     */
    public final int firmwareVersionUvProStatusUpdate;

    public final Serializable frSession;

    @Override
    public void run() {
        switch (this.firmwareVersionUvProStatusUpdate) {
            case 0: {
                JS8EngineService service = (JS8EngineService) this.deviceNoController;
                SerialSelection selection = (SerialSelection) this.selectionSerialSelection;
                EngineState state = (EngineState) this.audioLevel;
                BluetoothSerialBridge bridge = service.bluetoothSerialBridge;
                String address = (String) this.frSession;
                boolean opened;
                // With no bridge, opened is false but the result task is still posted, so the
                // failure path always runs.
                if (bridge != null) {
                    // Unset (non-positive) values fall back to 8 data bits and 1 stop bit.
                    int dataBits = state.dataBits > 0 ? state.dataBits : 8;
                    int stopBits = state.stopBits > 0 ? state.stopBits : 1;
                    opened = bridge.open(address, selection.port, state.baudRate, dataBits, stopBits,
                            state.flowControl);
                } else {
                    opened = false;
                }
                // The result is handed back through the service handler instead of being applied
                // here, so the follow-up runs on the handler's thread.
                service.handler.post(new BluetoothRtsOpenTask(service, opened, state, address, selection));
                return;
            }
            case 1: {
                JS8EngineService service = (JS8EngineService) this.deviceNoController;
                String detail = (String) this.frSession;
                SerialSelection selection = (SerialSelection) this.selectionSerialSelection;
                // The pending flag is cleared and the failure is recorded before the error is
                // reported.
                service.hamlibOpenPending = false;
                service.rigControlFailed = true;
                boolean blank = StringsKt.isBlank(detail);
                String address = (String) this.audioLevel;
                int port = selection.port;
                // When P0 returns false for detail, the detail is added to both the log line and
                // the reported error; otherwise the shorter fixed text is used.
                if (!blank) {
                    Log.w("JS8EngineService",
                            "Hamlib Bluetooth pre-open failed for addr=" + address + " port=" + port + ": " + detail);
                    service.reportError("Failed to open Bluetooth serial port for Hamlib control: ".concat(detail));
                } else {
                    Log.w("JS8EngineService", "Hamlib Bluetooth pre-open failed for addr=" + address + " port=" + port);
                    service.reportError("Failed to open Bluetooth serial port for Hamlib control.");
                }
                return;
            }
            case 2: {
                // The text is frSession, then ": ", then selectionSerialSelection; for example "A"
                // and "B" give "A: B".
                String message = (String) this.frSession + ": " + (String) this.selectionSerialSelection;
                Function0 callback = (Function0) ((Ref.ObjectRef) this.audioLevel).element;
                ((JS8EngineService) this.deviceNoController).showMessage(message, 100, callback);
                return;
            }
            case 3: {
                Ref.BooleanRef handled = (Ref.BooleanRef) this.deviceNoController;
                Ref.BooleanRef scheduled = (Ref.BooleanRef) this.frSession;
                MainActivity mainActivity = (MainActivity) this.selectionSerialSelection;
                ImageView imageView = (ImageView) this.audioLevel;
                // Nothing is scheduled once handled.a is true, and scheduled.a is set before
                // posting, so a second run never posts a second callback.
                if (!handled.element) {
                    // Schedule the frame callback only once.
                    if (!scheduled.element) {
                        scheduled.element = true;
                        ImageUpdater frameTask = new ImageUpdater(mainActivity, 3, imageView);
                        Choreographer.getInstance().postFrameCallback(new PostFrameCallback(mainActivity, frameTask));
                    }
                }
                return;
            }
            case 4: {
                Js8MainFragment js8MainFragment = (Js8MainFragment) this.deviceNoController;
                Function1 container = (Function1) this.frSession;
                View view = (View) this.selectionSerialSelection;
                // When t() returns true the view goes to the container through i; otherwise it is
                // removed from the FrameLayout in audioLevel.
                if (js8MainFragment.isAdded()) {
                    container.invoke(view);
                } else {
                    ((FrameLayout) this.audioLevel).removeView(view);
                }
                return;
            }
            default: {
                StationReport reporter = (StationReport) this.deviceNoController;
                String normalizedCall = (String) this.frSession;
                String normalizedGrid = (String) this.selectionSerialSelection;
                String normalizedAntenna = (String) this.audioLevel;
                // Overwrites the reporter's j, k and l fields in place and returns nothing.
                reporter.callsign = normalizedCall;
                reporter.grid = normalizedGrid;
                reporter.antenna = normalizedAntenna;
                return;
            }
        }
    }

    /**
     * Builds a kind-1 task: address is stored in audioLevel and selection in
     * selectionSerialSelection, which are the fields case 1 reads them from.
     */
    public MessageEntity(JS8EngineService service, String detail, String address, SerialSelection selection) {
        this.firmwareVersionUvProStatusUpdate = 1;
        this.deviceNoController = service;
        this.frSession = detail;
        this.audioLevel = address;
        this.selectionSerialSelection = selection;
    }

    /**
     * General constructor: first goes to selectionSerialSelection and second to audioLevel,
     * whatever kind is given.
     */
    public MessageEntity(Object owner, Serializable value, Object first, Object second, int kind) {
        this.firmwareVersionUvProStatusUpdate = kind;
        this.deviceNoController = owner;
        this.frSession = value;
        this.selectionSerialSelection = first;
        this.audioLevel = second;
    }
}
