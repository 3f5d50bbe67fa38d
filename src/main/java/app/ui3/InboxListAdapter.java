/*
 * Binds the inbox rows held by a Js8InboxList to row views built in code: a() reports the row
 * count, e builds one row layout and wraps its text views in an InboxViewHolder, and d fills a
 * holder for a position. On every call the adapter reads rows, selection, colours and density
 * directly from the owning list, so changes there appear on the next bind without any copying.
 */
package app.ui3;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnedor.example.js8ui.Js8InboxList;
import java.util.ArrayList;

public final class InboxListAdapter extends RecyclerView.Adapter {

    public final Js8InboxList inboxList;

    public InboxListAdapter(Js8InboxList js8InboxList) {
        this.inboxList = js8InboxList;
    }

    /**
     * Unit 2 is TypedValue.COMPLEX_UNIT_SP, so sizes follow the user's font scale, and long text
     * is cut to one line ending in an ellipsis.
     */
    public final TextView createTextView(float f, int i) {
        TextView textView = new TextView(this.inboxList.getContext());
        textView.setTextSize(2, f);
        textView.setTextColor(i);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    @Override
    public final int getItemCount() {
        return this.inboxList.rows.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        InboxViewHolder inboxViewHolder = (InboxViewHolder) viewHolder;
        Js8InboxList js8InboxList = this.inboxList;
        ChatItem inboxItem = (ChatItem) js8InboxList.rows.get(i);
        // Holders are recycled, so every bind resets each field, including the tag, background and
        // both listeners.
        inboxViewHolder.root.setTag(inboxItem.id);
        inboxViewHolder.callsign.setText(inboxItem.from);
        inboxViewHolder.callsign.setTypeface(inboxItem.unread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        inboxViewHolder.date.setText(inboxItem.date);
        inboxViewHolder.message.setText(inboxItem.text);
        String str = inboxItem.to;
        // A blank recipient yields an empty part, which the filter below drops. For example, freq
        // "7078" with to "ABC" gives "7078 · to ABC", and with no recipient gives just "7078".
        String str2 = str.length() == 0 ? "" : "to ".concat(str);
        TextView textView = inboxViewHolder.route;
        String str3 = inboxItem.freq;
        // Join the non-empty parts only
        Iterable iterable = CollectionsKt.listOf(new String[]{str3, str2});
        ArrayList arrayList = new ArrayList();
        for (Object obj : iterable) {
            if (((String) obj).length() > 0) {
                arrayList.add(obj);
            }
        }
        textView.setText(CollectionsKt.joinToString(arrayList, " · ", "", "", -1, "...", null));
        // When there is no multi-selection, the single selected id decides. Otherwise only
        // membership in selectedRowIds counts and the single id is ignored.
        boolean contains = js8InboxList.selectedRowIds.isEmpty() ? Intrinsics.areEqual(inboxItem.id, js8InboxList.getSelectedRowId()) : js8InboxList.selectedRowIds.contains(inboxItem.id);
        // Colour 0 is fully transparent, which clears any highlight a recycled view still carries.
        inboxViewHolder.root.setBackgroundColor(contains ? js8InboxList.dividerColor : 0);
        inboxViewHolder.root.setSelected(contains);
        // New listeners are made per bind so they capture the current item, and a recycled view
        // never reports the item it showed before.
        inboxViewHolder.root.setOnClickListener(new InboxRowListener(js8InboxList, inboxItem));
        inboxViewHolder.root.setOnLongClickListener(new LongClickHandler(js8InboxList, 0, inboxItem));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Js8InboxList js8InboxList = this.inboxList;
        TextView createTextView = createTextView(15.0f, js8InboxList.primaryTextColor);
        TextView createTextView2 = createTextView(12.0f, js8InboxList.secondaryTextColor);
        TextView createTextView3 = createTextView(14.0f, js8InboxList.primaryTextColor);
        TextView createTextView4 = createTextView(12.0f, js8InboxList.secondaryTextColor);
        LinearLayout linearLayout = new LinearLayout(js8InboxList.getContext());
        // The header row is horizontal (0) and vertically centred (gravity 16). The first text
        // view has width 0 with weight 1 so it takes the spare width, and the second wraps its
        // content after an 8 dp start margin.
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        linearLayout.addView(createTextView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.setMarginStart((int) (8.0f * js8InboxList.density));
        linearLayout.addView(createTextView2, layoutParams);
        LinearLayout linearLayout2 = new LinearLayout(js8InboxList.getContext());
        linearLayout2.setOrientation(1);
        float f = js8InboxList.density;
        // Padding is 12 dp left and right and 8 dp top and bottom, converted to pixels with
        // density and truncated; at density 2.0 that is 24 px and 16 px.
        int i2 = (int) (12.0f * f);
        int i3 = (int) (f * 8);
        linearLayout2.setPadding(i2, i3, i2, i3);
        linearLayout2.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        linearLayout2.addView(linearLayout);
        linearLayout2.addView(createTextView3);
        linearLayout2.addView(createTextView4);
        // The root is a vertical column: the header row, then the 14 sp view and the second 12 sp
        // view. The holder receives the text views in the order they were created.
        return new InboxViewHolder(linearLayout2, createTextView, createTextView2, createTextView3, createTextView4);
    }
}
