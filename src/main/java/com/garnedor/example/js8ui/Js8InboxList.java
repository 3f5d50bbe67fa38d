/*
 * Bordered inbox list: a `RecyclerView` driven by `InboxListAdapter`, with a hint `TextView`
 * layered on top that shows only when there are no rows and the hint is non-empty. `setRows` diffs
 * the old and new lists, dispatches the changes to the adapter, and then prunes selection state so
 * it never refers to rows that are gone. Selection is held two ways: a single `selectedRowId` and
 * a multi-select set `selectedRowIds`. `getSelectedRowIds` prefers the set and falls back to the
 * single id. Colours come from theme attributes through `resolveColor`, each with a fallback
 * value.
 */
package com.garnedor.example.js8ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.divider.MaterialDividerItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.ui3.ChatItem;
import app.ui3.InboxDiffCallback;
import app.ui3.InboxListAdapter;
import app.ui3.Js8Util;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class Js8InboxList extends FrameLayout {
    public final InboxListAdapter adapter;
    public final int dividerColor;
    public final TextView emptyHintView;
    public final float density;
    public String emptyHintText;
    public boolean hasSelection;
    public final int primaryTextColor;
    public List rows;
    public Function1 onRowClick;
    public Function2 onRowLongClick;
    public final int secondaryTextColor;
    public String selectedRowId;
    /**
     * Insertion-ordered, so iteration returns ids in the order they were selected.
     */
    public final LinkedHashSet selectedRowIds;

    public Js8InboxList(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.selectedRowIds = new LinkedHashSet();
        this.density = getResources().getDisplayMetrics().density;
        this.primaryTextColor = resolveColor(2130968853, -16777216);
        this.secondaryTextColor = resolveColor(2130968855, -12303292);
        this.dividerColor = resolveColor(2130968871, -3355444);
        this.rows = CollectionsKt.emptyList();
        RecyclerView recyclerView = new RecyclerView(context, null);
        InboxListAdapter inboxListAdapter = new InboxListAdapter(this);
        this.adapter = inboxListAdapter;
        TextView textView = new TextView(context);
        textView.setTextColor(this.secondaryTextColor);
        textView.setTextSize(2, 14.0f);
        // 12dp converted to pixels, for example 36px at density 3. The bottom padding is 0.
        int iDpToPx = (int) (12.0f * this.density);
        textView.setPadding(iDpToPx, iDpToPx, iDpToPx, 0);
        // Starts hidden (8 is `View.GONE`). `setEmptyHintText` and `setRows` decide visibility
        // later.
        textView.setVisibility(8);
        // Because the hint is neither clickable nor focusable, touches on it fall through to the
        // list underneath.
        textView.setClickable(false);
        textView.setFocusable(false);
        this.emptyHintView = textView;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(8 * this.density);
        gradientDrawable.setColor(resolveColor(2130968875, -1));
        // 1dp rounded down to whole pixels. The stroke is forced to at least 1px, and the same
        // value pads the frame so the list sits inside the border.
        int iDpToPx2 = (int) (1.0f * this.density);
        gradientDrawable.setStroke(iDpToPx2 < 1 ? 1 : iDpToPx2, resolveColor(2130968860, -7829368));
        setBackground(gradientDrawable);
        setPadding(iDpToPx2, iDpToPx2, iDpToPx2, iDpToPx2);
        // Clips children to the rounded background, so rows do not draw over the corners.
        setClipToOutline(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(inboxListAdapter);
        // With no item animator, diff results apply instantly and do not animate.
        recyclerView.setItemAnimator(null);
        // Row divider without a line after the last item.
        MaterialDividerItemDecoration dividerDecoration = new MaterialDividerItemDecoration(context, 1);
        dividerDecoration.setLastItemDecorated(false);
        dividerDecoration.setDividerColor(resolveColor(2130968861, -3355444));
        recyclerView.addItemDecoration(dividerDecoration);
        addView(recyclerView, new FrameLayout.LayoutParams(-1, -1));
        addView(textView, new FrameLayout.LayoutParams(-1, -2));
    }

    public final int resolveColor(int i, int i2) {
        return MaterialColors.getColor(getContext(), i, i2);
    }

    public final void notifySelectionChanged() {
        InboxListAdapter inboxListAdapter = this.adapter;
        if (inboxListAdapter.getItemCount() > 0) {
            inboxListAdapter.notifyItemRangeChanged(0, inboxListAdapter.getItemCount(), null);
        }
    }

    public final String getEmptyHintText() {
        return this.emptyHintText;
    }

    public final Function1 getOnRowClick() {
        return this.onRowClick;
    }

    public final Function2 getOnRowLongClick() {
        return this.onRowLongClick;
    }

    public final String getSelectedRowId() {
        return this.selectedRowId;
    }

    /**
     * Example: an empty set with `selectedRowId` "x" returns a one-element set holding "x". An
     * empty set with a null id returns `s_2.a`. A non-empty set is returned as the field itself.
     */
    public final Set<String> getSelectedRowIds() {
        Set set = this.selectedRowIds;
        if (set.isEmpty()) {
            String str = this.selectedRowId;
            if (str != null) {
                return Js8Util.singletonSetOf(str);
            }
            set = SetsKt.emptySet();
        }
        return set;
    }

    public final void setEmptyHintText(String str) {
        this.emptyHintText = str;
        this.emptyHintView.setText(str);
        TextView textView = this.emptyHintView;
        List list = this.rows;
        // Uses the current `rows`. Setting a hint while the list is still empty therefore shows it
        // at once (0 is `VISIBLE`, 8 is `GONE`).
        textView.setVisibility((list.isEmpty() && str != null && str.length() != 0) ? 0 : 8);
    }

    public final void setOnRowClick(Function1 function1) {
        this.onRowClick = function1;
    }

    public final void setOnRowLongClick(Function2 function2) {
        this.onRowLongClick = function2;
    }

    public final void setRows(List<ChatItem> list) {
        // An equal list, compared element by element through `equals`, skips the diff and all
        // selection pruning.
        if (list.equals(this.rows)) {
            return;
        }
        // The diff must be computed from the old `rows` before the field is replaced. `rows` is
        // then reassigned before the result is dispatched to the adapter.
        DiffUtil.DiffResult diffResultCalculateDiff = DiffUtil.calculateDiff(new InboxDiffCallback(this.rows, list, 0), false);
        this.rows = list;
        diffResultCalculateDiff.dispatchUpdatesTo(this.adapter);
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<ChatItem> it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().id);
        }
        // Collects the new ids into a set for the membership checks below.
        Set set = CollectionsKt.toSet(arrayList);
        LinkedHashSet linkedHashSet = this.selectedRowIds;
        // Drop selections whose rows no longer exist.
        linkedHashSet.retainAll(set);
        if (linkedHashSet.isEmpty()) {
            // `hasSelection` is only cleared here, once pruning has left no multi-selection.
            this.hasSelection = false;
        }
        String str = this.selectedRowId;
        if (str != null && !set.contains(str)) {
            // Goes through the setter so `notifySelectionChanged` runs and rows redraw without the
            // stale highlight.
            setSelectedRowId(null);
        }
        TextView textView = this.emptyHintView;
        List list2 = this.rows;
        String str2 = this.emptyHintText;
        // Re-checks the hint against the new rows, so it appears when the list empties and hides
        // when rows arrive.
        textView.setVisibility((list2.isEmpty() && str2 != null && str2.length() != 0) ? 0 : 8);
    }

    public final void setSelectedRowId(String str) {
        this.selectedRowId = str;
        notifySelectionChanged();
    }
}
