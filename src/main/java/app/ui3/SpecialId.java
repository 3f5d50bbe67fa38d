/*
 * A ButtonRowBase variant identified only by its id string, with value equality, a matching hash
 * and a Special(id=...) text form.
 */
package app.ui3;

import kotlin.jvm.internal.Intrinsics;

public final class SpecialId extends ButtonRowBase {
    public final String id;

    public SpecialId(String id) {
        this.id = id;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SpecialId)) {
            return false;
        }
        SpecialId specialId = (SpecialId) obj;
        if (!Intrinsics.areEqual(this.id, specialId.id)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes only id, matching equals, so two instances with the same id act as the same map
        // key; a null id would throw here.
        return this.id.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Special(id=");
        return sb.append(this.id).append(")").toString();
    }
}
