/*
 * A view update run after each edit of a dialog's text (kind 6: the confirm button is enabled
 * while the text is not blank).
 */
package app.util;

import android.view.View;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class ViewAction extends Lambda implements Function0 {
    public final View view;
    public final int kind;
    public final EditText text;

    public ViewAction(View view, int kind, EditText text) {
        super(0);
        this.view = view;
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        view.setEnabled(!StringsKt.isBlank(text.getText()));
        return Unit.INSTANCE;
    }
}
