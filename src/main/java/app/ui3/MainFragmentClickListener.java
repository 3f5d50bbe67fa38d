/*
 * Dispatches clicks from the main JS8 screen's buttons: one class serves every button, and the
 * action code fixed at construction picks which branch of onClick runs against the shared
 * fragment. Branches read and write the fragment's preferences, consult the monitor and transmit
 * view models, build popup menus, or send action intents to JS8EngineService. No state is kept
 * here beyond the two final fields, so one instance per button is enough and the branches never
 * affect each other.
 */
package app.ui3;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import app.data.messages.MessageEntity;
import app.ui4.MonitorViewModel;
import app.ui4.TransmitViewModel;
import app.state.FragmentRegistry;
import com.garnedor.example.js8ui.Js8InboxList;
import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.service.FragmentLambda;
import com.garnedor.example.service.JS8EngineService;
import model.EngineState;
import model.MonitorState;
import model.TxState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.core.view.MenuCompat;

/** Click handler for buttons in the main fragment layout. */
public final class MainFragmentClickListener implements View.OnClickListener {
  /**
   * Selects the branch in onClick; codes 0 to 24 have their own branches and any other value falls
   * to the default branch.
   */
  public final int action;
  public final Js8MainFragment fragment;

  public MainFragmentClickListener(Js8MainFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    switch (this.action) {
      // Start or stop listening, ignored while transmitting. A null status counts as not running,
      // so a press before any status has arrived starts listening; RUNNING or STARTING instead
      // ends the session and sends ACTION_STOP to the service.
      case 0: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        TransmitViewModel transmitVm = fragment.transmitVm;
        if (transmitVm == null) {
          Intrinsics.throwUninitializedPropertyAccessException("transmitVm");
          throw null;
        }
        if (transmitVm.state.getValue() != TxState.TRANSMITTING) {
          MonitorViewModel monitorVm = fragment.monitorVm;
          if (monitorVm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("monitorVm");
            throw null;
          }
          MonitorState status = monitorVm.status.getValue();
          EngineState engineState;
          if (status != null) {
            engineState = status.state;
          } else {
            engineState = null;
          }
          if (engineState != EngineState.RUNNING
              && engineState != EngineState.STARTING) {
            fragment.startListening();
          } else {
            MonitorViewModel sessionVm = fragment.monitorVm;
            if (sessionVm == null) {
              Intrinsics.throwUninitializedPropertyAccessException("monitorVm");
              throw null;
            }
            sessionVm.stopSession();
            Context context = fragment.requireContext();
            Intent stopIntent =
                new Intent(fragment.requireContext(), JS8EngineService.class).setAction("com.garnedor.example.ACTION_STOP");
            context.startService(stopIntent);
          }
        }
        break;
      }
      // Opens the fragment's menu anchored at the clicked view.
      case 1: {
        int page = Js8MainFragment.currentPage;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNull(view);
        fragment.onMenuButtonClick(view);
        break;
      }
      // Transmit-enable toggle. The preference defaults to true, so an unset key reads as enabled
      // and the first press disables it. The view's activated flag mirrors the new value, enabling
      // calls onTxEnabled, disabling calls haltTx, and refreshTxState runs in both cases.
      case 2: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        boolean wasEnabled = fragment.getBooleanPref(true, "js8cfg_tx_enabled");
        boolean enabled = !wasEnabled;
        fragment.prefs().edit().putBoolean("js8cfg_tx_enabled", enabled).apply();
        view.setActivated(enabled);
        if (!wasEnabled) {
          fragment.onTxEnabled();
        } else {
          fragment.haltTx();
        }
        fragment.refreshTxState();
        break;
      }
      // Same toggle pattern for psk_reporter with default true, but nothing else is notified.
      case 3: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        boolean enabled = !fragment.getBooleanPref(true, "psk_reporter");
        fragment.prefs().edit().putBoolean("psk_reporter", enabled).apply();
        view.setActivated(enabled);
        break;
      }
      case 4: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.showCallsignDetails(fragment.selectedCall);
        break;
      }
      // Tune toggle: the view's own activated flag holds the state, flipped and sent as tune_on.
      // The TX frequency goes under tx_freq_hz as a double on both the on and the off press.
      case 5: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        boolean tuneOn = !view.isActivated();
        view.setActivated(tuneOn);
        Context context = fragment.requireContext();
        Intent intent = new Intent(fragment.requireContext(), JS8EngineService.class);
        intent.setAction("com.garnedor.example.ACTION_TUNE");
        intent.putExtra("tune_on", tuneOn);
        MonitorViewModel monitorVm = fragment.monitorVm;
        if (monitorVm == null) {
          Intrinsics.throwUninitializedPropertyAccessException("monitorVm");
          throw null;
        }
        intent.putExtra("tx_freq_hz", (double) monitorVm.getTxOffsetHz());
        context.startService(intent);
        break;
      }
      // Asks the service to read the rig only when not transmitting; while transmitting the press
      // is ignored.
      case 6: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        TransmitViewModel transmitVm = fragment.transmitVm;
        if (transmitVm == null) {
          Intrinsics.throwUninitializedPropertyAccessException("transmitVm");
          throw null;
        }
        if (transmitVm.state.getValue() != TxState.TRANSMITTING) {
          fragment.requireContext().startService(new Intent(fragment.requireContext(), JS8EngineService.class)
              .setAction("com.garnedor.example.ACTION_READ_RIG"));
        }
        break;
      }
      case 7: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.openSettings("General");
        break;
      }
      // Cases 8 and 10 navigate to the same destination with no arguments.
      case 8: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.navigateTo(2131362351, null);
        break;
      }
      // Popup whose items come from populateMenu; the FragmentLambda it returns is wrapped so the
      // menu's item clicks reach it.
      case 9: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNull(view);
        PopupMenu popup = fragment.createPopupMenu(view);
        Menu menu = popup.getMenu();
        Intrinsics.checkNotNullExpressionValue(menu, "getMenu(...)");
        FragmentLambda handler = fragment.populateMenu(0, menu);
        popup.setOnMenuItemClickListener(item -> (Boolean) handler.invoke(item.getItemId()));
        popup.show();
        break;
      }
      case 10: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.navigateTo(2131362351, null);
        break;
      }
      // Heartbeat: an interval of zero or less (default 30) means no automatic mode, so auto is
      // forced off and one heartbeat is sent now. With a positive interval the press flips auto
      // from FragmentRegistry.heartbeatOn, e.g. true leads to setAutoHeartbeat(false).
      case 11: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (fragment.getIntPref(30, "heartbeat_interval") <= 0) {
          fragment.setAutoHeartbeat(false);
          fragment.sendHeartbeat();
        } else {
          fragment.setAutoHeartbeat(!FragmentRegistry.heartbeatTimerOn);
        }
        break;
      }
      // Saved-message menu: item ids equal positions in savedMessages, the fixed items use 9999
      // and 9998, and quick replies start at 10000. With three saved messages and two quick
      // replies the ids are 0, 1, 2, 9999, 9998, 10000 and 10001.
      case 12: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNull(view);
        ArrayList savedMessages = fragment.loadSavedMessages();
        PopupMenu popup = fragment.createPopupMenu(view);
        int size = savedMessages.size();
        int index = 0;
        int position = 0;
        while (position < size) {
          Object item = savedMessages.get(position);
          position++;
          int next = index + 1;
          if (index < 0) {
            CollectionsKt.throwIndexOverflow();
            throw null;
          }
          String message = (String) item;
          // The label shows the message after expandMacros, while the list handed to the listener
          // keeps the unexpanded text.
          popup.getMenu().add(0, index, index, fragment.expandMacros(message));
          index = next;
        }
        popup.getMenu().add(0, 9999, 9999, "Edit Saved Messages");
        // Uses order 9999 like the edit item, so both sort after the saved messages; its enabled
        // state follows R1.r_2.P0 on the typing box text.
        MenuItem saveItem = popup.getMenu().add(0, 9998, 9999, "Save Current Message");
        EditText typingBox = fragment.typingBox;
        if (typingBox == null) {
          Intrinsics.throwUninitializedPropertyAccessException("typingBox");
          throw null;
        }
        Editable text = typingBox.getText();
        Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
        saveItem.setEnabled(!StringsKt.isBlank(text));
        Iterator iterator = fragment.pendingActions.iterator();
        int replyIndex = 0;
        while (iterator.hasNext()) {
          Object entry = iterator.next();
          int nextReply = replyIndex + 1;
          if (replyIndex < 0) {
            CollectionsKt.throwIndexOverflow();
            throw null;
          }
          // Only the a component of each quick-reply entry is used, as the label.
          String label = (String) ((Pair) entry).getFirst();
          Menu menu = popup.getMenu();
          // Quick replies use item ids starting at 10000.
          replyIndex += 10000;
          menu.add(0, replyIndex, replyIndex, label);
          replyIndex = nextReply;
        }
        popup.setOnMenuItemClickListener(new MessageMenuListener(fragment, savedMessages, 0));
        popup.show();
        break;
      }
      // Command menu for the selected call; with no call selected the press does nothing. Each
      // item's id and order equal its index in commands, its group comes from groupFor, and it is
      // disabled when isCommandEnabled rejects that call and command.
      case 13: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNull(view);
        String call = fragment.selectedCall;
        if (call != null) {
          List commands = fragment.commandsFor(call);
          PopupMenu popup = fragment.createPopupMenu(view);
          MenuCompat.setGroupDividerEnabled(popup.getMenu(), true);
          int index = 0;
          for (Object entry : commands) {
            int next = index + 1;
            if (index < 0) {
              CollectionsKt.throwIndexOverflow();
              throw null;
            }
            Pair pair = (Pair) entry;
            String label = (String) pair.getFirst();
            String command = (String) pair.getSecond();
            popup.getMenu().add(Js8MainFragment.groupFor(index), index, index, label)
                .setEnabled(fragment.isCommandEnabled(call, command));
            index = next;
          }
          popup.setOnMenuItemClickListener(new PopupMenuClickHandler(fragment, call, commands, 1));
          popup.show();
        }
        break;
      }
      case 14: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.clearTypingBox();
        break;
      }
      case 15: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.sendTypedMessage();
        break;
      }
      case 16: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.haltTx();
        break;
      }
      // Reply to the row selected in inboxList: the first message whose id, as a string, equals
      // the row id is used. With no list, no selection or no match, nothing is sent.
      case 17: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Js8InboxList inboxList = fragment.inboxList;
        if (inboxList != null) {
          String selectedRowId = inboxList.getSelectedRowId();
          if (selectedRowId != null) {
            Object found = null;
            Iterator iterator = ((Iterable) fragment.lastSelection).iterator();
            while (iterator.hasNext()) {
              Object candidate = iterator.next();
              if (Intrinsics.areEqual(String.valueOf(((MessageEntity) candidate).id), selectedRowId)) {
                found = candidate;
                break;
              }
            }
            MessageEntity message = (MessageEntity) found;
            if (message == null) {
              break;
            }
            // The reply text comes from a view found by id under fragment.S(), not from typingBox.
            String replyText = ((EditText) fragment.requireView().findViewById(2131362099)).getText().toString();
            fragment.sendText(ReplyFormatter.buildReply(message, replyText), false, false);
          }
        }
        break;
      }
      // CQ: with an interval of zero or less (default 0) one CQ is sent; a positive interval flips
      // automatic CQ from FragmentRegistry.cqOn.
      case 18: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (fragment.getIntPref(0, "js8cfg_cq_interval") <= 0) {
          fragment.sendCq(false);
        } else {
          fragment.setAutoCq(!FragmentRegistry.cqTimerOn);
        }
        break;
      }
      // Sends the stored reply preference (default "HW CPY?") after the selected call; a stored
      // null is expanded as an empty string. Nothing is sent without a selected call.
      case 19: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        String call = fragment.selectedCall;
        if (call != null) {
          String reply = fragment.prefs().getString("js8cfg_reply_message", "HW CPY?");
          fragment.sendText(
              call + " " + fragment.expandMacros(reply != null ? reply : ""), true, false);
        }
        break;
      }
      // The SNR report is sent only when the selected call has an entry in
      // activityVm.stations.byCall; its snr goes through SnrFormat.format.
      case 20: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        String call = fragment.selectedCall;
        if (call != null) {
          ActivityViewModel activityVm = fragment.activityVm;
          if (activityVm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activityVm");
            throw null;
          }
          CallDetail station = activityVm.activityStore.calls.get(call);
          if (station != null) {
            fragment.sendText(call + " SNR " + SnrFormat.format(station.snr), true, false);
          }
        }
        break;
      }
      // A null stored value becomes an empty string, and the INFO text is sent only when R1.r_2.P0
      // returns false for it.
      case 21: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        String info = "";
        String stored = fragment.prefs().getString("my_info", "");
        if (stored != null) {
          info = stored;
        }
        if (!StringsKt.isBlank(info)) {
          fragment.sendText("INFO ".concat(fragment.expandMacros(info)), true, false);
        }
        break;
      }
      // Same as the INFO branch, for my_status with a STATUS prefix.
      case 22: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        String status = "";
        String stored = fragment.prefs().getString("my_status", "");
        if (stored != null) {
          status = stored;
        }
        if (!StringsKt.isBlank(status)) {
          fragment.sendText("STATUS ".concat(fragment.expandMacros(status)), true, false);
        }
        break;
      }
      // Moves the frequency up by 250; the next branch moves it down by the same step.
      case 23: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.shiftFrequency(250L);
        break;
      }
      case 24: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.shiftFrequency(-250L);
        break;
      }
      // Any other action code flips the boolean preference keyed by the a component of
      // ToggleBar.OPTIONS entry 4, treating an unset key as true, then refreshes the toggle bar if
      // present and the layout.
      default: {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        String key = (String) ((Pair) ToggleBar.OPTIONS.get(4)).getFirst();
        fragment.prefs().edit().putBoolean(key, !fragment.prefs().getBoolean(key, true)).apply();
        ToggleBar toggleBar = fragment.toggleBar;
        if (toggleBar != null) {
          toggleBar.refresh();
        }
        fragment.refreshLayout();
        break;
      }
    }
  }
}
