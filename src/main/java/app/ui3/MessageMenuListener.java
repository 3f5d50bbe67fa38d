/*
 * Dispatches taps from the JS8 screen's popup menus to actions on the main fragment, taking the
 * branch for the mode fixed by whichever constructor built the listener. Mode 0 serves a tapped
 * call or decode row. It uses the row's CallDetail for offset, submode and time-drift actions, and
 * the selected callsign for details, stored notes, directed commands and station-list edits. Mode
 * 2 serves the saved-message list, and mode 1 serves the controls menu, which clicks buttons,
 * moves focus and finally hands unknown ids to three callbacks in turn. Every action is keyed by a
 * numeric item id, so the ids used when a menu is built must fall in the ranges checked here.
 */
package app.ui3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.service.FragmentLambda;
import com.garnedor.example.service.JS8EngineService;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;

/**
 * Popup menu handler for Js8MainFragment; {@link #mode} selects the call/message
 * menu (0) or the controls menu (1).
 */
public final class MessageMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * The mode decides how the loosely typed fields below are cast in onMenuItemClick, so each
     * constructor must fill them with the types its branch expects.
     */
    public final int mode;
    public final Js8MainFragment fragment;
    /**
     * Holds the tapped row's CallDetail in mode 0 and the menu's anchor View in mode 1, and is
     * null in mode 2.
     */
    public final Object anchor;
    /**
     * Holds the selected callsign String in mode 0 and the first id callback in mode 1.
     */
    public final Object payload;
    /**
     * Holds the list of saved-message entries in modes 0 and 2 and the second id callback in mode
     * 1.
     */
    public final Serializable messages;
    /**
     * Holds the DecodeStore in mode 0 and the last id callback in mode 1.
     */
    public final Object extra;
    /**
     * Holds Pairs in both modes: mode 0 passes their second values as directed commands, and mode
     * 1 uses them as Views to focus.
     */
    public final List stations;
    /**
     * The call may be null; ids 1 to 4 then do nothing but are still reported as handled.
     */
    public MessageMenuListener(CallDetail call, Js8MainFragment fragment, String target, ArrayList messages, List stations, DecodeStore store) {
        this.mode = 0;
        this.anchor = call;
        this.fragment = fragment;
        this.payload = target;
        this.messages = messages;
        this.stations = stations;
        this.extra = store;
    }
    /**
     * For ids 15 to 18 to work, stations must hold at least four Pairs whose second values are
     * Views.
     */
    public MessageMenuListener(Js8MainFragment fragment, View anchor, List stations, FragmentLambda payload, RepeatPickerAction messages, RepeatPickerAction extra) {
        this.mode = 1;
        this.fragment = fragment;
        this.anchor = anchor;
        this.stations = stations;
        this.payload = payload;
        this.messages = messages;
        this.extra = extra;
    }
    /**
     * The saved-message menu (mode 2): ids below the list size pick a saved message, 9999 edits
     * the list, 9998 saves the typed text and ids from 10000 run the pending actions.
     */
    public MessageMenuListener(Js8MainFragment fragment, ArrayList messages, int kind) {
        this.mode = 2 + kind;
        this.fragment = fragment;
        this.messages = messages;
        this.anchor = null;
        this.payload = null;
        this.extra = null;
        this.stations = null;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {

        switch (this.mode) {
            case 2: {
                ArrayList saved = (ArrayList) this.messages;
                int id = item.getItemId();
                // Here the ids are list indices, so 0 picks the first entry; the entry is looked
                // up through getPreference and the result is passed to appendMessage.
                if (id >= 0 && id < saved.size()) {
                    this.fragment.appendMessage(this.fragment.getPreference((String) saved.get(id)), true, false);
                } else if (id == 9999) {
                    this.fragment.openPage("Saved Messages");
                } else if (id == 9998) {
                    this.fragment.saveMessages();
                } else if (10000 <= id && id < this.fragment.pendingActions.size() + 10000) {
                    this.fragment.onQuickMessageClick(id - 10000);
                } else {
                    // Returning false tells the popup that this listener did not handle the item.
                    return false;
                }
                return true;
            }
            case 0: {
                ArrayList messages = (ArrayList)this.messages;
                DecodeStore store = (DecodeStore)this.extra;
                int id = item.getItemId();
                CallDetail call = (CallDetail)this.anchor;
                // Ids 1 to 4 act on the tapped decode and need call; every other id works with the
                // selected callsign held in payload.
                if (id == 1) {
                    if (call != null) {
                        this.fragment.setTxOffset(call.offset);
                    }

                } else if (id == 4) {
                    if (call != null) {
                        SettingsController vm = this.fragment.offsetVm;
                        if (vm != null) {
                            vm.setFilterCenter(call.offset);
                        }
                    }

                } else if (id ==2) {
                    if (call != null) {
                        this.fragment.setTxSubmode(call.submode);
                    }
                } else if (id == 3) {
                    if (call != null) {
                        Context ctx = this.fragment.requireContext();
                        Intent intent = new Intent(this.fragment.requireContext(), JS8EngineService.class);
                        intent.setAction("com.garnedor.example.ACTION_SET_TIME_DRIFT");
                        // The drift is negated and scaled from seconds to milliseconds, so a drift
                        // of 0.25 s sends -250; the long cast drops any fraction of a millisecond.
                        intent.putExtra("time_drift_ms", -(long)(call.tdrift * 1000));
                        ctx.startService(intent);
                    }
                } else {
                    String selectedCall = (String) this.payload;
                    // Ids 10 and 11 pass selectedCall on without the null check that the later
                    // branches make.
                    if (id == 11) {
                        this.fragment.openCallDetail(selectedCall);

                    } else if (id == 10) {
                        this.fragment.openCallInfo(selectedCall);

                    } else if (id == 12) {
                        if (selectedCall != null) {
                            EditText input = new EditText(this.fragment.requireContext());
                            input.setInputType(135169);
                            input.setMinLines(3);
                            input.setFilters(new InputFilter[]{new InputFilterFactory(3)});
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.fragment.requireContext());
                            builder.setTitle("Message");
                            builder.setMessage("Store this message locally for " + selectedCall + ":");
                            builder.setView(input);
                            // The OK listener receives the input box, the fragment and the
                            // callsign; cancel passes no listener, so it only closes the dialog.
                            builder.setPositiveButton(android.R.string.ok, new MultiActionClickListener(input, this.fragment, selectedCall));
                            builder.setNegativeButton(android.R.string.cancel, null);
                            builder.show();
                        }

                    } else if (id == 999) {
                        this.fragment.openPage("Saved Messages");
                    } else if (id == 998) {
                        this.fragment.saveMessages();
                    } else if (4000 <= id && id < this.fragment.pendingActions.size() + 4000) {
                        this.fragment.onQuickMessageClick(id - 4000);
                    } else if (1000 <= id && id < messages.size() + 1000) {
                        Js8MainFragment fragment = this.fragment;
                        fragment.appendMessage(fragment.getPreference((String) messages.get(id - 1000)), true, false);
                    } else {
                        List stations = this.stations;
                        // The second value of each Pair is passed to sendDirectedCommand, so 2001
                        // sends the second Pair's value to the selected callsign.
                        if (2000 <= id && id < stations.size() + 2000) {
                            if (selectedCall != null) {
                                this.fragment.sendDirectedCommand(selectedCall, (String) ((Pair) stations.get(id - 2000)).getSecond());
                            }
                        } else if (id == 22) {
                            if (selectedCall != null) {
                                this.fragment.insertTypedText(selectedCall);
                            }

                        } else if (id == 23) {
                            this.fragment.clearSelection();

                        } else if (id == 30) {
                            EditText input = new EditText(this.fragment.requireContext());
                            input.setSingleLine(true);
                            input.setInputType(4097);
                            input.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.fragment.requireContext());
                            builder.setTitle("Add New Station or Group");
                            builder.setMessage("Station or Group Callsign:");
                            builder.setView(input);
                            // EntryClickListener gets kind 0 here and kind 1 in the controls
                            // menu's offset dialog.
                            builder.setPositiveButton(android.R.string.ok, new EntryClickListener(input, this.fragment, 0));
                            builder.setNegativeButton(android.R.string.cancel, null);
                            builder.show();

                        } else if (id == 31) {
                            if (selectedCall != null) {
                                SharedPreferences preferences = this.fragment.getPrefs();
                                // @ALLCALL is handled by setting a preference flag instead of
                                // editing a list. Other names starting with @ are edited in the
                                // comma list stored in my_groups, and anything else is removed
                                // from the activity store's callsigns.
                                if (selectedCall.equals("@ALLCALL")) {
                                    preferences.edit().putBoolean("js8cfg_avoid_allcall", true).apply();
                                } else if (StringsKt.startsWith(selectedCall, "@", false)) {
                                    // Drop the group from the saved group list
                                    String pref = preferences.getString("my_groups", "");
                                    // Trace: "@A, @B," splits into "@A", " @B" and "". Trimming,
                                    // dropping blanks and dropping any case-insensitive match of
                                    // "@b" leaves only "@A", which is written back.
                                    Iterable prefItems = StringsKt.split(pref != null ? pref : "", new char[]{','}, false, 0);
                                    ArrayList rawItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(prefItems, 10));
                                    for (String prefItem : (Iterable<String>) prefItems) {
                                        rawItems.add(StringsKt.trim(prefItem).toString());
                                    }

                                    ArrayList targets = new ArrayList<>();
                                    int size = rawItems.size();
                                    for (int index = 0; index < size; index++) {
                                        String group = (String) rawItems.get(index);
                                        if (group.length() > 0 && !group.equalsIgnoreCase(selectedCall)) {
                                            targets.add(group);
                                        }
                                    }

                                    // A limit of -1 means joinToString never truncates, so the
                                    // "..." marker never appears.
                                    preferences.edit().putString("my_groups", CollectionsKt.joinToString(targets, ",", "", "", -1, "...", null)).apply();
                                } else {
                                    this.fragment.activityVm.activityStore.callsigns.remove(selectedCall);
                                }

                                // Selection is cleared and the activity view refreshed for all
                                // three kinds of removal.
                                this.fragment.clearSelection();
                                this.fragment.activityVm.refresh();
                            }

                        } else if (id == 32) {
                            if (selectedCall != null) {
                                SharedPreferences preferences = this.fragment.getPrefs();
                                // A missing stored value is treated as an empty list.
                                String stationLabel = preferences.getString("", "");
                                Iterable stationLabelItems = StringsKt.split(stationLabel != null ? stationLabel : "", new char[]{','}, false, 0);
                                ArrayList trimmed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stationLabelItems, 10));
                                for (String labelItem : (Iterable<String>) stationLabelItems) {
                                    trimmed.add(StringsKt.trim(labelItem).toString());
                                }

                                ArrayList collections = new ArrayList<>();
                                int size = trimmed.size();
                                for (int index = 0; index < size; index++) {
                                    Object element = trimmed.get(index);
                                    if (((String) element).length() > 0) {
                                        collections.add(element);
                                    }
                                }

                                // Append the callsign only when it is not listed yet
                                boolean isPresent = false;
                                for (Object entry : collections) {
                                    if (StringsKt.equals((String) entry, selectedCall, true)) {
                                        isPresent = true;
                                        break;
                                    }
                                }

                                // When the callsign is already present, nothing is written and the
                                // stored text keeps any blanks. Otherwise the list is rewritten
                                // without blanks, with the callsign appended as given. E.g.
                                // "K1AB,,W2X" plus w2x writes nothing, while plus N3Y writes
                                // "K1AB,W2X,N3Y".
                                if (!isPresent) {
                                    preferences.edit().putString("", CollectionsKt.joinToString(CollectionsKt.plus(collections, selectedCall), ",", "", "", -1, "...", null)).apply();
                                }

                                this.fragment.activityVm.refresh();
                            }

                        } else if (id == 40) {
                            // This clears the DecodeStore handed to the constructor, whereas
                            // controls id 13 clears the activity store.
                            store.clearCalls();
                            this.fragment.clearSelection();
                            this.fragment.activityVm.refresh();

                        } else {
                            // Only id 41 is left to match; any other id is reported as unhandled.
                            if (id != 41) {
                                return false;
                            }

                            this.fragment.confirmClearActivity();
                        }
                    }
                }
                // Every matched id reports handled, including those whose null check skipped the
                // action.
                return true;
            }
            default: {
                // Every mode other than 0 and 2 lands here and uses the View anchor, the three
                // callbacks and the View Pairs.
                View view = (View)this.anchor;
                FragmentLambda isCommand = (FragmentLambda)this.payload;
                RepeatPickerAction onMonitorClick = (RepeatPickerAction)this.messages;
                RepeatPickerAction onSwitchMerge = (RepeatPickerAction)this.extra;
                switch (item.getItemId()) {
                    case 1:
                        this.fragment.btnRx.performClick();
                        break;
                    case 2:
                        this.fragment.btnTx.performClick();
                        break;
                    case 3:
                        // This clicks a child of the anchor View looked up by its resource id.
                        view.findViewById(2131362075).performClick();
                        break;
                    case 4:
                        view.findViewById(2131362077).performClick();
                        break;
                    case 8: {
                        EditText input = new EditText(this.fragment.requireContext());
                        input.setSingleLine(true);
                        input.setInputType(2);
                        // The dialog is prefilled with the current offset truncated to whole
                        // hertz, e.g. 1523.7 becomes 1523, and the text is selected so typing
                        // replaces it.
                        input.setText(String.valueOf((int) this.fragment.monitorVm.getTxOffsetHz()));
                        input.selectAll();
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.fragment.requireContext());
                        builder.setTitle("Set Frequency Offset");
                        builder.setMessage("Offset in Hz:");
                        builder.setView(input);
                        builder.setPositiveButton(android.R.string.ok, new EntryClickListener(input, this.fragment, 1));
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.show();
                        break;
                    }
                    case 15:
                    case 16:
                    case 17:
                    case 18: {
                        // Move focus to the chosen view, showing the keyboard for the typing box
                        View target = (View) ((Pair) this.stations.get(item.getItemId() - 15)).getSecond();
                        target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()));
                        target.requestFocus();
                        TextView typingBox = this.fragment.typingBox;
                        // The keyboard is requested only when the target is the typing box and
                        // that box allows showing it on focus.
                        if (target == typingBox && typingBox.getShowSoftInputOnFocus()) {
                            InputMethodManager imm = this.fragment.requireContext().getSystemService(InputMethodManager.class);
                            if (imm != null) {
                                imm.showSoftInput(this.fragment.typingBox, 1);
                            }
                        }
                        break;
                    }
                    case 10:
                        this.fragment.clearActivity();
                        break;
                    case 11:
                        this.fragment.activityVm.activityStore.clearBand();
                        this.fragment.clearSelection();
                        this.fragment.activityVm.refresh();
                        break;
                    case 12:
                        this.fragment.clearTyping();
                        break;
                    case 13:
                        this.fragment.activityVm.activityStore.clearCalls();
                        this.fragment.clearSelection();
                        this.fragment.activityVm.refresh();
                        break;
                    default:
                        // Unknown ids go to isCommand, then onMonitorClick, then onSwitchMerge,
                        // each tried only when the previous one returned false; the result of
                        // onSwitchMerge is ignored.
                        if (!(Boolean)isCommand.invoke(item.getItemId())) {
                            Boolean isTransmitted = (Boolean)onMonitorClick.invoke(item.getItemId());
                            if (!isTransmitted) {
                                onSwitchMerge.invoke(item.getItemId());
                            }
                        }
                }

                // The controls menu reports every id as handled, even one that no callback took.
                return true;
            }
        }
    }
}
