/*
 * Handles a click in one of four ways chosen by kind, and casts the three Object fields
 * differently in each. Kind 0 sends the typed reply for the selected inbox message. Kind 1 asks
 * the engine service to hop to a frequency, and kind 2 submits the text of an input dialog. Any
 * other kind handles selection and double clicks on a table row, keeping its click timing in the
 * TableRowAdapter.
 */
package app.ui3;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garnedor.example.js8ui.Js8InboxFragment;
import com.garnedor.example.js8ui.Js8InboxList;
import com.garnedor.example.js8ui.Js8SettingsFragment;
import com.garnedor.example.js8ui.Js8TableView;
import com.garnedor.example.service.JS8EngineService;

import app.data.messages.MessageEntity;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import androidx.appcompat.app.AlertDialog;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentManager;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.navigation.fragment.NavHostFragment;

public final class ViewClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object input;
    public final Object owner;
    public final Object extra;

    public ViewClickHandler(Object owner, Object input, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.input = input;
        this.extra = extra;
    }

    /**
     * Fixes kind 2 and stores the EditText as input, the callback as owner and the dialog as
     * extra.
     */
    public ViewClickHandler(EditText editText, Function1 callback, AlertDialog dialog) {
        this.kind = 2;
        this.input = editText;
        this.owner = callback;
        this.extra = dialog;
    }

    @Override
    public final void onClick(View view) {
        Object match = null;
        Object extra = this.extra;
        Object input = this.input;
        Object owner = this.owner;
        switch (this.kind) {
            case 0: {
                Js8InboxFragment js8InboxFragment = (Js8InboxFragment) owner;
                Intrinsics.checkNotNullParameter(js8InboxFragment, "this$0");
                // Finds the first pending message whose id, as a string, equals the list's
                // selected row id. With no match, the click does nothing.
                Iterator it = ((Iterable) js8InboxFragment.pendingSelection).iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (Intrinsics.areEqual(String.valueOf(((MessageEntity) next).id), ((Js8InboxList) extra).getSelectedRowId())) {
                        match = next;
                        break;
                    }
                }
                MessageEntity entity = (MessageEntity) match;
                if (entity != null) {
                    FragmentManager fragmentManager = js8InboxFragment.getParentFragmentManager();
                    MessageUtils messageUtils = MessageUtils.INSTANCE;
                    Pair[] pairs = new Pair[1];
                    // The reply text is built from the found message and the EditText's current
                    // text. It is posted under the key "text" with the "js8_aprs" tag before l is
                    // called on the nav controller.
                    String formatTypedMessage = MessageUtils.formatTypedMessage(entity, ((EditText) input).getText().toString());
                    pairs[0] = new Pair("text", formatTypedMessage);
                    fragmentManager.setFragmentResult("js8_aprs", BundleKt.bundleOf(pairs));
                    NavHostFragment.findNavController(js8InboxFragment).navigateUp();
                }
                break;
            }
            case 1: {
                List fontFamilies = Js8SettingsFragment.fontFamilies;
                Js8SettingsFragment js8SettingsFragment = (Js8SettingsFragment) owner;
                Intrinsics.checkNotNullParameter(js8SettingsFragment, "this$0");
                EditText mhz = (EditText) input;
                Intrinsics.checkNotNullParameter(mhz, "$mhz");
                long typed = Js8SettingsFragment.parseFrequencyHz(mhz.getText());
                long frequency;
                // A typed value above zero wins. Otherwise the first entry of extra is parsed, and
                // a null list, a null entry or a failed parse returns without starting anything.
                // An empty list throws at get(0).
                if (typed > 0L) {
                    frequency = typed;
                } else {
                    List list = (List) extra;
                    if (list == null) {
                        return;
                    }
                    String first = (String) list.get(0);
                    if (first == null) {
                        return;
                    }
                    Long parsed = StringsKt.toLongOrNull(first);
                    if (parsed == null) {
                        return;
                    }
                    frequency = parsed.longValue();
                }
                Context context = js8SettingsFragment.requireContext();
                // The frequency reaches JS8EngineService as a long extra named "frequency_hz",
                // sent with the schedule-hop-now action.
                Intent intent = new Intent(js8SettingsFragment.requireContext(), JS8EngineService.class);
                intent.setAction("com.garnedor.example.ACTION_SCHEDULE_HOP_NOW");
                intent.putExtra("frequency_hz", frequency);
                context.startService(intent);
                break;
            }
            case 2: {
                List fontFamilies = Js8SettingsFragment.fontFamilies;
                EditText text = (EditText) input;
                Intrinsics.checkNotNullParameter(text, "$text");
                Function1 callback = (Function1) owner;
                AlertDialog dialog = (AlertDialog) extra;
                // Upper-casing with Locale.US keeps the result independent of the device language.
                // If the text is empty, the callback is not called and the dialog stays open.
                String upperCase = StringsKt.trim(text.getText().toString()).toString().toUpperCase(Locale.US);
                if (upperCase.length() != 0) {
                    callback.invoke(upperCase);
                    dialog.dismiss();
                }
                break;
            }
            default: {
                Js8TableView js8TableView = (Js8TableView) owner;
                Row tableRow = (Row) input;
                TableRowAdapter tableRowAdapter = (TableRowAdapter) extra;
                Intrinsics.checkNotNullParameter(tableRowAdapter, "this$1");
                long currentTimeMillis = System.currentTimeMillis();
                String rowId = tableRow.id;
                // A second click on the same row within 400 ms counts as a double click.
                if (Intrinsics.areEqual(tableRowAdapter.lastClickedId, rowId) && currentTimeMillis - tableRowAdapter.lastClickTime < 400L) {
                    Function1 onRowDoubleClick = js8TableView.getOnRowDoubleClick();
                    if (onRowDoubleClick != null) {
                        onRowDoubleClick.invoke(tableRow);
                    }
                    // Clearing the id means a third quick click starts a new single click instead
                    // of pairing with the second.
                    tableRowAdapter.lastClickedId = null;
                } else {
                    // A single click toggles the selection: clicking the row that is already
                    // selected deselects it, and clicking any other row selects it.
                    js8TableView.setSelectedRowId(Intrinsics.areEqual(js8TableView.getSelectedRowId(), rowId) ? null : rowId);
                    Function1 onRowClick = js8TableView.getOnRowClick();
                    if (onRowClick != null) {
                        onRowClick.invoke(tableRow);
                    }
                    tableRowAdapter.lastClickedId = rowId;
                    tableRowAdapter.lastClickTime = currentTimeMillis;
                }
                break;
            }
        }
    }
}
