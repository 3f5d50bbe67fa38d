/*
 * Packs four one-argument functions into one class, chosen by kind inside i. Kinds 0 and 1 take a
 * ClientConnection and return true when it is not open. Kinds 2 and 3 return field a or field b of
 * a v1.d_2 value, cast to Comparable.
 */
package api;

import kotlin.Pair;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 * Shared one-argument lambdas for filtering client connections and
 * selecting pair elements.
 */
public final class Selectors extends Lambda implements Function1 {

    /** Shared {@link ClientConnection} predicate that matches closed connections. */
    public static final Selectors closedPredicate = new Selectors(1, 0);

    /** Second shared {@link ClientConnection} predicate that also matches closed connections. */
    public static final Selectors openPredicate = new Selectors(1, 1);

    /** Shared key selector pulling the first pair element. */
    public static final Selectors callSelector = new Selectors(1, 2);

    /** Shared key selector pulling the second pair element. */
    public static final Selectors gridSelector = new Selectors(1, 3);

    public final int kind;

    public Selectors(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return !((ClientConnection) value).open;
            case 1:
                return !((ClientConnection) value).open;
            case 2:
                return (Comparable) ((Pair) value).getFirst();
            // Any kind other than 0, 1 or 2 falls to this branch and reads field b.
            default:
                return (Comparable) ((Pair) value).getSecond();
        }
    }
}
