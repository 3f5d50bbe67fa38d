package app.ui3;

import api.Js8Api;
import api.QsoRecord;
import api.UdpReceiver;
import app.common.PacketBuilder;

import android.util.Log;

import java.io.DataOutputStream;

/**
 * Log forwarding (DispatchTask branch 17, joined here): sends a finished contact to the
 * configured UDP receiver as two packets.
 */
public final class LogForwardTask implements Runnable {
    public final QsoRecord payload;

    public LogForwardTask(QsoRecord payload) {
        this.payload = payload;
    }

    @Override
    public void run() {
        try {
                    // Sends a finished contact to the configured UDP receiver as two packets. The
                    // first, built with newPacket(5), carries separate fields. The second, built
                    // with newPacket(12), carries an ADIF record. Each packet is sent only when a
                    // receiver exists with a non-zero port and a resolved address.
                    QsoRecord qsoRecord = (QsoRecord) payload;
                    UdpReceiver udpReceiver = Js8Api.config;
                    if (udpReceiver != null) {
                        String str3 = qsoRecord.call;
                        String str4 = qsoRecord.grid;
                        String str5 = qsoRecord.mode;
                        String str6 = qsoRecord.rptSent;
                        String str7 = qsoRecord.rptReceived;
                        String str8 = qsoRecord.myCall;
                        String str9 = qsoRecord.myGrid;
                        if (udpReceiver.port != 0 && udpReceiver.address != null) {
                            PacketBuilder newPacket = udpReceiver.newMessage(5);
                            DataOutputStream output = (DataOutputStream) newPacket.output;
                            long timeOffMs = qsoRecord.timeOffMs;
                            // Date/time as Julian day, milliseconds of day and UTC time spec.
                            output.writeLong(Math.floorDiv(timeOffMs, 86400000L) + 2440588L);
                            output.writeInt((int) Math.floorMod(timeOffMs, 86400000L));
                            output.writeByte(1);
                            newPacket.writeString(str3);
                            newPacket.writeString(str4);
                            output.writeLong(qsoRecord.dialHz);
                            newPacket.writeString(str5);
                            newPacket.writeString(str6);
                            newPacket.writeString(str7);
                            newPacket.writeString("");
                            newPacket.writeString("");
                            newPacket.writeString("");
                            output.writeLong(Math.floorDiv(timeOffMs, 86400000L) + 2440588L);
                            output.writeInt((int) Math.floorMod(timeOffMs, 86400000L));
                            output.writeByte(1);
                            newPacket.writeString("");
                            newPacket.writeString(str8);
                            newPacket.writeString(str9);
                            newPacket.writeString("");
                            newPacket.writeString("");
                            newPacket.writeString("");
                            udpReceiver.send(newPacket.toByteArray(), true, false);
                        }
                    }
                    UdpReceiver udpReceiver2 = Js8Api.config;
                    if (udpReceiver2 != null) {
                        String adif = qsoRecord.adif;
                        if (udpReceiver2.port != 0 && udpReceiver2.address != null) {
                            String record = "\n<adif_ver:5>3.1.0\n<programid:6>WSJT-X\n<EOH>\n" + adif + " <EOR>";
                            PacketBuilder newPacket2 = udpReceiver2.newMessage(12);
                            newPacket2.writeString(record);
                            udpReceiver2.send(newPacket2.toByteArray(), true, false);
                        }
                    }
        } catch (Exception e) {
            Log.w("LogForwardTask", e);
        }
    }
}
