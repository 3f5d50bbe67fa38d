/*
 * Adapts a one-argument function to an androidx Observer. Each value delivered to onChanged goes
 * straight to the function, and getFunctionDelegate() exposes that same function through FunctionAdapter. Equality and
 * hashing depend only on the wrapped function, so two adapters around the same function are
 * interchangeable whatever kind each was built with.
 */
package app.ui3;

import androidx.lifecycle.Observer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;

public final class ObserverAdapter implements Observer, FunctionAdapter {
    public final int kind;
    public final Function1 function;

    public ObserverAdapter(Function1 function1, int i) {
        this.kind = i;
        this.function = function1;
    }

    @Override
    public final Function1 getFunctionDelegate() {
        // Every kind returns the same wrapped function; kind only selects among identical
        // branches.
        switch (this.kind) {
            case 0:
                return this.function;
            case 1:
                return this.function;
            case 2:
                return this.function;
            default:
                return this.function;
        }
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        Function1 function1 = this.function;
        // The value is forwarded unchanged, and any exception thrown by the function propagates to
        // whoever dispatched the change.
        switch (i) {
            case 0:
                function1.invoke(obj);
                return;
            case 1:
                function1.invoke(obj);
                return;
            case 2:
                function1.invoke(obj);
                return;
            default:
                function1.invoke(obj);
                return;
        }
    }

    public final boolean equals(Object obj) {
        boolean a;
        boolean a2;
        boolean a3;
        boolean a4;
        switch (this.kind) {
            case 0:
                // This is equal only to objects that are both an Observer and a FunctionAdapter whose getFunctionDelegate()
                // returns a function equal to this one. Null and any other type give false.
                if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                    a = this.function.equals(((FunctionAdapter) obj).getFunctionDelegate());
                } else {
                    a = false;
                }
                return a;
            case 1:
                if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                    a2 = this.function.equals(((FunctionAdapter) obj).getFunctionDelegate());
                } else {
                    a2 = false;
                }
                return a2;
            case 2:
                if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                    a3 = this.function.equals(((FunctionAdapter) obj).getFunctionDelegate());
                } else {
                    a3 = false;
                }
                return a3;
            default:
                if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                    a4 = this.function.equals(((FunctionAdapter) obj).getFunctionDelegate());
                } else {
                    a4 = false;
                }
                return a4;
        }
    }

    public final int hashCode() {
        // Hashing the wrapped function keeps hashCode consistent with equals, which also compares
        // only the function.
        switch (this.kind) {
            case 0:
                return this.function.hashCode();
            case 1:
                return this.function.hashCode();
            case 2:
                return this.function.hashCode();
            default:
                return this.function.hashCode();
        }
    }
}
