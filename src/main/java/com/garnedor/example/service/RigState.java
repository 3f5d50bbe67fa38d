/*
 * Immutable snapshot of five rig values: VFO, split, transmit frequency txHz, mode and PTT, each
 * of which may be null. Equality is value-based, so two snapshots compare field by field.
 */
package com.garnedor.example.service;

import kotlin.jvm.internal.Intrinsics;

public final class RigState {

    public final Boolean split;

    public final Long txHz;

    public final String vfo;

    public final String mode;

    public final Boolean ptt;

    /**
     * Parameters run vfo, split, txHz, mode, ptt, which is not the order in which the fields are
     * declared.
     */
    public RigState(String vfo, Boolean split, Long txHz, String mode, Boolean ptt) {
        this.vfo = vfo;
        this.split = split;
        this.txHz = txHz;
        this.mode = mode;
        this.ptt = ptt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RigState)) {
            return false;
        }
        RigState other = (RigState) obj;
        if (!Intrinsics.areEqual(this.vfo, other.vfo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.split, other.split)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.txHz, other.txHz)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mode, other.mode)) {
            return false;
        }
        return Intrinsics.areEqual(this.ptt, other.ptt);
    }

    @Override
    public final int hashCode() {
        String vfo = this.vfo;
        int result = (vfo == null ? 0 : vfo.hashCode()) * 31;
        Boolean split = this.split;
        int result2 = (result + (split == null ? 0 : split.hashCode())) * 31;
        Long txHz = this.txHz;
        int result3 = (result2 + (txHz == null ? 0 : txHz.hashCode())) * 31;
        String mode = this.mode;
        int result4 = (result3 + (mode == null ? 0 : mode.hashCode())) * 31;
        Boolean ptt = this.ptt;
        return result4 + (ptt != null ? ptt.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Prints a State(...) prefix rather than the class name.
        return "State(vfo=" + this.vfo + ", split=" + this.split + ", txHz=" + this.txHz + ", mode=" + this.mode + ", ptt=" + this.ptt + ')';
    }
}
