/*
 * Binds CallItem entries to two-line rows. The title is the message text, prefixed with the
 * directed target when needed, and the subtitle reports that target or a fallback string. Rows are
 * inflated from the platform's two-line layout, and items are read by position from the base
 * class's list.
 */
package app.ui4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui3.Js8Util;

import model.CallItem;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import kotlin.text.StringsKt;

public final class StationListAdapter extends ListAdapter {
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        StationViewHolder stationViewHolder = (StationViewHolder) holder;
        Object item = getItem(i);
        CallItem item2 = (CallItem) item;
        // The directed field may be null. It becomes an empty string for the title test, so only a
        // present target can prefix the text.
        String grid = item2.directed;
        String value;
        if (grid != null) {
            value = StringsKt.trim(grid).toString();
        } else {
            value = null;
        }
        String empty = "";
        if (value == null) {
            value = "";
        }
        String value2 = StringsKt.trim(item2.text).toString();
        // Prefix the target unless the text is a broadcast or already mentions it
        String title = value.length() != 0 && !StringsKt.startsWith(value2, "`", false) && !Js8Util.isBroadcast(value2) && !StringsKt.startsWith(value2, value, true)
                ? value + (!StringsKt.startsWith(value2, " ", false) ? " " : empty) + value2 : value2;
        stationViewHolder.titleView.setText(title);
        Context context = stationViewHolder.itemView.getContext();
        // The subtitle resource takes the raw, untrimmed target as its argument. A null target, or
        // one that fails the R1.r_2.P0 check, uses the other resource with no argument.
        String subtitle = grid != null && !StringsKt.isBlank(grid) ? context.getString(2131951995, grid) : context.getString(2131951993);
        stationViewHolder.subtitleView.setText(subtitle);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View viewInflate = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new StationViewHolder(viewInflate);
    }

    public StationListAdapter(DiffUtil.ItemCallback diffCallback) {
        super(diffCallback);
    }
}
