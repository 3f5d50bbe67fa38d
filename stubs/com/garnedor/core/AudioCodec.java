/*
 * Stand-in for the UV-Pro audio codec (com.garnedor.core.AudioCodec), native code that cannot be
 * had. It packs the 16-bit samples it is handed as little-endian bytes instead of encoding them.
 */
package com.garnedor.core;

public class AudioCodec {
    public static byte[] encode(AudioCodec codec, short[] pcm) {
        byte[] out = new byte[pcm.length * 2];
        for (int i = 0; i < pcm.length; i++) {
            out[2 * i] = (byte) pcm[i];
            out[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        return out;
    }
}
