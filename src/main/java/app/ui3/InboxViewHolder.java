/*
 * One inbox row's views: the row itself, the sender call, the date, the message text and the
 * frequency/recipient line.
 */
package app.ui3;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class InboxViewHolder extends RecyclerView.ViewHolder {
    public final View root;
    public final TextView callsign;
    public final TextView date;
    public final TextView message;
    public final TextView route;

    public InboxViewHolder(View root, TextView callsign, TextView date, TextView message, TextView route) {
        super(root);
        this.root = root;
        this.callsign = callsign;
        this.date = date;
        this.message = message;
        this.route = route;
    }
}
