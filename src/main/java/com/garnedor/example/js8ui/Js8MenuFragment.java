/*
 * Builds the menu screen in code instead of from a layout: a back entry, then a bold header for
 * each section followed by its entries, all stacked in a vertical LinearLayout inside a scroll
 * view. Sections are declared as title-to-list pairs. Each entry has either an action, which
 * becomes its click handler, or null, which leaves it dimmed and inert. Every row comes from
 * createMenuItem, so font, colour, size and height are the same across the menu.
 */
package com.garnedor.example.js8ui;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;

import app.ui3.ActivityViewModel;
import app.ui3.Js8Util;
import app.ui3.MenuAction;
import app.ui3.MenuItem2;
import app.ui3.ViewClickListener;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnedor.example.service.NavHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;

public final class Js8MenuFragment extends Fragment {

    /**
     * Looks the view model up through the hosting activity, so every caller asking the same
     * activity gets the same instance; requireActivity throws if the fragment is not attached.
     */
    public static final ActivityViewModel getViewModel(Js8MenuFragment fragment) {
        return (ActivityViewModel) new ViewModelProvider(fragment.requireActivity()).get(
                ActivityViewModel.class);
    }

    public static final TextView createMenuItem(Context ctx, Typeface typeface,
        int textColor, float density, String text, boolean isHeader, int paddingDpLeft) {
        var textView = new TextView(ctx);
        textView.setText(text);
        textView.setTypeface(typeface);
        // For headers the loaded typeface is applied again with the bold style, so bold text keeps
        // the custom font instead of the default one.
        if (isHeader) {
            textView.setTypeface(textView.getTypeface(), 1);
        }
        // The size is read in pixels from a dimension resource and passed with unit 0 (pixels), so
        // it is not scaled a second time; headers are 15% larger.
        float textSizePx = textView.getResources().getDimension(2131165347) * (isHeader ? 1.15f : 1.0f);
        textView.setTextSize(0, textSizePx);
        textView.setTextColor(textColor);
        textView.setGravity(16);
        // Minimum height and left padding are given in dp and multiplied by density; at density 3
        // each row is at least 120 px tall, and an entry indented by 20 dp gets 60 px.
        textView.setMinHeight((int) (40 * density));
        textView.setPadding((int) (paddingDpLeft * density), 0, 0, 0);
        return textView;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = requireContext();
        float density = getResources().getDisplayMetrics().density;
        int fontResId = 2131296259;
        Typeface typeface = ResourcesCompat.getFont(ctx, fontResId);
        int textColor = ContextCompat.getColor(ctx, 2131099770);
        NavController nav = NavHelper.findNavController(this);
        // Because the map is a LinkedHashMap, iteration follows insertion order, so sections are
        // shown as File, Log, View, Control, Help in the order listed here.
        LinkedHashMap items = MapsKt.linkedMapOf(new Pair[]{
            new Pair("File", ArraysKt.toList(new MenuItem2[]{
                new MenuItem2("Station\u2026", new NavAction(nav, 1)),
                new MenuItem2("Exit", new MenuExitAction(this))
            })),
            new Pair("Log", Js8Util.singletonListOf(new MenuItem2("Messages (JS8Android)", new NavAction(nav, 2)))),
            new Pair("View", ArraysKt.toList(new MenuItem2[]{
                new MenuItem2("Clear Band Activity", new MenuAction(this, nav, 0)),
                new MenuItem2("Clear Call Activity", new MenuAction(this, nav, 1)),
                new MenuItem2("Clear RX Activity", new MenuAction(this, nav, 2)),
                new MenuItem2("Clear All Activity", new MenuAction(this, nav, 3)),
                new MenuItem2("Decoded messages (JS8Android)", new NavAction(nav, 3))
            })),
            new Pair("Control", Js8Util.singletonListOf(new MenuItem2("Transmit queue (JS8Android)", new NavAction(nav, 4)))),
            new Pair("Help", Js8Util.singletonListOf(new MenuItem2("About", null)))
        });
        var layout = new LinearLayout(ctx);
        layout.setOrientation(1);
        int padding = (int) (12 * density);
        layout.setPadding(padding, padding, padding, padding);
        var backButton = createMenuItem(ctx, typeface, textColor, density, "\u2190 Back", true, 0);
        backButton.setOnClickListener(v -> nav.navigateUp());
        layout.addView(backButton);
        for (Map.Entry sectionEntry : (Set<Map.Entry>) items.entrySet()) {
            String sectionTitle = (String) sectionEntry.getKey();
            List sectionItems = (List) sectionEntry.getValue();
            layout.addView(createMenuItem(ctx, typeface, textColor, density, sectionTitle, true, 0));
            for (MenuItem2 item : (Iterable<MenuItem2>) sectionItems) {
                var view = createMenuItem(ctx, typeface, textColor, density, item.label, false, 20);
                // An entry without an action gets no listener and half opacity, so the "About" row
                // is shown but does nothing when tapped.
                if (item.action != null) {
                    view.setOnClickListener(new ViewClickListener((kotlin.jvm.functions.Function0) item.action, 1));
                } else {
                    view.setAlpha(0.5f);
                }
                layout.addView(view);
            }
        }
        // Only the scroll view is returned, and the linear layout is its single child, because a
        // ScrollView accepts just one direct child.
        var scrollView = new ScrollView(ctx);
        scrollView.setBackgroundColor(ContextCompat.getColor(ctx, 2131099769));
        scrollView.addView(layout);
        return scrollView;
    }
}
