/*
 * Supplies rows for a single-choice list of strings, building TextViews styled after a reference
 * TextView and highlighting the row at selectedIndex.
 */
package app.ui3;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public final class ChoiceListAdapter extends BaseAdapter {
    public final float density;
    public final WaterfallSettingsPanel host;
    public final List items;
    public final TextView reference;
    public final int rowHeight;
    public final int selectedIndex;

    public ChoiceListAdapter(List list, WaterfallSettingsPanel waterfallSettingsPanel, int i, float f, TextView textView, int i2) {
        this.items = list;
        this.host = waterfallSettingsPanel;
        this.rowHeight = i;
        this.density = f;
        this.reference = textView;
        this.selectedIndex = i2;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return (String) this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // A recycled TextView keeps its styling, so only new views are set up. Text and colors are
        // reset on every call because a recycled view still carries another row's state.
        TextView textView = view instanceof TextView ? (TextView) view : null;
        TextView textView2 = this.reference;
        if (textView == null) {
            textView = new TextView(this.host.context);
            textView.setLayoutParams(new AbsListView.LayoutParams(-1, this.rowHeight));
            textView.setGravity(16);
            // Horizontal padding is 8 scaled by density and truncated, e.g. density 2.75 gives 22
            // px.
            int i2 = (int) (8 * this.density);
            textView.setPadding(i2, 0, i2, 0);
            textView.setSingleLine();
            textView.setTypeface(textView2.getTypeface());
            // Unit 0 is pixels, matching what getTextSize returns, so the size copies the
            // reference exactly.
            textView.setTextSize(0, textView2.getTextSize());
        }
        textView.setText((CharSequence) this.items.get(i));
        boolean z = i == this.selectedIndex;
        // The selected row gets a color from D.c_2.a and a fixed text color; every other row gets
        // a zero (transparent) background and the reference's current text color.
        textView.setBackgroundColor(z ? ContextCompat.getColor(textView.getContext(), 2131099753) : 0);
        textView.setTextColor(z ? -16777216 : textView2.getCurrentTextColor());
        return textView;
    }
}
