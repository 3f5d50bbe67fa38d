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

import D.c_2;
import J1.j_2;
import R1.r_2;
import app.data.messages.MessageEntity;
import app.ui3.LongClickHandler;
import n0.N_2;
import n0.b_2;
import n0.s0_2;
import v1.d_2;

/**
 * Adapter for the list of messages in a conversation.
 */
public final class MessageAdapter extends N_2 {
    public ColorFormatter clickHandler;

    public MessageAdapter(b_2 diffConfig) {
        super(diffConfig);
    }

    @Override
    public final int c(int position) {
        MessageEntity message = (MessageEntity) d.f.get(position);
        // Received messages use view type 0, sent messages 1
        return message.direction == 0 ? 0 : 1;
    }

    @Override
    public final s0_2 e(ViewGroup parent, int viewType) {
        j_2.e("parent", parent);
        // This branch must match the type numbers that c returns, because d picks its binding from
        // the holder's class.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131558463, parent, false);
            j_2.b(view);
            return new ReceivedMessageHolder(view);
        } else {
            View sentView = LayoutInflater.from(parent.getContext()).inflate(2131558464, parent, false);
            j_2.b(sentView);
            return new SentMessageHolder(sentView);
        }
    }

    @Override
    public final void d(s0_2 holder, int position) {
        MessageEntity message = (MessageEntity) d.f.get(position);
        if (holder instanceof ReceivedMessageHolder) {
            ReceivedMessageHolder receivedHolder = (ReceivedMessageHolder) holder;
            j_2.b(message);
            receivedHolder.messageText.setText(message.text);
            String format = receivedHolder.timeFormat.format(new Date(message.timestamp));
            receivedHolder.timeText.setText(format);
            TextView callsignView = receivedHolder.callsignText;
            // Visibility 0 is VISIBLE and 8 is GONE, so the callsign line takes no space when
            // hidden. It appears only when senderCallsign is set and r_2.T0 accepts the
            // conversation id with "@". Setting visibility in both branches resets recycled rows.
            if (message.senderCallsign != null && r_2.T0(message.conversationId, "@", false)) {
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
            j_2.b(message);
            sentHolder.messageText.setText(message.text);
            sentHolder.timeText.setText(sentHolder.timeFormat.format(new Date(message.timestamp)));
            // Icon and tint for each send status
            d_2 iconAndColor = switch (message.status) {
                case 0 -> new d_2(android.R.drawable.ic_menu_recent_history, Integer.valueOf(2131100450));
                case 1 -> new d_2(android.R.drawable.ic_menu_send, Integer.valueOf(2131100451));
                case 2 -> new d_2(android.R.drawable.checkbox_on_background, Integer.valueOf(2131100448));
                case 3 -> new d_2(android.R.drawable.ic_delete, Integer.valueOf(2131100449));
                // Unknown status values fall back to the same icon and colour as status 1.
                default -> new d_2(android.R.drawable.ic_menu_send, Integer.valueOf(2131100451));
            };
            // The pair holds the drawable id in a and the colour resource id in b.
            int iconRes = ((Number) iconAndColor.a).intValue();
            int colorRes = ((Number) iconAndColor.b).intValue();
            ImageView imageView = sentHolder.statusIcon;
            imageView.setImageResource(iconRes);
            // SRC_IN replaces the icon's drawn pixels with the resolved colour and keeps its
            // transparent areas, so one drawable can take any status tint.
            imageView.setColorFilter(c_2.a(sentHolder.a.getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        }
        // This is set outside both branches, so a row of either kind gets a fresh long-click
        // listener for its current message.
        holder.a.setOnLongClickListener(new LongClickHandler(this, 5, message));
    }
}
