/*
 * An immutable command and payload pair whose equals and hashCode both use both fields, so matches
 * can serve as map keys or be compared by value.
 */
package app.radio;

import kotlin.jvm.internal.Intrinsics;

public final class CallSignMatch {
    public final String command;
    public final String payload;

    public CallSignMatch(String command, String str) {
        // Only payload is checked for null here.
        Intrinsics.checkNotNullParameter(str, "payload");
        this.command = command;
        this.payload = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CallSignMatch)) {
            return false;
        }
        CallSignMatch seq = (CallSignMatch) obj;
        if (Intrinsics.areEqual(this.command, seq.command) && Intrinsics.areEqual(this.payload, seq.payload)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the two hashes as 31 × command hash + payload hash, consistent with equals.
        return this.payload.hashCode() + ((this.command == null ? 0 : this.command.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "Match(command=" + this.command + ", payload=" + this.payload + ")";
    }
}
