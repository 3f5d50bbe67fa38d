/*
 * Wraps a LinearLayout as an n0.s0_2 holder and keeps a typed reference to the same layout.
 */
package app.ui3;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;

public final class LayoutViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout layout;

    public LayoutViewHolder(LinearLayout linearLayout) {
        super(linearLayout);
        this.layout = linearLayout;
    }
}
