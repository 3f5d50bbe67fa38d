/*
 * Declares one getter that supplies an r0.a_2 context object.
 */
package app.coroutine;

public interface ContextProvider {

    r0.a_2 getContext();
}
