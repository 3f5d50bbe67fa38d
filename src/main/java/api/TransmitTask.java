/*
 * Sends one type-2 frame describing a transmission through the UDP receiver held in Js8Api.config.
 * The frame is written field by field through ActivityStoreEntries and its underlying
 * DataOutputStream, and the order of the calls fixes the byte layout, so reordering the writes
 * changes what the peer reads. Nothing is sent when no receiver is configured or it lacks a port
 * or an address.
 */
package api;

import java.io.DataOutputStream;

import app.common.PacketBuilder;

/**
 * Writes one frame of type 2 with the given values through the configured
 * sender, if it is open.
 */
public final class TransmitTask implements Runnable {
    public final long timeMs;
    public final int speed;
    public final float frequency;
    public final int offset;
    public final String text;
    public final boolean flagged;

    public TransmitTask(long timeMs, int speed, float frequency, int offset, String text,
            boolean flagged) {
        super();
        this.timeMs = timeMs;
        this.speed = speed;
        this.frequency = frequency;
        this.offset = offset;
        this.text = text;
        this.flagged = flagged;
    }

    @Override
    public final void run() {
        try {
            String text = this.text;
            UdpReceiver receiver = Js8Api.config;
            if (receiver != null) {
                long offset = this.offset;
                if (receiver.port != 0 && receiver.address != null) {
                    PacketBuilder frame = receiver.newMessage(2);
                    frame.writeBool(true);
                    frame.writeUInt32(this.timeMs);
                    DataOutputStream stream = frame.output;
                    stream.writeInt(this.speed);
                    // The float frequency is widened to double and written as 8 bytes, after speed
                    // went out as a 4-byte int.
                    stream.writeDouble(this.frequency);
                    frame.writeUInt32(offset);
                    frame.writeString("JS8");
                    frame.writeString(text);
                    frame.writeBool(this.flagged);
                    frame.writeBool(false);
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
