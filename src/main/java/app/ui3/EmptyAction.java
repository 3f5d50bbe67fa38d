/*
 * Supplies one shared action whose c() always returns the same value, v1.i.c, and does nothing
 * else.
 */
package app.ui3;

public final class EmptyAction extends J1.k_2 implements I1.a_2 {
    public static final EmptyAction INSTANCE = new EmptyAction(0);

    public EmptyAction(int i) {
        super(i);
    }

    @Override
    public final Object c() {
        return v1.i.c;
    }
}
