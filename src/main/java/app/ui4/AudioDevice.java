/*
 * Value pairing a numeric device id with a display name. Equality and hashCode both use id and
 * name, and name must be non-null for hashCode. toString returns the name, so list widgets that
 * call toString show it.
 */
package app.ui4;

import kotlin.jvm.internal.Intrinsics;

public final class AudioDevice {
    public final int id;
    public final String name;
    // The names the callers read
    public final int deviceId;
    public final String deviceName;

    public AudioDevice(int id, String name) {
        this.id = id;
        this.name = name;
        this.deviceId = id;
        this.deviceName = name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioDevice)) {
            return false;
        }
        AudioDevice audioDevice = (AudioDevice) obj;
        return this.id == audioDevice.id && Intrinsics.areEqual(this.name, audioDevice.name);
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode() + (Integer.hashCode(this.id) * 31);
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
