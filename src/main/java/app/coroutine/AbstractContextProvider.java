/*
 * Abstract base that joins r0.a_2 with ContextProvider and adds no members of its own.
 */
package app.coroutine;

public abstract class AbstractContextProvider implements r0.a_2, ContextProvider {
}
