/*
 * Sends one type-1 frame through the UDP receiver in Js8Api.config, built from the task's
 * callsign, texts, flags and times. Fields are written in a fixed sequence through
 * ActivityStoreEntries helpers and the raw DataOutputStream, and that sequence is the frame layout
 * the peer reads. The task does nothing when no receiver exists or it lacks a port or an address.
 */
package api;

import java.io.DataOutputStream;

import app.common.PacketBuilder;

/**
 * Writes one frame of type 1 with the given values through the configured
 * sender, if it is open.
 */
public final class FrameTask implements Runnable {
    public final long baseTime;
    public final int interval;
    public final String callsign;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final String extraText;
    public final String gridText;
    public final String nameText;
    public final String commentText;

    public FrameTask(long baseTime, int interval, String callsign, boolean flagOne, boolean flagTwo,
            String extraText, String gridText, String nameText, String commentText) {
        super();
        this.baseTime = baseTime;
        this.interval = interval;
        this.callsign = callsign;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.extraText = extraText;
        this.gridText = gridText;
        this.nameText = nameText;
        this.commentText = commentText;
    }

    @Override
    public final void run() {
        try {
            String callsign = this.callsign;
            String extraText = this.extraText;
            String gridText = this.gridText;
            String nameText = this.nameText;
            String commentText = this.commentText;
            UdpReceiver receiver = Js8Api.config;
            if (receiver != null) {
                long interval = this.interval;
                // The written time is baseTime plus interval; for example, a baseTime of 1000 and
                // an interval of 15 write 1015.
                long time = this.baseTime + interval;
                if (receiver.port != 0 && receiver.address != null) {
                    PacketBuilder frame = receiver.newMessage(1);
                    DataOutputStream stream = frame.output;
                    // The time goes out as a raw 8-byte long rather than through a frame helper.
                    stream.writeLong(time);
                    frame.writeString("JS8");
                    frame.writeString(callsign);
                    // The empty strings and JS8 literals are the same in every frame; only the
                    // task's own fields vary between sends.
                    frame.writeString("");
                    frame.writeString("JS8");
                    frame.writeBool(true);
                    frame.writeBool(this.flagOne);
                    frame.writeBool(this.flagTwo);
                    frame.writeUInt32(interval);
                    frame.writeUInt32(interval);
                    frame.writeString(extraText);
                    frame.writeString(gridText);
                    frame.writeString(nameText);
                    frame.writeBool(false);
                    frame.writeString("JS8");
                    frame.writeBool(false);
                    stream.writeByte(0);
                    // 4294967295 is the largest value that fits in 32 unsigned bits.
                    frame.writeUInt32(4294967295L);
                    frame.writeUInt32(4294967295L);
                    frame.writeString("");
                    frame.writeString(commentText);
                    receiver.send(frame.toByteArray(), true, false);
                }
            }
        } catch (Throwable thrown) {
            // This lets checked exceptions from the stream writes leave run unchanged, since
            // Runnable.run cannot declare them.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
