/*
 * Holds the views of one decode row, looked up once so binding does not repeat findViewById. Every
 * lookup is null-checked, so a layout missing any of these ids fails when the holder is created.
 * Each holder gets its own 12-hour time format ("h:mm a") and month-and-day format ("MMM d"), both
 * using the locale at construction.
 */
package app.ui4;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnedor.example.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final class DecodeViewHolder extends RecyclerView.ViewHolder {
    public final TextView callsignView;
    public final TextView messageView;
    public final TextView snrView;
    public final TextView frequencyView;
    public final TextView timeView;
    public final SimpleDateFormat timeFormat;
    public final SimpleDateFormat dateFormat;

    public DecodeViewHolder(View view) {
        super(view);
        // The root is looked up and cast to FrameLayout but not kept, so a root of any other type
        // fails here.
        View rootView = view.findViewById(R.id.decode_item_root);
        Intrinsics.checkNotNullExpressionValue(rootView, "findViewById(...)");
        FrameLayout container = (FrameLayout) rootView;
        View callsignFound = view.findViewById(R.id.decode_callsign);
        Intrinsics.checkNotNullExpressionValue(callsignFound, "findViewById(...)");
        this.callsignView = (TextView) callsignFound;
        View messageFound = view.findViewById(R.id.decode_message);
        Intrinsics.checkNotNullExpressionValue(messageFound, "findViewById(...)");
        this.messageView = (TextView) messageFound;
        View snrFound = view.findViewById(R.id.decode_snr);
        Intrinsics.checkNotNullExpressionValue(snrFound, "findViewById(...)");
        this.snrView = (TextView) snrFound;
        View frequencyFound = view.findViewById(R.id.decode_frequency);
        Intrinsics.checkNotNullExpressionValue(frequencyFound, "findViewById(...)");
        this.frequencyView = (TextView) frequencyFound;
        View timeFound = view.findViewById(R.id.decode_time);
        Intrinsics.checkNotNullExpressionValue(timeFound, "findViewById(...)");
        this.timeView = (TextView) timeFound;
        // The default locale is captured now, so a later locale change affects only holders
        // created afterwards.
        this.timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        this.dateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
    }
}
