/*
 * The name the command handler (app.api.Js8Api) and the inbox coroutines use for Js8Api's static
 * state and functions: one class, so they read and write the same state.
 */
package api;

public final class Js8ApiKt extends Js8Api {
}
