/*
 * Stand-in for the Hamlib rig control binding (com.garnedor.core.HamlibRigControl), native code
 * that cannot be had. For the network model (Hamlib's NET rigctl, 2) it does what Hamlib does: it
 * connects to the rigctld at path ("host:port", port 4532 when left out) and speaks rigctld's plain
 * text protocol: "F <hz>", "f" and "T 1" / "T 0", each answered "RPRT 0" or a value; a failed
 * connect fails the open. The serial models keep what they are set to (path, frequency, PTT) and
 * talk to no radio; an unknown model (0) does not open.
 */
package com.garnedor.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class HamlibRigControl {
    /** Hamlib's model number of a rig reached through rigctld. */
    public static final int NETRIGCTL = 2;
    public String path;
    public int model;
    public boolean open, ptt;
    public long frequency;
    private String lastError = "";
    private Socket rigctld;
    private BufferedReader replies;

    public boolean openSerialPath(int model, String path, int baud, int dataBits, int stopBits, String parity, String handshake, String dtr, String rts) {
        this.model = model;
        this.path = path;
        // Like Hamlib's rig_init, an unknown model (none set) opens nothing.
        if (model <= 0) {
            lastError = "unknown rig model " + model;
            return open = false;
        }
        if (model == NETRIGCTL) {
            int colon = path.lastIndexOf(':');
            try {
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(colon < 0 ? path : path.substring(0, colon), colon < 0 ? 4532 : Integer.parseInt(path.substring(colon + 1))), 5000);
                socket.setSoTimeout(5000);
                replies = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                rigctld = socket;
            } catch (IOException | IllegalArgumentException e) {
                lastError = String.valueOf(e.getMessage());
                return open = false;
            }
        }
        return open = true;
    }

    /** The short form: no handshake, DTR and RTS left as they are. */
    public boolean openSerialPath(int model, String path, int baud, int dataBits, int stopBits, String parity) {
        return openSerialPath(model, path, baud, dataBits, stopBits, parity, "None", "", "");
    }

    /** Sends one rigctld command and returns its answer line, or null when the link fails. */
    private synchronized String ask(String command) {
        try {
            rigctld.getOutputStream().write((command + "\n").getBytes(StandardCharsets.US_ASCII));
            String reply = replies.readLine();
            if (reply == null) {
                lastError = "rigctld closed the connection";
            }
            return reply;
        } catch (IOException e) {
            lastError = "rigctld: " + e.getMessage();
            return null;
        }
    }

    /** A rigctld set command: true when answered "RPRT 0". */
    private boolean set(String command) {
        String reply = ask(command);
        if (reply != null && !reply.equals("RPRT 0")) {
            lastError = "rigctld: " + reply;
        }
        return "RPRT 0".equals(reply);
    }

    public long getFrequency() {
        if (open && rigctld != null) {
            String reply = ask("f");
            try {
                frequency = reply == null ? 0L : (long) Double.parseDouble(reply.trim());
            } catch (NumberFormatException e) {
                lastError = "rigctld: " + reply;
                frequency = 0L;
            }
        }
        return open ? frequency : 0L;
    }

    public boolean setFrequency(long hz) {
        if (open && (rigctld == null || set("F " + hz))) {
            frequency = hz;
            return true;
        }
        return false;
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
        if (rigctld != null && !set(on ? "T 1" : "T 0")) {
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
        if (rigctld != null) {
            try {
                rigctld.close();
            } catch (IOException ignored) {
            }
            rigctld = null;
        }
    }
}
