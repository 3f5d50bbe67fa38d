/*
 * Binds a single int to one of four main-fragment actions chosen by kind: a quick-message click, a
 * time-drift change, a context-menu command on the typing box, or a TX offset. Every kind returns
 * Unit.
 */
package app.ui3;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.service.JS8EngineService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MainFragmentIntLambda extends Lambda implements Function0 {
    public final int kind;
    public final Js8MainFragment fragment;
    public final int value;

    public MainFragmentIntLambda(Js8MainFragment fragment, int value, int kind) {
        super(0);
        this.kind = kind;
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        int value = this.value;
        Js8MainFragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                fragment.onQuickMessageClick(value);
                return Unit.INSTANCE;
            case 1: {
                Context ctx = fragment.requireContext();
                Intent drift = new Intent(fragment.requireContext(), JS8EngineService.class);
                drift.setAction("com.garnedor.example.ACTION_SET_TIME_DRIFT");
                // The drift is not applied here. It goes to JS8EngineService as a long
                // time_drift_ms extra with the set-time-drift action.
                drift.putExtra("time_drift_ms", (long) value);
                ctx.startService(drift);
                return Unit.INSTANCE;
            }
            case 2: {
                EditText editText = fragment.typingBox;
                if (editText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                    throw null;
                }
                // Here value is a context-menu item id replayed on the typing box, which must
                // already be set or the call never happens.
                editText.onTextContextMenuItem(value);
                return Unit.INSTANCE;
            }
            // Kind 3 and any other unlisted kind set the TX offset.
            default:
                fragment.setTxOffset(value);
                return Unit.INSTANCE;
        }
    }
}
