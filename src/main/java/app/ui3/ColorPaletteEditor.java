/*
 * Edits a waterfall colour palette as a scrolling vertical list of rows, one per colour, each
 * showing a 1-based number next to a colour swatch. The colour list, seeded from the start list,
 * is the state that the row listeners, the popup menu handlers and the picker callback share.
 * rebuild() redraws every row from that list, so code that changes the list has to call it again
 * for the display to match. Sizes are worked out from the owner's display density.
 */
package app.ui3;

import androidx.core.content.ContextCompat;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnedor.example.R;

import java.util.ArrayList;
import java.util.List;

public final class ColorPaletteEditor {
    public final ArrayList colors;
    public final LinearLayout container;
    public final float density;
    public final WaterfallSettingsPanel host;
    public final ScrollView scrollView;

    public ColorPaletteEditor(WaterfallSettingsPanel waterfallSettingsPanel, List list) {
        // A null start list is rejected here, before any views are built.
        Intrinsics.checkNotNullParameter(list, "start");
        this.host = waterfallSettingsPanel;
        this.colors = (ArrayList) CollectionsKt.toMutableList(list);
        this.density = waterfallSettingsPanel.owner.getResources().getDisplayMetrics().density;
        Context context = waterfallSettingsPanel.context;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        // The long-click handler on the container itself, not just on a row, lets the user reach
        // the menu when the palette has no rows.
        linearLayout.setOnLongClickListener(view -> {
            // Its own listener (LongClickHandler kind 2): the menu without a row, so no Delete.
            showColorMenu(linearLayout, null);
            return true;
        });
        this.container = linearLayout;
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundResource(R.drawable.bg_color_dialog);
        scrollView.setFillViewport(true);
        scrollView.addView(this.container, new ViewGroup.LayoutParams(-1, -1));
        this.scrollView = scrollView;
    }

    /**
     * Shows an alert and adds nothing once the palette holds 256 colours; otherwise opens the
     * colour picker, and the chosen colour reaches PaletteCallback together with the index i.
     */
    public final void addColor(int i, int i2) {
        ArrayList arrayList = this.colors;
        int size = arrayList.size();
        WaterfallSettingsPanel waterfallSettingsPanel = this.host;
        if (size >= 256) {
            new AlertDialog.Builder(waterfallSettingsPanel.context).setTitle("Palette Full").setMessage("A palette cannot exceed 256 colours.").setPositiveButton("OK", null).show();
            return;
        }
        // Start the picker from the preceding colour when there is one
        WaterfallSettingsPanel.showColorDialog(waterfallSettingsPanel, i > 0 ? ((Number) arrayList.get(i - 1)).intValue() : i2, new ListAndPttCallback(i, 0, this));
    }

    /**
     * A null num stands for a long press outside any row, so Delete is left out and only the two
     * insert items appear. The item ids 1, 2 and 3 are what MenuItemClickHandler receives.
     */
    public final void showColorMenu(LinearLayout linearLayout, Integer num) {
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(this.host.context, R.style.Theme_JS8DecoderReticulum), linearLayout);
        if (num != null) {
            popupMenu.getMenu().add(0, 1, 0, "Delete");
        }
        popupMenu.getMenu().add(0, 2, 1, "Insert ...");
        popupMenu.getMenu().add(0, 3, 2, "Insert after ...");
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this, num, 1));
        popupMenu.show();
    }

    /**
     * Clears the container and adds one row per colour, giving each row a click listener and a
     * long-click listener bound to its index, so any change to the list needs another rebuild.
     */
    public final void rebuild() {
        LinearLayout linearLayout = this.container;
        linearLayout.removeAllViews();
        float density = this.density;
        // Row height is 24 dp and the number column is 30 dp. For example, at density 2.75 a row
        // is 66 px tall and the number column is 82 px wide, since the casts drop the fraction.
        int i = (int) (24 * density);
        int i2 = 0;
        for (Object obj : this.colors) {
            int i3 = i2 + 1;
            // The index only becomes negative if the counter overflows, and in that case the loop
            // stops with a throw.
            if (i2 < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            int intValue = ((Number) obj).intValue();
            WaterfallSettingsPanel waterfallSettingsPanel = this.host;
            LinearLayout linearLayout2 = new LinearLayout(waterfallSettingsPanel.context);
            TextView textView = new TextView(linearLayout2.getContext());
            textView.setText(String.valueOf(i2 + 1));
            textView.setGravity(17);
            textView.setBackgroundResource(R.drawable.bg_nav_button);
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.text_primary));
            textView.setTextSize(0, waterfallSettingsPanel.owner.getResources().getDimension(R.dimen.text_tiny));
            linearLayout2.addView(textView, new LinearLayout.LayoutParams((int) (30 * density), -1));
            View view = new View(linearLayout2.getContext());
            view.setBackgroundColor(intValue);
            linearLayout2.addView(view, new LinearLayout.LayoutParams(0, -1, 1.0f));
            linearLayout2.setBackgroundColor(ContextCompat.getColor(linearLayout2.getContext(), R.color.surface_1));
            // The one-pixel-or-more bottom padding lets the surface colour show between swatches
            // as a divider. Density 0.75 truncates to 0, so the floor of 1 keeps the line visible.
            int bottomPadding = (int) density;
            if (bottomPadding < 1) {
                bottomPadding = 1;
            }
            linearLayout2.setPadding(0, 0, 0, bottomPadding);
            linearLayout2.setOnClickListener(new WaterfallClickListener(waterfallSettingsPanel, intValue, this, i2));
            linearLayout2.setOnLongClickListener(new RowLongClickListener(this, linearLayout2, i2));
            linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, i));
            i2 = i3;
        }
    }

    // The name the palette callbacks use
    public final void refresh() {
        rebuild();
    }
}
