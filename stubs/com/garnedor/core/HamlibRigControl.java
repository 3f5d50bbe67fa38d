/*
 * Stand-in for the Hamlib rig control binding (com.garnedor.core.HamlibRigControl), native code
 * that cannot be had. It keeps what it is set to (path, frequency, PTT) and talks to no radio; an
 * unknown model (0) does not open.
 */
package com.garnedor.core;

public class HamlibRigControl {
    public String path;
    public int model;
    public boolean open, ptt;
    public long frequency;
    private String lastError = "";

    public boolean openSerialPath(int model, String path, int baud, int dataBits, int stopBits, String parity, String handshake, String dtr, String rts) {
        this.model = model;
        this.path = path;
        // Like Hamlib's rig_init, an unknown model (none set) opens nothing.
        if (model <= 0) {
            lastError = "unknown rig model " + model;
            return open = false;
        }
        return open = true;
    }

    /** The short form: no handshake, DTR and RTS left as they are. */
    public boolean openSerialPath(int model, String path, int baud, int dataBits, int stopBits, String parity) {
        return openSerialPath(model, path, baud, dataBits, stopBits, parity, "None", "", "");
    }

    public long getFrequency() {
        return open ? frequency : 0L;
    }

    public boolean setFrequency(long hz) {
        if (open) {
            frequency = hz;
        }
        return open;
    }

    /** "mode|ptt|width|vfo|split" of the rig. */
    public String readState() {
        return open ? "USB|" + (ptt ? 1 : 0) + "|3000|VFOA|0" : "";
    }

    public boolean setPtt(boolean on) {
        if (!open) {
            lastError = "rig not open";
            return false;
        }
        ptt = on;
        return true;
    }

    public String getLastError() {
        return lastError;
    }

    public void close() {
        open = false;
        ptt = false;
    }
}
