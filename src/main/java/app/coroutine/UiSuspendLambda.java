/*
 * Holds thirteen unrelated UI callbacks in one function object and picks one by branch each time i
 * is called. The branches cancel a signal and a channel, answer a PTT USB permission request, set
 * navigation options, map a back-stack entry, rename a saved configuration, format a message as a
 * text line, pick a page, scale a drag value, write a settings draft, read a preference as text,
 * load a palette, choose a waterfall palette, and queue a MSG command. captured and capturedArg
 * are fixed at construction and cast inside each branch. Branches with nothing to give back return
 * v1.i.c.
 */
package app.coroutine;

import S1.O_2;
import S1.W_2;
import S1.b0_2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.data.messages.MessageEntity;
import app.dispatch.StringUtils;
import app.ui3.ColorPaletteEditor;
import app.ui3.DisplayLayout;
import app.ui3.Js8Util;
import app.ui3.MessageUtils;
import app.ui3.PrefsStore;
import app.ui3.SettingRow;
import app.ui3.SettingsFactory;
import app.ui3.WaterfallSettingsPanel;
import app.ui4.TransmitViewModel;

import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8SettingsFragment;
import com.garnedor.example.service.JS8EngineService;
import com.garnedor.example.service.NavHelper;
import com.garnedor.example.service.PttPortOpener;
import com.garnedor.example.ui.ConversationFragment;

import g0.B_2;
import g0.C_2;
import g0.L_2;
import g0.z_2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class UiSuspendLambda extends J1.k_2 implements I1.l_2 {
    public final Object captured;
    public final Object capturedArg;
    /**
     * Picks the case in i, and any value outside 0 to 11 runs the default conversation branch.
     */
    public final int branch;

    /**
     * Fixed to branch 7, so onScaled receives the scaled value and displayLayout is updated after
     * it.
     */
    public UiSuspendLambda(I1.l_2 onScaled, DisplayLayout displayLayout) {
        super(1);
        this.branch = 7;
        this.captured = onScaled;
        this.capturedArg = displayLayout;
    }

    /**
     * The objects passed must match the casts of the chosen branch, or i fails with
     * ClassCastException.
     */
    public UiSuspendLambda(Object captured, int branch, Object capturedArg) {
        super(1);
        this.branch = branch;
        this.captured = captured;
        this.capturedArg = capturedArg;
    }
    @Override // I1.l_2
    public final Object i(Object obj) {
        Object capturedArg = this.capturedArg;
        Object captured = this.captured;

        switch (this.branch) {
            // Cancels the signal first, then hands the channel an O_2 built from its own o()
            // value.
            case 0:
                ((CancellationSignal) captured).cancel();
                W_2 channel = (b0_2) capturedArg;
                channel.m(new O_2(channel.o(), null, channel));
                return v1.i.c;

            case 1:
                // obj is the permission answer: true opens the port, and false reports the denial
                // through the service.
                if ((Boolean) obj) {
                    ((PttPortOpener) captured).open();
                } else {
                    AtomicInteger counter = JS8EngineService.counter;
                    JS8EngineService service = (JS8EngineService) capturedArg;
                    service.showError("USB permission denied for PTT Port.");
                }

                return v1.i.c;
            case 2:
                C_2 builder = (C_2) obj;
                J1.j_2.e("$this$navOptions", builder);
                // Sets both fields of the builder's a object to zero before the stop point below
                // is decided.
                N.s_2 anim = builder.a;
                anim.a = 0;
                anim.b = 0;
                g0.v_2 destination = (g0.v_2) captured;
                // The loop runs only for a g0.x_2 destination, and any other destination leaves d
                // and e as they are.
                if (destination instanceof g0.x_2) {
                    int destinationCompanion = g0.v_2.j;
                    // Walks the sequence that Q1.h.u0 yields for destination. If any element
                    // equals the b field of the controller's current f() destination, the builder
                    // is left unchanged.
                    Iterator it = Q1.h.u0(destination, g0.b_2.g).iterator();
                    while (true) {
                        boolean hasNext = it.hasNext();
                        z_2 controller = (z_2) capturedArg;
                        if (hasNext) {
                            g0.v_2 parent = (g0.v_2) it.next();
                            g0.v_2 current = controller.f();
                            if (J1.j_2.a(parent, current != null ? current.b : null)) {
                                break;
                            }
                        } else {
                            // Reached only when no element matched: d takes the id of the start
                            // destination found from controller.g(), and e is set to true.
                            int graphCompanion = g0.x_2.n;
                            int startId = NavHelper.findStartDestination(controller.g()).h_2;
                            builder.d = startId;
                            builder.e = true;
                            break;
                        }
                    }
                }
                return v1.i.c;
            case 3:
                g0.g_2 entry = (g0.g_2) obj;
                J1.j_2.e("backStackEntry", entry);
                g0.g_2 result = null;
                g0.v_2 entryDestination = entry.b;
                if (entryDestination == null) {
                    entryDestination = null;
                }
                // A null destination gives null, and so does a null result from navigator.c.
                if (entryDestination != null) {
                    Bundle args = entry.e();
                    B_2 options = (B_2) capturedArg;
                    L_2 navigator = (L_2) captured;
                    g0.v_2 navigated = navigator.c(entryDestination, args, options);
                    if (navigated != null) {
                        // Landing on the same destination keeps the original entry. A different
                        // one gets a new entry from b1.e_2.h, built with the arguments mapped
                        // through navigated.b.
                        if (navigated.equals(entryDestination)) {
                            result = entry;
                        } else {
                            g0.j_2 state = navigator.b();
                            Bundle entryArgs = entry.e();
                            Bundle navigatedArgs = navigated.b(entryArgs);
                            z_2 navController = state.h;
                            result = b1.e_2.h(navController.a, navigated, navigatedArgs, navController.h(), navController.o);
                        }
                    }
                }

                return result;
            case 4:
                String newName = (String) obj;
                J1.j_2.e("new", newName);
                a0.w_2 hostFragment = (a0.w_2) captured;
                Context context = hostFragment.R();
                String oldName = (String) capturedArg;

                // Only when the renamed configuration is the current one is it exported and the
                // stored "current" name switched to the new name. commit makes that write finish
                // before the file work below.
                String currentConfigName = Js8Util.getCurrentConfigName(context);
                if (J1.j_2.a(oldName, currentConfigName)) {
                    Js8Util.exportConfiguration(context);
                    SharedPreferences prefs = context.getSharedPreferences("js8_configurations", 0);
                    prefs.edit().putString("current", newName).commit();
                }
                File oldFile = Js8Util.getConfigFile(context, oldName);
                File newFile = Js8Util.getConfigFile(context, newName);
                // The new file gets the old file's text, read by A0.b_2.f0, or "{}" when the old
                // file does not exist, and the old file is then deleted.
                A0.b_2.s0(newFile, oldFile.exists() ? A0.b_2.f0(oldFile, R1.a_2.a) : "{}");
                oldFile.delete();
                return v1.i.c;

            case 5:
                MessageEntity message = (MessageEntity) obj;
                J1.j_2.e("m", message);
                MessageUtils messageUtils = MessageUtils.INSTANCE;
                boolean isStatus = MessageUtils.isStatusMessage(message);
                String conversationId = message.conversationId;
                // Status messages keep their id, and so do ids for which R1.r_2.T0 holds with "@".
                // Any other message is labelled with captured instead.
                if (!isStatus && !R1.r_2.T0(conversationId, "@", false)) {
                    conversationId = (String) captured;
                }
                SimpleDateFormat dateFormat = (SimpleDateFormat) capturedArg;
                String formattedDate = dateFormat.format(new Date(message.timestamp));
                String displayText = MessageUtils.displayText(message);
                // Builds "date, display text, conversation id, " with dates formatted by the
                // captured formatter, and appendAndBuild then adds the message text and "\n".
                StringBuilder sb = new StringBuilder();
                sb.append(formattedDate);
                sb.append(", ");
                sb.append(displayText);
                sb.append(", ");
                sb.append(conversationId);
                sb.append(", ");
                return StringUtils.appendAndBuild(message.text, "\n", sb);
            case 6:
                int page = ((Number) obj).intValue();
                ArrayList<String> arrayList = (ArrayList<String>) captured;
                Js8MainFragment fragment = (Js8MainFragment) capturedArg;
                // Highlights the chosen page before saving it in the static currentPage, which all
                // Js8MainFragment instances share.
                Js8MainFragment.highlightSelected(arrayList, fragment, page);
                Js8MainFragment.currentPage = page;
                return v1.i.c;
            case 7:
                float rawValue = ((Number) obj).floatValue();
                DisplayLayout displayLayout = (DisplayLayout) capturedArg;
                // Turns a raw value into one independent of scale and density, for example 300
                // with scale 1.5 and density 2.0 gives 100.0. A zero product gives infinity or NaN
                // under float division. update runs only after the callback has the value.
                Float scaled = rawValue / (displayLayout.container.getScaleX() * displayLayout.density);
                ((I1.l_2) captured).i(scaled);
                displayLayout.update();
                return v1.i.c;
            case 8:
                String newValue = (String) obj;
                J1.j_2.e("v", newValue);
                Js8SettingsFragment js8SettingsFragment = (Js8SettingsFragment) captured;
                PrefsStore prefsStore = js8SettingsFragment.draft;
                if (prefsStore == null) {
                    J1.j_2.h("draft");
                    throw null;
                }
                // Writes v into the draft under this row's field before refresh(true), so the
                // refresh sees the new value.
                prefsStore.write(((SettingRow) capturedArg).field, newValue);
                js8SettingsFragment.refresh(true);
                return v1.i.c;
            case 9:
                SharedPreferences sharedPreferences = (SharedPreferences) obj;
                J1.j_2.e("p", sharedPreferences);
                SettingsFactory settingsFactory = SettingsFactory.INSTANCE;
                String key = (String) captured;
                // getAll() lets a value of any stored type be fetched without knowing its type.
                // Booleans become "true" or "false", other values use toString, and a missing key
                // or a null value returns capturedArg.
                Object stored = sharedPreferences.getAll().get(key);
                if (stored != null) {
                    return stored instanceof Boolean ? String.valueOf(((Boolean) stored).booleanValue()) : stored.toString();
                }
                String fallback = (String) capturedArg;
                return fallback;
            case 10:
                List<Integer> list = (List<Integer>) obj;
                J1.j_2.e("loaded", list);
                LinearLayout linearLayout = (LinearLayout) captured;
                ColorPaletteEditor colorPaletteEditor = (ColorPaletteEditor) capturedArg;
                // A list of more than 256 colours is rejected with a long toast and the current
                // colours stay as they are. Otherwise the list replaces them and rebuild runs.
                if (list.size() > 256) {
                    Toast.makeText(linearLayout.getContext(), "Too many colours in palette.", 1).show();
                } else {
                    colorPaletteEditor.colors.clear();
                    colorPaletteEditor.colors.addAll(list);
                    colorPaletteEditor.rebuild();
                }
                return v1.i.c;
            case 11:
                int position = ((Number) obj).intValue();
                ArrayList paletteNames = (ArrayList) capturedArg;
                // position indexes the list of palette names, and a value outside it throws
                // IndexOutOfBoundsException.
                String selected = (String) paletteNames.get(position);
                WaterfallSettingsPanel waterfallSettingsPanel = (WaterfallSettingsPanel) captured;
                waterfallSettingsPanel.paletteName = selected;
                // paletteName is set before loadPalette runs. The name is then saved under
                // js8cfg_wf_palette and the labels are refreshed.
                waterfallSettingsPanel.colours = waterfallSettingsPanel.loadPalette();
                waterfallSettingsPanel.prefs.edit().putString("js8cfg_wf_palette", waterfallSettingsPanel.paletteName).apply();
                waterfallSettingsPanel.refreshLabels();
                return v1.i.c;
            default:
                // Stores the received id on the fragment. It then queues "MSG " plus capturedArg
                // under the fragment's callsign and sends a local ACTION_PROCESS_TX_QUEUE
                // broadcast.
                Long id = (Long) obj;
                ConversationFragment conversationFragment = (ConversationFragment) captured;
                conversationFragment.conversationId = id;

                Object recipient = capturedArg;
                String command = "MSG ".concat((String) recipient);
                TransmitViewModel transmitViewModel = conversationFragment.transmitViewModel;
                // When transmitViewModel is null, nothing is queued or broadcast and J1.j_2.h is
                // called instead.
                if (transmitViewModel != null) {
                    transmitViewModel.enqueue(command, conversationFragment.callsign, 0, false);
                    f0.c_2 localBroadcastManager = f0.c_2.a(conversationFragment.R());
                    localBroadcastManager.c(new Intent("com.garnedor.example.ACTION_PROCESS_TX_QUEUE"));
                } else {
                    J1.j_2.h("transmitViewModel");
                    throw null;
                }

                return v1.i.c;
        }
    }
}
