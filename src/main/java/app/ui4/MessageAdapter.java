/*
 * Shows a conversation's MessageEntity list with two kinds of row. c maps each message's direction
 * to a view type, e inflates the received or sent layout for that type and wraps it in the
 * matching holder, and d fills whichever holder it is given. Received rows show the text, the
 * time, an optional sender callsign and an optional SNR. Sent rows show the text, the time and a
 * tinted icon chosen from the send status. Every row gets a long-click listener that carries its
 * message.
 */
package app.ui4;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Date;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.data.messages.MessageEntity;
import app.ui3.LongClickHandler;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.Pair;

/**
 * Adapter for the list of messages in a conversation.
 */
public final class MessageAdapter extends ListAdapter {
    public ColorFormatter clickHandler;

    public MessageAdapter(DiffUtil.ItemCallback diffConfig) {
        super(diffConfig);
    }

    @Override
    public final int getItemViewType(int position) {
        MessageEntity message = (MessageEntity) getItem(position);
        // Received messages use view type 0, sent messages 1
        return message.direction == 0 ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // This branch must match the type numbers that c returns, because d picks its binding from
        // the holder's class.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131558463, parent, false);
            Intrinsics.checkNotNull(view);
            return new ReceivedMessageHolder(view);
        } else {
            View sentView = LayoutInflater.from(parent.getContext()).inflate(2131558464, parent, false);
            Intrinsics.checkNotNull(sentView);
            return new SentMessageHolder(sentView);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageEntity message = (MessageEntity) getItem(position);
        if (holder instanceof ReceivedMessageHolder) {
            ReceivedMessageHolder receivedHolder = (ReceivedMessageHolder) holder;
            Intrinsics.checkNotNull(message);
            receivedHolder.messageText.setText(message.text);
            String format = receivedHolder.timeFormat.format(new Date(message.timestamp));
            receivedHolder.timeText.setText(format);
            TextView callsignView = receivedHolder.callsignText;
            // Visibility 0 is VISIBLE and 8 is GONE, so the callsign line takes no space when
            // hidden. It appears only when senderCallsign is set and r_2.T0 accepts the
            // conversation id with "@". Setting visibility in both branches resets recycled rows.
            if (message.senderCallsign != null && StringsKt.startsWith(message.conversationId, "@", false)) {
                callsignView.setVisibility(0);
                callsignView.setText(message.senderCallsign);
            } else {
                callsignView.setVisibility(8);
            }
            TextView snrView = receivedHolder.snrText;
            // snr is a nullable object here. A null value hides the SNR line instead of printing
            // it; a value of 4 shows "+4 dB".
            if (message.snr != null) {
                snrView.setVisibility(0);
                snrView.setText(String.format("%+d dB", Arrays.copyOf(new Object[]{message.snr}, 1)));
            } else {
                snrView.setVisibility(8);
            }
        } else if (holder instanceof SentMessageHolder) {
            SentMessageHolder sentHolder = (SentMessageHolder) holder;
            Intrinsics.checkNotNull(message);
            sentHolder.messageText.setText(message.text);
            sentHolder.timeText.setText(sentHolder.timeFormat.format(new Date(message.timestamp)));
            // Icon and tint for each send status
            Pair iconAndColor = switch (message.status) {
                case 0 -> new Pair(android.R.drawable.ic_menu_recent_history, Integer.valueOf(2131100450));
                case 1 -> new Pair(android.R.drawable.ic_menu_send, Integer.valueOf(2131100451));
                case 2 -> new Pair(android.R.drawable.checkbox_on_background, Integer.valueOf(2131100448));
                case 3 -> new Pair(android.R.drawable.ic_delete, Integer.valueOf(2131100449));
                // Unknown status values fall back to the same icon and colour as status 1.
                default -> new Pair(android.R.drawable.ic_menu_send, Integer.valueOf(2131100451));
            };
            // The pair holds the drawable id in a and the colour resource id in b.
            int iconRes = ((Number) iconAndColor.getFirst()).intValue();
            int colorRes = ((Number) iconAndColor.getSecond()).intValue();
            ImageView imageView = sentHolder.statusIcon;
            imageView.setImageResource(iconRes);
            // SRC_IN replaces the icon's drawn pixels with the resolved colour and keeps its
            // transparent areas, so one drawable can take any status tint.
            imageView.setColorFilter(ContextCompat.getColor(sentHolder.itemView.getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        }
        // This is set outside both branches, so a row of either kind gets a fresh long-click
        // listener for its current message.
        holder.itemView.setOnLongClickListener(new LongClickHandler(this, 5, message));
    }
}
