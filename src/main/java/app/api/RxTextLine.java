/*
 * How RX.GET_TEXT renders one received row of the DecodeStore (the command handler's
 * JS8EngineCallback kind 3): its UTC time in the handler's clock format, then its text.
 */
package app.api;

import java.text.DateFormat;
import java.util.Date;

import app.ui3.WaterfallRow;
import kotlin.jvm.functions.Function1;

public final class RxTextLine implements Function1<Object, CharSequence> {
    public final Js8Api api;

    public RxTextLine(Js8Api api) {
        this.api = api;
    }

    @Override
    public CharSequence invoke(Object item) {
        WaterfallRow row = (WaterfallRow) item;
        return ((DateFormat) api.timeFormat).format(new Date(row.timeMillis)) + " - " + row.text;
    }
}
