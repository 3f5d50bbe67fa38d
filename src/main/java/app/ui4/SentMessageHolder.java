/*
 * Holds the message, time and status-icon views of one sent-message row for MessageAdapter, looked
 * up once at inflation, with its own "h:mm a" formatter for the timestamp.
 */
package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for sent message items
 */
public final class SentMessageHolder extends RecyclerView.ViewHolder {
    public final TextView messageText;
    public final TextView timeText;
    public final ImageView statusIcon;
    public final SimpleDateFormat timeFormat;

    public SentMessageHolder(View itemView) {
        super(itemView);
        View messageView = itemView.findViewById(2131362296);
        Intrinsics.checkNotNullExpressionValue(messageView, "findViewById(...)");
        this.messageText = (TextView) messageView;
        View timeView = itemView.findViewById(2131362541);
        Intrinsics.checkNotNullExpressionValue(timeView, "findViewById(...)");
        this.timeText = (TextView) timeView;
        View statusView = itemView.findViewById(2131362500);
        Intrinsics.checkNotNullExpressionValue(statusView, "findViewById(...)");
        // The status id must name an ImageView in the sent layout, or this cast throws.
        // MessageAdapter sets both the image and its tint on every bind.
        this.statusIcon = (ImageView) statusView;
        this.timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
    }
}
