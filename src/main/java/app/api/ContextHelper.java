/*
 * The API command handler's state as Js8Api.init builds it (the constructor of app.api.Js8Api,
 * kind 2, joined here): the application context, a main-thread coroutine scope, the api.Js8Api
 * hub, and the UTC date and clock formats. The command handling itself is issue 12's job.
 */
package app.api;

import android.content.Context;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class ContextHelper {
    public final Object context;
    public final CoroutineScope scope;
    public final Object hub;
    public final Serializable utcDateFormat;
    public final Object timeFormat;

    /**
     * Both formatters are pinned to UTC and Locale.US, so their output does not follow the
     * device's time zone or locale.
     */
    public ContextHelper(Context ctx) {
        context = ctx;
        // Coroutine scope on the main dispatcher with a supervisor job.
        scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));
        hub = api.Js8Api.INSTANCE;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        utcDateFormat = dateFormat;
        DateFormat clockFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        clockFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat = clockFormat;
    }
}
