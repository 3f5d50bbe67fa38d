/*
 * Looks up and keeps the six child views of one group-list row, so that GroupAdapter can fill them
 * on every bind without searching the view tree again. The lookups run once per holder, when the
 * row is inflated.
 */
package app.ui4;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for group message items
 */
public final class GroupItemHolder extends RecyclerView.ViewHolder {
    public final View bar;
    public final TextView callsignText;
    public final TextView snrText;
    public final TextView dtText;
    public final TextView freqText;
    public final TextView messageText;
    /**
     * Captured before any bind changes the colour, so GroupAdapter can put a recycled row back to
     * this colour when its new record mentions none of the user's groups.
     */
    public final int defaultTextColor;

    public GroupItemHolder(View itemView) {
        super(itemView);
        View barView = itemView.findViewById(2131362476);
        Intrinsics.checkNotNullExpressionValue(barView, "findViewById(...)");
        this.bar = barView;
        View callsignView = itemView.findViewById(2131362540);
        Intrinsics.checkNotNullExpressionValue(callsignView, "findViewById(...)");
        // The cast throws ClassCastException if the layout puts a widget other than a TextView at
        // this id, so the row layout must keep these widget types.
        this.callsignText = (TextView) callsignView;
        View snrView = itemView.findViewById(2131362477);
        Intrinsics.checkNotNullExpressionValue(snrView, "findViewById(...)");
        this.snrText = (TextView) snrView;
        View dtView = itemView.findViewById(2131361981);
        Intrinsics.checkNotNullExpressionValue(dtView, "findViewById(...)");
        this.dtText = (TextView) dtView;
        View freqView = itemView.findViewById(2131362015);
        Intrinsics.checkNotNullExpressionValue(freqView, "findViewById(...)");
        this.freqText = (TextView) freqView;
        View messageView = itemView.findViewById(2131362296);
        Intrinsics.checkNotNullExpressionValue(messageView, "findViewById(...)");
        this.messageText = (TextView) messageView;
        this.defaultTextColor = ((TextView) messageView).getCurrentTextColor();
    }
}
