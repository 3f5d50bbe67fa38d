/*
 * Writes one setting's text value into a caller-supplied SharedPreferences.Editor under key, and
 * SettingItem creates one of these as its default saver. Nothing is committed here, so the caller
 * must apply or commit the editor.
 */
package app.ui3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.garnedor.example.service.JS8EngineService;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class PrefWriter extends Lambda implements Function3 {
    public final FieldType type;
    public final String key;

    public PrefWriter(FieldType fieldType, String key) {
        super(3);
        this.type = fieldType;
        this.key = key;
    }

    @Override
    public final Object invoke(Object editorArg, Object valueArg, Object contextArg) {
        SharedPreferences.Editor editor = (SharedPreferences.Editor) editorArg;
        String value = (String) valueArg;
        Context context = (Context) contextArg;
        Intrinsics.checkNotNullParameter(value, "v");
        if (this.type == FieldType.CHECK) {
            // Only the exact string true is stored as true. True, 1 and any other text are all
            // stored as false.
            editor.putBoolean(this.key, value.equals("true"));
        } else if (this.type == FieldType.AUDIO_INPUT) {
            // The audio input's id is an int, as its readers take it; the engine service switches
            // to the picked input as it does from the monitor's picker (AudioDeviceClickListener).
            int deviceId = Integer.parseInt(value);
            editor.putInt(this.key, deviceId);
            context.startService(new Intent(context, JS8EngineService.class)
                    .setAction("com.garnedor.example.ACTION_SWITCH_AUDIO_DEVICE").putExtra("audio_device_id", deviceId));
        } else {
            editor.putString(this.key, value);
        }
        return Unit.INSTANCE;
    }
}
