/*
 * An immutable snapshot of text queued for sending, with its on-air flag, characters sent, auto
 * flag, frames started and last-frame flag. New snapshots come from the mask constructor or from
 * copy; copy always keeps the source's text and auto flag and changes only the progress fields.
 * equals and hashCode compare every field, so two snapshots with the same values are equal and
 * hash alike.
 */
package app.ui3;

import java.util.Objects;

/** Text typed for transmission, together with its sending progress. */
public final class TypedTransmission {
    public final String text;
    public final boolean onAir;
    public final int charsSent;
    public final boolean auto;
    public final int framesStarted;
    public final boolean onLastFrame;

    /** Bits of {@code mask}: 2 clears onAir, 4 zeroes charsSent, 8 clears auto. */
    public TypedTransmission(int charsSent, int mask, String text) {
        // Each mask bit overrides one default. With mask 6 (bits 2 and 4), onAir is false,
        // charsSent is 0 and auto is true. framesStarted always starts at 0 and onLastFrame always
        // starts false, whatever the mask.
        this(text, (mask & 2) == 0, (mask & 4) != 0 ? 0 : charsSent, (mask & 8) == 0, 0, false);
    }

    /**
     * Copies {@code source}. Fields whose bit in {@code mask} is set keep the source's value; onAir
     * becomes true unless bit 2 is set.
     */
    public static TypedTransmission copy(TypedTransmission source, int charsSent, int framesStarted, boolean onLastFrame,
            int mask) {
        // onAir has no parameter, so copy can only keep the source's value (bit 2) or force it to
        // true.
        boolean onAir = (mask & 2) != 0 ? source.onAir : true;
        int sent = (mask & 4) != 0 ? source.charsSent : charsSent;
        // Bits 0x10 and 0x20 keep the source's framesStarted and onLastFrame. For example, mask
        // 0x14 keeps charsSent and framesStarted from the source but takes the onLastFrame
        // argument.
        int frames = (mask & 0x10) != 0 ? source.framesStarted : framesStarted;
        boolean lastFrame = (mask & 0x20) != 0 ? source.onLastFrame : onLastFrame;
        String text = source.text;
        // auto is always copied from the source; no mask bit changes it.
        return new TypedTransmission(text, onAir, sent, source.auto, frames, lastFrame);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TypedTransmission)) {
            return false;
        }
        TypedTransmission other = (TypedTransmission) o;
        if (!Objects.equals(this.text, other.text)) {
            return false;
        }
        if (onAir != other.onAir) {
            return false;
        }
        if (charsSent != other.charsSent) {
            return false;
        }
        if (auto != other.auto) {
            return false;
        }
        if (framesStarted != other.framesStarted) {
            return false;
        }
        return onLastFrame == other.onLastFrame;
    }

    @Override
    public final int hashCode() {
        // text must not be null here, because text.hashCode() is called directly; equals, by
        // contrast, compares texts with Objects.equals.
        int result = text.hashCode() * 31;
        // Folds the fields in the same order that equals checks them, multiplying by 31 at each
        // step, so equal snapshots always produce the same hash.
        result = (Boolean.hashCode(onAir) + result) * 31;
        result = (Integer.hashCode(charsSent) + result) * 31;
        result = (Boolean.hashCode(auto) + result) * 31;
        result = (Integer.hashCode(framesStarted) + result) * 31;
        return Boolean.hashCode(onLastFrame) + result;
    }

    @Override
    public final String toString() {
        return "TypedTx(text=" + text + ", onAir=" + onAir + ", charsSent=" + charsSent + ", auto=" + auto
                + ", framesStarted=" + framesStarted + ", onLastFrame=" + onLastFrame + ")";
    }

    /**
     * Stores every argument exactly as given, with no checks; both the mask constructor and copy
     * pass through here.
     */
    public TypedTransmission(String text, boolean onAir, int charsSent, boolean auto, int framesStarted,
            boolean onLastFrame) {
        this.text = text;
        this.onAir = onAir;
        this.charsSent = charsSent;
        this.auto = auto;
        this.framesStarted = framesStarted;
        this.onLastFrame = onLastFrame;
        this.countsRawChars = auto;
    }

    /** An automatic (not typed) transmission counts the characters sent as they are (the engine receiver's name). */
    public final boolean countsRawChars;

    public static TypedTransmission copy$default(TypedTransmission source, int charsSent, int framesStarted, boolean onLastFrame,
            int mask) {
        return copy(source, charsSent, framesStarted, onLastFrame, mask);
    }
}
