/*
 * The typing box menu's "Clear". With no typed transmission in flight (online) it empties the box;
 * while one is in flight it clears as the Clear button does (clearTyping), which also drops that
 * transmission's status so the box is free again.
 */
package app.ui3;

import com.garnedor.example.js8ui.Js8MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClearAction extends Lambda implements Function0 {
    public final boolean online;
    public final Js8MainFragment fragment;

    public ClearAction(boolean online, Js8MainFragment fragment) {
        super(0);
        this.online = online;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        if (online) {
            fragment.typingBox.getText().clear();
        } else {
            fragment.clearTyping();
        }
        return Unit.INSTANCE;
    }
}
