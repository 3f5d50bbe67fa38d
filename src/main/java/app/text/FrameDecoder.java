package app.text;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.garnedor.example.service.UvProSession;

/**
 * Kind 1 hands each frame read from the UV-Pro link (type byte and payload) to its session; the
 * other kinds report a logger's send error (N1MM, N3FJP) in the log and, for a Context, a toast.
 */
public final class FrameDecoder {
    public final int kind;
    public final Object target;

    public FrameDecoder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void handleFrame(int type, byte[] payload) {
        ((UvProSession) target).onFrame(type, payload);
    }

    public void reportError(String title, String message) {
        Log.w("FrameDecoder", title + ": " + message);
        if (target instanceof Context) {
            Toast.makeText((Context) target, title + ": " + message, Toast.LENGTH_LONG).show();
        }
    }
}
