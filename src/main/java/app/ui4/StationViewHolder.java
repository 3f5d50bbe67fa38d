/*
 * Holds the two text views of the platform's two-line list item, so StationListAdapter can bind a
 * title and subtitle without looking them up for each row.
 */
package app.ui4;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class StationViewHolder extends RecyclerView.ViewHolder {
    public final TextView subtitleView;
    public final TextView titleView;

    public StationViewHolder(View view) {
        super(view);
        View viewFindViewById = view.findViewById(android.R.id.text1);
        this.titleView = (TextView) viewFindViewById;
        View viewFindViewById2 = view.findViewById(android.R.id.text2);
        this.subtitleView = (TextView) viewFindViewById2;
    }
}
