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

import kotlin.text.StringsKt;

import kotlin.text.Charsets;

import kotlin.io.FilesKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlinx.coroutines.Job;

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

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;
import androidx.navigation.NavOptionsBuilder;
import androidx.navigation.Navigator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class UiSuspendLambda extends Lambda implements Function1 {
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
    public UiSuspendLambda(Function1 onScaled, DisplayLayout displayLayout) {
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
    @Override // Function1
    public final Object invoke(Object obj) {
        Object capturedArg = this.capturedArg;
        Object captured = this.captured;

        switch (this.branch) {
            // Cancels the signal first, then the job.
            case 0:
                ((CancellationSignal) captured).cancel();
                ((Job) capturedArg).cancel(null);
                return Unit.INSTANCE;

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

                return Unit.INSTANCE;
            case 2:
                NavOptionsBuilder builder = (NavOptionsBuilder) obj;
                Intrinsics.checkNotNullParameter(builder, "$this$navOptions");
                // Sets the enter and exit animations to zero before the stop point below is decided.
                builder.anim(anim -> {
                    anim.setEnter(0);
                    anim.setExit(0);
                    return Unit.INSTANCE;
                });
                NavDestination destination = (NavDestination) captured;
                // The loop runs only for a NavGraph destination, and any other destination leaves
                // popUpTo as it is.
                if (destination instanceof NavGraph) {
                    NavDestination.Companion destinationCompanion = NavDestination.Companion;
                    // Walks the hierarchy of destination. If any element equals the parent of the
                    // controller's current destination, the builder is left unchanged.
                    Iterator it = NavDestination.getHierarchy(destination).iterator();
                    while (true) {
                        boolean hasNext = it.hasNext();
                        NavController controller = (NavController) capturedArg;
                        if (hasNext) {
                            NavDestination parent = (NavDestination) it.next();
                            NavDestination current = controller.getCurrentDestination();
                            if (Intrinsics.areEqual(parent, current != null ? current.getParent() : null)) {
                                break;
                            }
                        } else {
                            // Reached only when no element matched: pops up to the start destination
                            // of the controller's graph, inclusive.
                            NavGraph.Companion graphCompanion = NavGraph.Companion;
                            int startId = graphCompanion.findStartDestination(controller.getGraph()).getId();
                            builder.popUpTo(startId, popUpTo -> {
                                popUpTo.setInclusive(true);
                                return Unit.INSTANCE;
                            });
                            break;
                        }
                    }
                }
                return Unit.INSTANCE;
            case 3:
                NavBackStackEntry entry = (NavBackStackEntry) obj;
                Intrinsics.checkNotNullParameter(entry, "backStackEntry");
                NavBackStackEntry result = null;
                NavDestination entryDestination = entry.getDestination();
                if (entryDestination == null) {
                    entryDestination = null;
                }
                // A null destination gives null, and so does a null result from navigator.c.
                if (entryDestination != null) {
                    Bundle args = entry.getArguments();
                    NavOptions options = (NavOptions) capturedArg;
                    Navigator navigator = (Navigator) captured;
                    NavDestination navigated = navigator.navigate(entryDestination, args, options, null);
                    if (navigated != null) {
                        // Landing on the same destination keeps the original entry. A different
                        // one gets a new entry from b1.e_2.h, built with the arguments mapped
                        // through navigated.b.
                        if (navigated.equals(entryDestination)) {
                            result = entry;
                        } else {
                            Bundle entryArgs = entry.getArguments();
                            Bundle navigatedArgs = navigated.addInDefaultArgs(entryArgs);
                            result = navigator.getState().createBackStackEntry(navigated, navigatedArgs);
                        }
                    }
                }

                return result;
            case 4:
                String newName = (String) obj;
                Intrinsics.checkNotNullParameter(newName, "new");
                Fragment hostFragment = (Fragment) captured;
                Context context = hostFragment.requireContext();
                String oldName = (String) capturedArg;

                // Only when the renamed configuration is the current one is it exported and the
                // stored "current" name switched to the new name. commit makes that write finish
                // before the file work below.
                String currentConfigName = Js8Util.getCurrentConfigName(context);
                if (Intrinsics.areEqual(oldName, currentConfigName)) {
                    Js8Util.exportConfiguration(context);
                    SharedPreferences prefs = context.getSharedPreferences("js8_configurations", 0);
                    prefs.edit().putString("current", newName).commit();
                }
                File oldFile = Js8Util.getConfigFile(context, oldName);
                File newFile = Js8Util.getConfigFile(context, newName);
                // The new file gets the old file's text, read by A0.b_2.f0, or "{}" when the old
                // file does not exist, and the old file is then deleted.
                FilesKt.writeText(newFile, oldFile.exists() ? FilesKt.readText(oldFile, Charsets.UTF_8) : "{}", Charsets.UTF_8);
                oldFile.delete();
                return Unit.INSTANCE;

            case 5:
                MessageEntity message = (MessageEntity) obj;
                Intrinsics.checkNotNullParameter(message, "m");
                MessageUtils messageUtils = MessageUtils.INSTANCE;
                boolean isStatus = MessageUtils.isStatusMessage(message);
                String conversationId = message.conversationId;
                // Status messages keep their id, and so do ids for which R1.r_2.T0 holds with "@".
                // Any other message is labelled with captured instead.
                if (!isStatus && !StringsKt.startsWith(conversationId, "@", false)) {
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
                return Unit.INSTANCE;
            case 7:
                float rawValue = ((Number) obj).floatValue();
                DisplayLayout displayLayout = (DisplayLayout) capturedArg;
                // Turns a raw value into one independent of scale and density, for example 300
                // with scale 1.5 and density 2.0 gives 100.0. A zero product gives infinity or NaN
                // under float division. update runs only after the callback has the value.
                Float scaled = rawValue / (displayLayout.container.getScaleX() * displayLayout.density);
                ((Function1) captured).invoke(scaled);
                displayLayout.update();
                return Unit.INSTANCE;
            case 8:
                String newValue = (String) obj;
                Intrinsics.checkNotNullParameter(newValue, "v");
                Js8SettingsFragment js8SettingsFragment = (Js8SettingsFragment) captured;
                PrefsStore prefsStore = js8SettingsFragment.draft;
                if (prefsStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("draft");
                    throw null;
                }
                // Writes v into the draft under this row's field before refresh(true), so the
                // refresh sees the new value.
                prefsStore.write(((SettingRow) capturedArg).field, newValue);
                js8SettingsFragment.refresh(true);
                return Unit.INSTANCE;
            case 9:
                SharedPreferences sharedPreferences = (SharedPreferences) obj;
                Intrinsics.checkNotNullParameter(sharedPreferences, "p");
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
                Intrinsics.checkNotNullParameter(list, "loaded");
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
                return Unit.INSTANCE;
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
                return Unit.INSTANCE;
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
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(conversationFragment.requireContext());
                    localBroadcastManager.sendBroadcast(new Intent("com.garnedor.example.ACTION_PROCESS_TX_QUEUE"));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("transmitViewModel");
                    throw null;
                }

                return Unit.INSTANCE;
        }
    }
}
