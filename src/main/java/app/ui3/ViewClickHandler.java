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
import com.garnedor.example.service.NavHelper;

import app.data.messages.MessageEntity;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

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
    public ViewClickHandler(EditText editText, I1.l_2 callback, g.g_2 dialog) {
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
                J1.j_2.e("this$0", js8InboxFragment);
                // Finds the first pending message whose id, as a string, equals the list's
                // selected row id. With no match, the click does nothing.
                Iterator it = ((Iterable) js8InboxFragment.pendingSelection).iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (J1.j_2.a(String.valueOf(((MessageEntity) next).id), ((Js8InboxList) extra).getSelectedRowId())) {
                        match = next;
                        break;
                    }
                }
                MessageEntity entity = (MessageEntity) match;
                if (entity != null) {
                    a0.Q_2 fragmentManager = js8InboxFragment.l();
                    MessageUtils messageUtils = MessageUtils.INSTANCE;
                    v1.d_2[] pairs = new v1.d_2[1];
                    // The reply text is built from the found message and the EditText's current
                    // text. It is posted under the key "text" with the "js8_aprs" tag before l is
                    // called on the nav controller.
                    String formatTypedMessage = MessageUtils.formatTypedMessage(entity, ((EditText) input).getText().toString());
                    pairs[0] = new v1.d_2("text", formatTypedMessage);
                    fragmentManager.X("js8_aprs", A0.b_2.e(pairs));
                    NavHelper.navController(js8InboxFragment).l();
                }
                break;
            }
            case 1: {
                List fontFamilies = Js8SettingsFragment.fontFamilies;
                Js8SettingsFragment js8SettingsFragment = (Js8SettingsFragment) owner;
                J1.j_2.e("this$0", js8SettingsFragment);
                EditText mhz = (EditText) input;
                J1.j_2.e("$mhz", mhz);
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
                    Long parsed = R1.q_2.M0(first);
                    if (parsed == null) {
                        return;
                    }
                    frequency = parsed.longValue();
                }
                Context context = js8SettingsFragment.R();
                // The frequency reaches JS8EngineService as a long extra named "frequency_hz",
                // sent with the schedule-hop-now action.
                Intent intent = new Intent(js8SettingsFragment.R(), JS8EngineService.class);
                intent.setAction("com.garnedor.example.ACTION_SCHEDULE_HOP_NOW");
                intent.putExtra("frequency_hz", frequency);
                context.startService(intent);
                break;
            }
            case 2: {
                List fontFamilies = Js8SettingsFragment.fontFamilies;
                EditText text = (EditText) input;
                J1.j_2.e("$text", text);
                I1.l_2 callback = (I1.l_2) owner;
                g.g_2 dialog = (g.g_2) extra;
                // Upper-casing with Locale.US keeps the result independent of the device language.
                // If the text is empty, the callback is not called and the dialog stays open.
                String upperCase = R1.j_2.z1(text.getText().toString()).toString().toUpperCase(Locale.US);
                if (upperCase.length() != 0) {
                    callback.i(upperCase);
                    dialog.dismiss();
                }
                break;
            }
            default: {
                Js8TableView js8TableView = (Js8TableView) owner;
                TableRow tableRow = (TableRow) input;
                TableRowAdapter tableRowAdapter = (TableRowAdapter) extra;
                J1.j_2.e("this$1", tableRowAdapter);
                long currentTimeMillis = System.currentTimeMillis();
                String rowId = tableRow.id;
                // A second click on the same row within 400 ms counts as a double click.
                if (J1.j_2.a(tableRowAdapter.lastClickedId, rowId) && currentTimeMillis - tableRowAdapter.lastClickTime < 400L) {
                    I1.l_2 onRowDoubleClick = js8TableView.getOnRowDoubleClick();
                    if (onRowDoubleClick != null) {
                        onRowDoubleClick.i(tableRow);
                    }
                    // Clearing the id means a third quick click starts a new single click instead
                    // of pairing with the second.
                    tableRowAdapter.lastClickedId = null;
                } else {
                    // A single click toggles the selection: clicking the row that is already
                    // selected deselects it, and clicking any other row selects it.
                    js8TableView.setSelectedRowId(J1.j_2.a(js8TableView.getSelectedRowId(), rowId) ? null : rowId);
                    I1.l_2 onRowClick = js8TableView.getOnRowClick();
                    if (onRowClick != null) {
                        onRowClick.i(tableRow);
                    }
                    tableRowAdapter.lastClickedId = rowId;
                    tableRowAdapter.lastClickTime = currentTimeMillis;
                }
                break;
            }
        }
    }
}
