/*
 * One WSJT-X UDP message being written: the QDataStream layout (big-endian numbers, strings as a
 * 32-bit byte count followed by UTF-8 bytes, 0xFFFFFFFF for a null string). UdpReceiver.newMessage
 * writes the header; the frame tasks write the fields in their order and send toByteArray().
 */
package app.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class PacketBuilder {
    public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    public final DataOutputStream output = new DataOutputStream(bytes);

    public void writeBool(boolean value) throws IOException {
        output.writeBoolean(value);
    }

    /** The low 32 bits of value, e.g. 4294967295 writes FF FF FF FF. */
    public void writeUInt32(long value) throws IOException {
        output.writeInt((int) value);
    }

    public void writeString(String value) throws IOException {
        if (value == null) {
            output.writeInt(-1);
            return;
        }
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        output.writeInt(utf8.length);
        output.write(utf8);
    }

    public byte[] toByteArray() throws IOException {
        output.flush();
        return bytes.toByteArray();
    }
}
