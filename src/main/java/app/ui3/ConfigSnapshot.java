/*
 * Holds a mutable snapshot of station and rig settings plus a message list and a timestamp.
 * appName always starts as "JS8", and comment and note start empty.
 */
package app.ui3;

import java.util.ArrayList;

public final class ConfigSnapshot {
    public String callsign;
    public String gridSquare;
    public String rig;
    public String serialPort;
    public String appName;
    public String pttPort;
    public String handshake;
    public String comment;
    public String ptt;
    public String note;
    public String mode;
    public boolean enabled;
    public final ArrayList messages;
    public final long timestamp;

    /**
     * Parameter order differs from field order: PTTPort follows serialPort, and PTT comes just
     * before mode.
     */
    public ConfigSnapshot(String callsign, String gridSquare, String rig, String serialPort, String PTTPort, String handshake, String PTT, String mode, boolean enabled, ArrayList messages, long timestamp) {
        this.callsign = callsign;
        this.gridSquare = gridSquare;
        this.rig = rig;
        this.serialPort = serialPort;
        this.appName = "JS8";
        this.pttPort = PTTPort;
        this.handshake = handshake;
        this.comment = "";
        this.ptt = PTT;
        this.note = "";
        this.mode = mode;
        this.enabled = enabled;
        this.messages = messages;
        this.timestamp = timestamp;
    }
}
