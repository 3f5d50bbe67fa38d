/*
 * Binds DecodeRecord entries from the adapter's list to GroupItemHolder rows: a coloured bar for
 * the SNR band, the callsign, SNR, time offset and frequency as formatted text, and the message
 * text tinted when it names one of myGroups. e inflates one layout for every row, and d fills it.
 * myGroups must be assigned before the first bind, because a null set makes the bind fail. Each
 * bind installs fresh click and long-click listeners that carry the current record.
 */
package app.ui4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import model.DecodeRecord;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import app.ui3.LongClickHandler;
import kotlin.text.StringsKt;

/**
 * Adapter for group message list
 */
public final class GroupAdapter extends ListAdapter {
    public Set myGroups;
    public DecodeListHandler clickHandler;
    public DecodeListHandler longClickHandler;

    public GroupAdapter(DiffUtil.ItemCallback diffConfig) {
        super(diffConfig);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupItemHolder holder2 = (GroupItemHolder) holder;
        Object value = getItem(position);
        Intrinsics.checkNotNull(value);
        DecodeRecord record = (DecodeRecord) value;
        Set groups = this.myGroups;
        Intrinsics.checkNotNullParameter(groups, "myGroups");
        View itemView = holder2.itemView;
        // Bar color reflects the signal strength band
        int color = ContextCompat.getColor(itemView.getContext(), record.snr >= -5 ? 2131100527 : record.snr >= -10 ? 2131100529 : record.snr >= -15 ? 2131100528 : record.snr >= -25 ? 2131100530 : 2131100531);
        View bar = holder2.bar;
        bar.setBackgroundColor(color);
        holder2.callsignText.setText(record.getCallsign());
        // The + flag always prints the sign, so snr 3 shows "+3 dB" and -7 shows "-7 dB", and dt
        // 1.26 shows "+1.3 s". These calls use the default locale, so the decimal separator can
        // differ between devices.
        holder2.snrText.setText(String.format("%+d dB", Arrays.copyOf(new Object[]{Integer.valueOf(record.snr)}, 1)));
        holder2.dtText.setText(String.format("%+.1f s", Arrays.copyOf(new Object[]{Float.valueOf(record.dt)}, 1)));
        holder2.freqText.setText(String.format("%.1f Hz", Arrays.copyOf(new Object[]{Float.valueOf(record.frequency)}, 1)));
        TextView messageView = holder2.messageText;
        String text = record.text;
        messageView.setText(text);
        // Highlight messages that mention one of the user's groups
        boolean mentionsGroup = false;
        if (!groups.isEmpty()) {
            Iterator iterator = groups.iterator();
            while (iterator.hasNext()) {
                String group = (String) iterator.next();
                // Empty group names are skipped, and the loop stops at the first match.
                if (group.length() > 0 && StringsKt.contains(text, group, true)) {
                    mentionsGroup = true;
                    break;
                }
            }
        }
        if (mentionsGroup) {
            messageView.setTextColor(ContextCompat.getColor(itemView.getContext(), 2131099750));
        } else {
            messageView.setTextColor(holder2.defaultTextColor);
        }
        // Replacing both listeners on every bind keeps a recycled row from acting on the record it
        // showed before.
        itemView.setOnClickListener(new DecodeRowListener(this, record));
        itemView.setOnLongClickListener(new LongClickHandler(this, 4, record));
    }

    @Override 
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Passing false leaves it to the RecyclerView to attach the row. The viewType argument is
        // ignored because all rows share one layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558462, parent, false);
        Intrinsics.checkNotNull(view);
        return new GroupItemHolder(view);
    }
}
