/*
 * Js8Api's poll (kind 1): from 15 s after init, every 15 s, a settings pass on the API thread, so
 * a host whose lookup failed, or a socket that could not open, is tried again. logError is the
 * warning line the API's socket code writes.
 */
package app.work;

import android.util.Log;

import api.ApplySettingsTask;
import api.Js8Api;

public final class PredicateWrapper implements Runnable {
    public final int kind;

    public PredicateWrapper(int kind) {
        this.kind = kind;
    }

    /** Logs prefix + message as a warning under tag. */
    public static void logError(String prefix, String message, String tag) {
        Log.w(tag, prefix + message);
    }

    @Override
    public void run() {
        new ApplySettingsTask(Js8Api.getApiState()).run();
        Js8Api.apiHandler.postDelayed(this, 15000L);
    }
}
