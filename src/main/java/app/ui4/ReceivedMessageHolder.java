/*
 * Holds the callsign, message, time and SNR views of one received-message row for MessageAdapter,
 * looked up once when the row is inflated, together with a formatter for the time.
 */
package app.ui4;

import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for received message items
 */
public final class ReceivedMessageHolder extends RecyclerView.ViewHolder {
    public final TextView callsignText;
    public final TextView messageText;
    public final TextView timeText;
    public final TextView snrText;
    public final SimpleDateFormat timeFormat;

    public ReceivedMessageHolder(View itemView) {
        super(itemView);
        View callsignView = itemView.findViewById(2131362459);
        Intrinsics.checkNotNullExpressionValue(callsignView, "findViewById(...)");
        this.callsignText = (TextView) callsignView;
        // This is the same id that GroupItemHolder and SentMessageHolder use for their message
        // view, so each of those layouts must define it as a TextView.
        View messageView = itemView.findViewById(2131362296);
        Intrinsics.checkNotNullExpressionValue(messageView, "findViewById(...)");
        this.messageText = (TextView) messageView;
        View timeView = itemView.findViewById(2131362541);
        Intrinsics.checkNotNullExpressionValue(timeView, "findViewById(...)");
        this.timeText = (TextView) timeView;
        View snrView = itemView.findViewById(2131362477);
        Intrinsics.checkNotNullExpressionValue(snrView, "findViewById(...)");
        this.snrText = (TextView) snrView;
        // Gives 12-hour time with an AM/PM marker; for example 14:05 prints as "2:05 PM" in an
        // English locale. The locale is read once, when the holder is built, and each holder has
        // its own formatter instance.
        this.timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
    }
}
