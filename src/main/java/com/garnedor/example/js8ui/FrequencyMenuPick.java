/*
 * A pick in the main screen's frequency menu, by menu item id: the item at the base id asks for a
 * custom frequency in MHz; the items after it set the dial to the saved frequency they show, save
 * it as last_frequency and refresh the display. Answers whether the id was one of its items.
 */
package com.garnedor.example.js8ui;

import android.widget.EditText;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.ui3.EntryClickListener;
import app.ui3.FrequencyItem;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FrequencyMenuPick extends Lambda<Object> implements Function1<Object, Object> {
    public final int offset;
    public final Js8MainFragment owner;
    public final Object payload;

    public FrequencyMenuPick(int offset, Js8MainFragment fragment, List list) {
        super(1);
        this.offset = offset;
        this.owner = fragment;
        this.payload = list;
    }

    @Override
    public final Object invoke(Object value) {
        boolean z = true;
        Object payload = this.payload;
        int offset = this.offset;
                int position = ((Number) value).intValue();
                Js8MainFragment fragment = (Js8MainFragment) owner;
                if (position == offset) {
                    // The entry at the offset itself asks for a custom frequency.
                    int page = Js8MainFragment.currentPage;
                    fragment.getClass();
                    EditText editText = new EditText(fragment.requireContext());
                    editText.setSingleLine(true);
                    editText.setInputType(8194);
                    // The current dial frequency is shown in MHz with six decimals using
                    // Locale.US. So 7078000 Hz becomes "7.078000", with a dot whatever the device
                    // locale.
                    String str = String.format(Locale.US, "%.6f", Arrays.copyOf(new Object[]{Double.valueOf(fragment.dialFrequency / 1E06)}, 1));
                    editText.setText(str);
                    editText.selectAll();
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
                    builder.setTitle("Set a Custom Frequency");
                    builder.setMessage("Frequency in MHz:");
                    builder.setView(editText);
                    builder.setPositiveButton(android.R.string.ok, new EntryClickListener(editText, fragment, 2));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                } else {
                    List list = (List) payload;
                    // Entries after the custom one map to list items. With offset 2 and three
                    // items, positions 3, 4 and 5 pick indexes 0, 1 and 2. Positions such as 1 or
                    // 6 fall outside and return false.
                    if (position <= list.size() + offset && offset + 1 <= position) {
                        long frequency = ((FrequencyItem) list.get((position - offset) - 1)).frequencyHz;
                        int page = Js8MainFragment.currentPage;
                        fragment.dialFrequency = frequency;
                        // The chosen frequency is set before the display refresh. It is persisted
                        // as a decimal string under "last_frequency", and apply writes it
                        // asynchronously.
                        fragment.getPrefs().edit().putString("last_frequency", String.valueOf(fragment.dialFrequency)).apply();
                        fragment.updateFrequencyDisplay();
                    } else {
                        z = false;
                    }
                }
                return Boolean.valueOf(z);
    }
}
