/*
 * Applies the result of a Hamlib rig open to JS8EngineService. Every kind first calls
 * isStaleRigOpen with the open's generation, result and rig, and changes nothing when it returns
 * true. Otherwise it records rigOpen. On success it logs the open and calls onRigOpened; on
 * failure it reports a rig error built from the rig's last error and sets lastOpenFailed. Kind 0
 * uses wording for a network rig, while kind 1 and every other kind share the serial wording,
 * including the kind 2 posted by UsbRigOpenTask.
 */
package com.garnedor.example.service;

import android.util.Log;

import com.garnedor.core.HamlibRigControl;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.text.StringsKt;

public final class HamlibOpenResultTask implements Runnable {
    /**
     * Kind 0 is a network open and anything else a serial one. Kind 1 and the default branch run
     * identical code.
     */
    public final int kind;
    public final JS8EngineService service;
    public final int generation;
    public final boolean opened;
    public final HamlibRigControl rig;
    public final int model;
    public final String path;

    /**
     * path is the address or device path shown in log and error lines. For a network rig it may be
     * empty.
     */
    public HamlibOpenResultTask(JS8EngineService service, int generation, boolean opened, HamlibRigControl rig, int model, String path, int kind) {
        this.kind = kind;
        this.service = service;
        this.generation = generation;
        this.opened = opened;
        this.rig = rig;
        this.model = model;
        this.path = path;
    }

    @Override
    public final void run() {
        int model = this.model;
        HamlibRigControl rig = this.rig;
        boolean opened = this.opened;
        int generation = this.generation;
        String path = this.path;
        JS8EngineService service = this.service;
        switch (kind) {
            case 0:
                {
                    AtomicInteger idCounter = JS8EngineService.idCounter;
                    if (!service.isStaleRigOpen(generation, opened, rig)) {
                        service.rigOpen = opened;
                        // Cleared before branching, so after this run lastOpenFailed reflects only
                        // this attempt: false on success, true once a failure has been reported.
                        service.lastOpenFailed = false;
                        if (opened) {
                            Log.i("JS8EngineService", "Hamlib network rig opened (model=" + model + " path=" + path + ")");
                            service.onRigOpened();
                        } else {
                            // An empty path makes the message name the default address instead, as
                            // in "could not open the rig at its default address: ...".
                            if (path.length() == 0) {
                                path = "its default address";
                            }
                            String lastError;
                            if (rig != null) {
                                lastError = rig.getLastError();
                            } else {
                                lastError = null;
                            }
                            // With no error text the message still ends in ": " with nothing after
                            // it. Unlike the serial branches, no generic hint is added here.
                            String detail = lastError == null ? "" : lastError;
                            service.reportRigError("Hamlib could not open the rig at " + path + ": " + detail);
                            service.lastOpenFailed = true;
                        }
                    }
                    return;
                }
            case 1:
                {
                    AtomicInteger idCounter = JS8EngineService.idCounter;
                    if (!service.isStaleRigOpen(generation, opened, rig)) {
                        service.rigOpen = opened;
                        service.lastOpenFailed = false;
                        if (opened) {
                            Log.i("JS8EngineService", "Hamlib rig opened (model=" + model + " path=" + path + ")");
                            service.onRigOpened();
                        } else {
                            String lastError;
                            if (rig != null) {
                                lastError = rig.getLastError();
                            } else {
                                lastError = null;
                            }
                            // A null rig or a null error is treated like an empty error.
                            if (lastError == null) {
                                lastError = "";
                            }
                            // isBlank also treats whitespace-only text as empty. Such an error
                            // falls through to the generic message that points at the serial
                            // connection and settings.
                            if (!StringsKt.isBlank(lastError)) {
                                Log.w("JS8EngineService", "Hamlib rig open failed: ".concat(lastError));
                                service.reportRigError("Failed to open Hamlib rig: ".concat(lastError));
                            } else {
                                Log.w("JS8EngineService", "Hamlib rig open failed");
                                service.reportRigError("Failed to open Hamlib rig. Check serial connection and settings.");
                            }
                            // Set after reportRigError, so that call runs while lastOpenFailed is
                            // still false.
                            service.lastOpenFailed = true;
                        }
                    }
                    return;
                }
            // Handles kind 2 from UsbRigOpenTask and any other value, with the same behaviour as
            // kind 1.
            default:
                {
                    AtomicInteger idCounter = JS8EngineService.idCounter;
                    if (!service.isStaleRigOpen(generation, opened, rig)) {
                        service.rigOpen = opened;
                        service.lastOpenFailed = false;
                        if (opened) {
                            Log.i("JS8EngineService", "Hamlib rig opened (model=" + model + " path=" + path + ")");
                            service.onRigOpened();
                        } else {
                            String lastError;
                            if (rig != null) {
                                lastError = rig.getLastError();
                            } else {
                                lastError = null;
                            }
                            if (lastError == null) {
                                lastError = "";
                            }
                            if (!StringsKt.isBlank(lastError)) {
                                Log.w("JS8EngineService", "Hamlib rig open failed: ".concat(lastError));
                                service.reportRigError("Failed to open Hamlib rig: ".concat(lastError));
                            } else {
                                Log.w("JS8EngineService", "Hamlib rig open failed");
                                service.reportRigError("Failed to open Hamlib rig. Check serial connection and settings.");
                            }
                            service.lastOpenFailed = true;
                        }
                    }
                    return;
                }
        }
    }
}
