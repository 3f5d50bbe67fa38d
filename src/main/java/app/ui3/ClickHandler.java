/*
 * Routes one-argument callbacks from Js8MainFragment to the handler picked by kind, and each
 * handler updates that fragment's views, preferences and view models. The callers pass settings
 * values, engine status, transmission state, message lists, table rows or anchor views, and the
 * argument type must match the kind or the cast at the top of the case throws ClassCastException.
 * Some handlers refresh the screen from engine and radio state. Others rebuild activity data: the
 * inbox rows and call entries from unread messages, or stored decode offsets after a TX offset
 * change. The rest build popup menus whose item ids are read by MainMenuListener or
 * ControlMenuListener. A handler that needs a view or view model still unset stops at a J1.j_2.h
 * call followed by throw null instead of continuing.
 */
package app.ui3;

import androidx.core.view.MenuCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.style.StrikethroughSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnedor.example.R;
import com.garnedor.example.js8ui.Js8InboxList;
import com.garnedor.example.js8ui.Js8LevelMeterView;
import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8TableView;
import com.garnedor.example.service.FragmentLambda;
import com.garnedor.example.service.JS8EngineService;

import app.data.messages.MessageEntity;
import app.ui4.MonitorViewModel;
import model.EngineState;
import model.MonitorState;
import model.SpectrumData;
import model.TxState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One-argument callback used by {@link Js8MainFragment}; {@link #kind} selects which handler runs.
 */
public final class ClickHandler extends Lambda implements Function1 {
    /**
     * Picks the branch of i. Values 0 through 28 have their own case, and any other value falls to
     * the default, which opens the mode menu. It is fixed at construction, so one instance always
     * runs the same handler.
     */
    public final int kind;
    /**
     * Shared target of every handler. Its fields are read and written directly, and several
     * handlers need its views or view models to be set before they are called.
     */
    public final Js8MainFragment fragment;

    public ClickHandler(Js8MainFragment js8MainFragment, int kind) {
        super(1);
        this.kind = kind;
        this.fragment = js8MainFragment;
    }

    // Adds a checkable item bound to one of the visibility preferences
    public static final void addVisibilityItem(Menu menu, Js8MainFragment js8MainFragment, int groupId, int order, int index) {
        // The entry at index in RepeatPickerAction.visibilityPrefs supplies the pair: its a field
        // is the preference key and its b field the item title. The item id is index + 10, so
        // indexes 0 through 5 give ids 10 through 15, and callers must keep their own ids out of
        // that range.
        Pair pair = (Pair) RepeatPickerAction.visibilityPrefs.get(index);
        String key = (String) pair.getFirst();
        MenuItem add = menu.add(groupId, index + 10, order, (String) pair.getSecond());
        add.setCheckable(true);
        int page = Js8MainFragment.currentPage;
        int checked = 1;
        // A preference that was never written counts as checked, because getBoolean is given true
        // as its default.
        if (!js8MainFragment.getPrefs().getBoolean(key, true)) {
            checked = 0;
        }
        add.setChecked(checked != 0);
    }

    /**
     * The cast applied to obj depends on kind. Number is used for 0, 1, 10, 11, 12 and 15, View
     * for the menu and navigation kinds, List for 9 and 26, and a specific model type for the
     * others. Every branch that completes returns v1.i.c.
     */
    @Override
    public final Object invoke(Object obj) {
        boolean z = false;
        String textValue = "";
        switch (this.kind) {
            case 0: {
                int intValue = ((Number) obj).intValue();
                int page = Js8MainFragment.currentPage;
                Js8MainFragment js8MainFragment = this.fragment;
                // Stored as an int under js8cfg_cq_interval. A positive value such as 300 makes
                // the CQ interval timer available, while 0 or a negative value marks it
                // unavailable.
                js8MainFragment.getPrefs().edit().putInt("js8cfg_cq_interval", intValue).apply();
                if (intValue > 0) {
                    z = true;
                }
                js8MainFragment.setCqIntervalTimerAvailable(z);
                return Unit.INSTANCE;
            }
            case 1: {
                int intValue = ((Number) obj).intValue();
                int page = Js8MainFragment.currentPage;
                Js8MainFragment js8MainFragment = this.fragment;
                // Unlike the CQ interval, the heartbeat interval is written as a String, so
                // readers of heartbeat_interval must parse it. Zero or less marks the heartbeat
                // timer unavailable.
                js8MainFragment.getPrefs().edit().putString("heartbeat_interval", String.valueOf(intValue)).apply();
                if (intValue > 0) {
                    z = true;
                }
                js8MainFragment.setHeartbeatTimerAvailable(z);
                return Unit.INSTANCE;
            }
            case 2: {
                // The Integer itself is never read: any emission triggers the same refresh.
                Integer updated = (Integer) obj;
                Js8MainFragment js8MainFragment = this.fragment;
                // Tables are redrawn immediately only while hasLoaded is false. After that the
                // redraw is deferred by setting hasPendingSync, the same pattern kind 9 uses at
                // its end.
                if (!js8MainFragment.hasLoaded) {
                    js8MainFragment.refreshTables();
                } else {
                    js8MainFragment.hasPendingSync = true;
                }
                View toolbar;
                // When F_3 is null, both the toolbar invalidation and the label update are skipped
                // without error.
                View fragmentView = js8MainFragment.getView();
                if (fragmentView != null && (toolbar = fragmentView.findViewById(R.id.toolbar)) != null) {
                    toolbar.invalidate();
                }
                View fragmentView2 = js8MainFragment.getView();
                TextView textView = fragmentView2 != null ? (TextView) fragmentView2.findViewById(R.id.txtLastTx) : null;
                if (textView != null) {
                    ActivityViewModel activityViewModel = js8MainFragment.activityVm;
                    if (activityViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                        throw null;
                    }
                    String lastTx;
                    // The label is "Last Tx: " followed by activityVm.selectedBand. An empty
                    // selectedBand produces an empty label rather than a bare prefix.
                    if (activityViewModel.selectedBand.length() <= 0) {
                        lastTx = null;
                    } else {
                        lastTx = activityViewModel.selectedBand;
                    }
                    String label;
                    if (lastTx != null) {
                        label = "Last Tx: " + lastTx;
                    } else {
                        label = null;
                    }
                    if (label != null) {
                        textValue = label;
                    }
                    textView.setText(textValue);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                TypedTransmission typedTransmission = (TypedTransmission) obj;
                Js8MainFragment js8MainFragment = this.fragment;
                // A null transmission means nothing is queued. In that case the typeahead step and
                // the on-air sync are skipped, and the box is made freely editable further down.
                if (typedTransmission != null) {
                    Integer lastStatus = js8MainFragment.lastStatus;
                    // Typeahead is resent only when all three hold: a lastStatus is known, it
                    // differs from this transmission's sequence, and Js8MainFragment.isEditable
                    // accepts the transmission. While lastStatus is still null, nothing is sent.
                    if (lastStatus != null && lastStatus.intValue() != typedTransmission.framesStarted && Js8MainFragment.isEditable(typedTransmission)) {
                        js8MainFragment.sendTypeahead(typedTransmission);
                    }
                }
                InputFilterFactory inputFilterFactory = js8MainFragment.logStore;
                // While on air the box must show exactly the text being sent. It is overwritten
                // only when its content differs, which avoids a setText on every identical update.
                if (typedTransmission != null && typedTransmission.onAir) {
                    EditText typingBox = js8MainFragment.typingBox;
                    if (typingBox == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                        throw null;
                    }
                    String currentText = typingBox.getText().toString();
                    String sentText = typedTransmission.text;
                    if (!Intrinsics.areEqual(currentText, sentText)) {
                        TextView filteredBox = js8MainFragment.typingBox;
                        if (filteredBox == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                            throw null;
                        }
                        // The filter list is cut down to logStore before setText. TextView.setText
                        // passes new text through the current filters, so the MaxLengthInputFilter
                        // from an earlier update would otherwise apply to the replacement text.
                        filteredBox.setFilters(new InputFilter[]{inputFilterFactory});
                        // Suppresses the text watcher while the box is updated programmatically
                        js8MainFragment.cqIntervalCount++;
                        // The finally block restores cqIntervalCount even if setText throws, so
                        // the counter cannot stay raised after a failure.
                        try {
                            TextView updatedBox = js8MainFragment.typingBox;
                            if (updatedBox != null) {
                                updatedBox.setText(sentText);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                                throw null;
                            }
                        } finally {
                            js8MainFragment.cqIntervalCount--;
                        }
                    }
                }
                EditText typingBox = js8MainFragment.typingBox;
                if (typingBox != null) {
                    Editable text = typingBox.getText();
                    // Every strikethrough span is removed first, so each update starts from
                    // unstruck text. The struck range then always matches the current charsSent,
                    // even when it shrinks or the transmission ends.
                    StrikethroughSpan[] spans = (StrikethroughSpan[]) text.getSpans(0, text.length(), StrikethroughSpan.class);
                    Intrinsics.checkNotNullExpressionValue(spans, "getSpans(...)");
                    for (StrikethroughSpan strikethroughSpan : spans) {
                        text.removeSpan(strikethroughSpan);
                    }
                    // Idle state: only logStore filters input, and the cursor and soft keyboard
                    // return.
                    if (typedTransmission == null) {
                        TextView filterBox = js8MainFragment.typingBox;
                        if (filterBox != null) {
                            filterBox.setFilters(new InputFilter[]{inputFilterFactory});
                            TextView cursorBox = js8MainFragment.typingBox;
                            if (cursorBox != null) {
                                cursorBox.setCursorVisible(true);
                                TextView keyboardBox = js8MainFragment.typingBox;
                                if (keyboardBox != null) {
                                    keyboardBox.setShowSoftInputOnFocus(true);
                                    ActivityViewModel activityViewModel = js8MainFragment.activityVm;
                                    if (activityViewModel != null) {
                                        // resetPending is consumed here. One request clears the
                                        // box once, and only when an update arrives with no
                                        // transmission.
                                        if (activityViewModel.resetPending) {
                                            activityViewModel.resetPending = false;
                                            text.clear();
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                            throw null;
                        }
                    } else {
                        // While sending, editing and the soft keyboard are allowed only when
                        // isEditable accepts the transmission. MaxLengthInputFilter receives
                        // charsSent and that flag and runs ahead of logStore in the filter chain.
                        boolean isEditable = Js8MainFragment.isEditable(typedTransmission);
                        TextView filterBox = js8MainFragment.typingBox;
                        if (filterBox != null) {
                            int charsSent = typedTransmission.charsSent;
                            filterBox.setFilters(new InputFilter[]{new MaxLengthInputFilter(charsSent, isEditable), inputFilterFactory});
                            TextView cursorBox = js8MainFragment.typingBox;
                            if (cursorBox != null) {
                                cursorBox.setCursorVisible(isEditable);
                                TextView keyboardBox = js8MainFragment.typingBox;
                                if (keyboardBox != null) {
                                    keyboardBox.setShowSoftInputOnFocus(isEditable);
                                    // charsSent is capped at the text length so the span stays in
                                    // bounds. For example, 12 sent characters against 8 in the box
                                    // strike positions 0 to 8, and 0 sent strikes nothing.
                                    int length = text.length();
                                    if (charsSent > length) {
                                        charsSent = length;
                                    }
                                    // Strike through the part that has already been sent
                                    if (charsSent > 0) {
                                        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so
                                        // characters typed at either edge of the struck range are
                                        // not struck themselves.
                                        text.setSpan(new StrikethroughSpan(), 0, charsSent, 33);
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                            throw null;
                        }
                    }
                    // Runs after the box reaches its final state in both branches, so the TX
                    // controls and mode label reflect the filters and editability just applied.
                    js8MainFragment.updateTxControls();
                    js8MainFragment.updateModeLabel();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                throw null;
            }
            case 4: {
                MonitorState engineStatus = (MonitorState) obj;
                EngineState engineState = engineStatus.state;
                // Only RUNNING and STARTING count as receiving. In any other state the RX button
                // is deactivated and the meter is fed 0 for both level and clip.
                if (engineState == EngineState.RUNNING || engineState == EngineState.STARTING) {
                    z = true;
                }
                Js8MainFragment js8MainFragment = this.fragment;
                View btnRx = js8MainFragment.btnRx;
                if (btnRx != null) {
                    btnRx.setActivated(z);
                    Js8LevelMeterView levelMeter = js8MainFragment.levelMeter;
                    if (levelMeter != null) {
                        float level = z ? engineStatus.audioLevel : 0.0f;
                        float clip = z ? engineStatus.clipLevel : 0.0f;
                        // levelDb keeps the raw level. level keeps the result of A0.b_2.m with
                        // bounds 0 and 100, and that second value is what enters the peak history.
                        levelMeter.levelDb = level;
                        float clamp = RangesKt.coerceIn(level, 0.0f, 100.0f);
                        levelMeter.level = clamp;
                        levelMeter.clipLevel = clip;
                        ArrayDeque peakTracker = levelMeter.peakTracker;
                        peakTracker.addLast(Float.valueOf(clamp));
                        // The history is a sliding window: after each add, if peakTracker.a()
                        // exceeds 10 the oldest sample is dropped.
                        if (peakTracker.size() > 10) {
                            peakTracker.removeFirst();
                        }
                        // Highest level among the recent samples
                        Iterator iterator = peakTracker.iterator();
                        Float peak;
                        if (!iterator.hasNext()) {
                            peak = null;
                        } else {
                            float max = ((Number) iterator.next()).floatValue();
                            while (iterator.hasNext()) {
                                max = Math.max(max, ((Number) iterator.next()).floatValue());
                            }
                            peak = Float.valueOf(max);
                        }
                        // peakHold is the largest sample in the window, for example 40 for samples
                        // 12, 40 and 33. It is 0 when the window is empty.
                        levelMeter.peakHold = peak != null ? peak.floatValue() : 0.0f;
                        levelMeter.invalidate();
                        Js8MainFragment.refreshTxIndicators(js8MainFragment);
                        ProgressBar levelSeekBar = js8MainFragment.levelSeekBar;
                        // The offset is truncated toward zero for both the seek bar and the label,
                        // so 1499.8 shows as "1499 Hz". setProgress is called only when the
                        // progress actually differs.
                        float offset = engineStatus.txOffsetHz;
                        if (levelSeekBar != null) {
                            int progress = levelSeekBar.getProgress();
                            int offsetInt = (int) offset;
                            if (progress != offsetInt) {
                                levelSeekBar.setProgress(offsetInt);
                            }
                        }
                        TextView dialLabel = js8MainFragment.dialLabel;
                        if (dialLabel != null) {
                            dialLabel.setText(((int) offset) + " Hz");
                        }
                        js8MainFragment.updateOffsetLabel();
                        SettingsController settingsController = js8MainFragment.offsetVm;
                        // Drift and its enabled flag are pushed to the settings controller, and
                        // updateTimeDrift runs, only when either value differs from what the
                        // controller holds. A null controller is simply skipped.
                        long drift = engineStatus.driftMs;
                        if (settingsController != null) {
                            long currentDrift = settingsController.getTimeDriftMs();
                            boolean driftEnabled = engineStatus.timeDriftEnabled;
                            if (drift != currentDrift || driftEnabled != settingsController.getTimeDriftEnabled()) {
                                settingsController.setTimeDriftMs(drift);
                                settingsController.setTimeDriftEnabled(driftEnabled);
                                settingsController.updateTimeDrift();
                            }
                        }
                        MonitorViewModel monitorViewModel = js8MainFragment.monitorVm;
                        if (monitorViewModel != null) {
                            // monitorVm receives the drift on every update. Unlike the settings
                            // controller, a null monitorVm stops the handler at J1.j_2.h.
                            monitorViewModel.bitmapCache.timeOffsetMs = drift;
                            return Unit.INSTANCE;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("monitorVm");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("levelMeter");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("btnRx");
                throw null;
            }
            case 5: {
                // The spectrum payload is not read; each frame only refreshes the waterfall ruler.
                SpectrumData spectrumData = (SpectrumData) obj;
                int page = Js8MainFragment.currentPage;
                this.fragment.updateWaterfallRuler();
                return Unit.INSTANCE;
            }
            case 6: {
                TxState txState = (TxState) obj;
                Js8MainFragment js8MainFragment = this.fragment;
                Js8MainFragment.refreshTxIndicators(js8MainFragment);
                // Transmit indicators refresh for every state. The TUNE button is deactivated
                // whenever the state is neither TRANSMITTING nor QUEUED.
                if (txState != TxState.TRANSMITTING && txState != TxState.QUEUED) {
                    js8MainFragment.requireView().findViewById(R.id.toggle_tune).setActivated(false);
                }
                return Unit.INSTANCE;
            }
            case 7: {
                Long frequency = (Long) obj;
                // A null or non-positive frequency is ignored and the previous dialFrequency
                // stays. A value such as 14078000 replaces it and redraws the dial.
                if (frequency != null && frequency.longValue() > 0) {
                    long longValue = frequency.longValue();
                    Js8MainFragment js8MainFragment = this.fragment;
                    js8MainFragment.dialFrequency = longValue;
                    js8MainFragment.updateDialDisplay();
                }
                return Unit.INSTANCE;
            }
            case 8: {
                Boolean bool = (Boolean) obj;
                Js8MainFragment js8MainFragment = this.fragment;
                Intrinsics.checkNotNull(bool);
                boolean booleanValue = bool.booleanValue();
                int page = Js8MainFragment.currentPage;
                TextView btnCat = (TextView) js8MainFragment.requireView().findViewById(R.id.btnCat);
                // z is true when the rig reports connected or when rig_type is "none", which is
                // also the default when the preference is unset. For example, a disconnected rig
                // with type "none" gives an activated, disabled, unselected button.
                boolean noRig = Intrinsics.areEqual(js8MainFragment.getPrefs().getString("rig_type", "none"), "none");
                if (booleanValue || noRig) {
                    z = true;
                }
                boolean transmitting;
                if (z) {
                    transmitting = false;
                } else {
                    MonitorViewModel monitorViewModel = js8MainFragment.monitorVm;
                    if (monitorViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("monitorVm");
                        throw null;
                    }
                    // transmitting is read from monitorVm only when z is false and is forced false
                    // otherwise. So the blue focused background appears only while transmitting
                    // with a configured rig that is not connected.
                    transmitting = monitorViewModel.transmitting;
                }
                btnCat.setActivated(z);
                boolean enabled = !z;
                btnCat.setSelected(enabled);
                btnCat.setEnabled(enabled);
                int background = transmitting ? R.drawable.tab_tx_blue_focused : R.drawable.button_bordered_light;
                // The chosen drawable id is cached in the view tag, so setBackgroundResource runs
                // only when the background really changes.
                if (!Intrinsics.areEqual(btnCat.getTag(), Integer.valueOf(background))) {
                    btnCat.setTag(Integer.valueOf(background));
                    btnCat.setBackgroundResource(background);
                }
                String label = "CAT";
                // The label becomes "CAT/S" only when connected and split is on. When not
                // connected it stays "CAT" even if split is configured.
                if (booleanValue) {
                    AtomicInteger activeCount = JS8EngineService.activeCount;
                    Boolean splitOverride = JS8EngineService.splitOverride;
                    boolean split;
                    // A non-null JS8EngineService.splitOverride wins. Otherwise js8cfg_split
                    // counts as split unless it is "none" or empty, and a null preference leaves
                    // textValue empty, which means not split.
                    if (splitOverride != null) {
                        split = splitOverride.booleanValue();
                    } else {
                        String splitPref = js8MainFragment.getPrefs().getString("js8cfg_split", "none");
                        if (splitPref != null) {
                            textValue = splitPref;
                        }
                        split = (textValue.equals("none") || textValue.length() <= 0) ? false : true;
                    }
                    if (split) {
                        label = "CAT/S";
                    }
                }
                btnCat.setText(label);
                return Unit.INSTANCE;
            }
            case 9: {
                List list = (List) obj;
                MessageUtils messageUtils = MessageUtils.INSTANCE;
                Intrinsics.checkNotNull(list);
                // The filtered result becomes lastSelection, and every later pass in this handler
                // iterates lastSelection, not the raw list argument.
                ArrayList filterShown = MessageUtils.filterShown(list);
                Js8MainFragment js8MainFragment = this.fragment;
                js8MainFragment.lastSelection = filterShown;
                String callsign = js8MainFragment.getPrefs().getString("callsign", "");
                if (callsign != null) {
                    textValue = callsign;
                }
                // The callsign is uppercased with Locale.ROOT so row building does not depend on
                // the device language. An unset callsign becomes an empty string.
                String upperCase = textValue.toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                Js8InboxList inboxList = js8MainFragment.inboxList;
                if (inboxList != null) {
                    inboxList.setRows(MessageUtils.toRows(upperCase, (List) js8MainFragment.lastSelection));
                }
                // Unread direct messages that are not status reports or group messages
                ArrayList unreadDirect = new ArrayList();
                Iterator it = ((Iterable) js8MainFragment.lastSelection).iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    MessageEntity message = (MessageEntity) next;
                    if (!message.isRead) {
                        MessageUtils utils = MessageUtils.INSTANCE;
                        // A message enters unreadDirect only if it is unread, not a status
                        // message, and its conversationId is not matched by R1.r_2.T0 with "@".
                        if (!MessageUtils.isStatusMessage(message) && !StringsKt.startsWith(message.conversationId, "@", false)) {
                            unreadDirect.add(next);
                        }
                    }
                }
                ArrayList senders = new ArrayList(CollectionsKt.collectionSizeOrDefault(unreadDirect, 10));
                Iterator it2 = unreadDirect.iterator();
                while (it2.hasNext()) {
                    MessageEntity message = (MessageEntity) it2.next();
                    // The sender falls back to conversationId when senderCallsign is null. The
                    // matching loop further down uses the same fallback, so both passes agree on
                    // each sender's key.
                    String sender = message.senderCallsign;
                    if (sender == null) {
                        sender = message.conversationId;
                    }
                    senders.add(sender);
                }
                js8MainFragment.ignoredCallsigns = CollectionsKt.toSet(senders);
                // This pass takes every unread message, status messages included, and keeps the
                // conversation ids that R1.r_2.T0 matches with "@". The result is stored in
                // callActivityTargets.
                ArrayList unread = new ArrayList();
                Iterator it3 = ((Iterable) js8MainFragment.lastSelection).iterator();
                while (it3.hasNext()) {
                    Object next = it3.next();
                    if (!((MessageEntity) next).isRead) {
                        unread.add(next);
                    }
                }
                ArrayList conversationIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(unread, 10));
                Iterator it4 = unread.iterator();
                while (it4.hasNext()) {
                    conversationIds.add(((MessageEntity) it4.next()).conversationId);
                }
                ArrayList groups = new ArrayList();
                Iterator it5 = conversationIds.iterator();
                while (it5.hasNext()) {
                    Object next = it5.next();
                    if (StringsKt.startsWith((String) next, "@", false)) {
                        groups.add(next);
                    }
                }
                js8MainFragment.callActivityTargets = CollectionsKt.toSet(groups);
                Iterable ignored = js8MainFragment.ignoredCallsigns;
                ArrayList missing = new ArrayList();
                for (Object candidate : ignored) {
                    String station = (String) candidate;
                    // A station gets a new call activity entry only when it is non-empty, not
                    // matched by R1.r_2.T0 with "@", and absent from callsByCallsign. Existing
                    // entries are therefore never overwritten here.
                    if (station.length() > 0 && !StringsKt.startsWith(station, "@", false)) {
                        ActivityViewModel activityViewModel = js8MainFragment.activityVm;
                        if (activityViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                            throw null;
                        }
                        if (!activityViewModel.activityStore.callsByCallsign.containsKey(station)) {
                            missing.add(candidate);
                        }
                    }
                }
                // Add a call activity entry for each sender from their oldest unread message
                Iterator it6 = missing.iterator();
                while (it6.hasNext()) {
                    String station = (String) it6.next();
                    ArrayList matches = new ArrayList();
                    Iterator it7 = unreadDirect.iterator();
                    while (it7.hasNext()) {
                        Object candidate = it7.next();
                        MessageEntity message = (MessageEntity) candidate;
                        String sender = message.senderCallsign;
                        if (sender == null) {
                            sender = message.conversationId;
                        }
                        if (Intrinsics.areEqual(sender, station)) {
                            matches.add(candidate);
                        }
                    }
                    // The oldest match is the one with the smallest id. On equal ids the earlier
                    // message in list order is kept, because the comparison is strict.
                    Iterator it8 = matches.iterator();
                    if (it8.hasNext()) {
                        Object oldest = it8.next();
                        if (it8.hasNext()) {
                            long minId = ((MessageEntity) oldest).id;
                            do {
                                Object next = it8.next();
                                long id = ((MessageEntity) next).id;
                                if (minId > id) {
                                    oldest = next;
                                    minId = id;
                                }
                            } while (it8.hasNext());
                        }
                        MessageEntity oldestMessage = (MessageEntity) oldest;
                        ActivityViewModel activityViewModel = js8MainFragment.activityVm;
                        if (activityViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                            throw null;
                        }
                        Map calls = activityViewModel.activityStore.callsByCallsign;
                        Integer snr = oldestMessage.snr;
                        // Missing values get placeholders: snr -99 and offset -1. A present
                        // frequency is truncated, so 1523.9 becomes offset 1523. The message
                        // timestamp fills two CallDetail arguments.
                        int snrValue = snr != null ? snr.intValue() : -99;
                        Float frequency = oldestMessage.frequency;
                        int offset = frequency != null ? (int) frequency.floatValue() : -1;
                        long timestamp = oldestMessage.timestamp;
                        calls.put(station, new CallDetail(station, null, snrValue, offset, timestamp, 0.0f, 0, 0L, timestamp, null, 738));
                    } else {
                        throw new NoSuchElementException();
                    }
                }
                // The refresh or the deferred flag happens after all new call entries are added,
                // so the redrawn tables include them.
                if (!js8MainFragment.hasLoaded) {
                    js8MainFragment.refreshTables();
                } else {
                    js8MainFragment.hasPendingSync = true;
                }
                return Unit.INSTANCE;
            }
            case 10: {
                int intValue = ((Number) obj).intValue();
                int page = Js8MainFragment.currentPage;
                // The new offset goes straight to setTxOffset; the dial and stored decodes are
                // left unchanged, unlike kind 11.
                this.fragment.setTxOffset(intValue);
                return Unit.INSTANCE;
            }
            case 11: {
                int intValue = ((Number) obj).intValue();
                int page = Js8MainFragment.currentPage;
                Js8MainFragment js8MainFragment = this.fragment;
                // Nothing changes when canTransmit is false or when the requested offset equals
                // the current one.
                if (js8MainFragment.canTransmit()) {
                    MonitorViewModel monitorViewModel = js8MainFragment.monitorVm;
                    if (monitorViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("monitorVm");
                        throw null;
                    }
                    // delta is the current offset minus the requested one. For example, current
                    // 1500 and requested 1200 give 300: the dial rises by 300 while every stored
                    // offset falls by 300, so dial plus offset stays the same for each decode and
                    // call. The new dial is persisted as a String under last_frequency.
                    long delta = ((long) monitorViewModel.getTxOffsetHz()) - intValue;
                    if (delta != 0) {
                        // Move the dial by the offset change and shift every stored offset to match
                        js8MainFragment.dialFrequency += delta;
                        js8MainFragment.getPrefs().edit().putString("last_frequency", String.valueOf(js8MainFragment.dialFrequency)).apply();
                        js8MainFragment.setTxOffset(intValue);
                        ActivityViewModel activityViewModel = js8MainFragment.activityVm;
                        if (activityViewModel != null) {
                            int shift = (int) delta;
                            DecodeStore decodeStore = activityViewModel.activityStore;
                            LinkedHashMap decodesByOffset = decodeStore.decodesByOffset;
                            Iterable entries = decodesByOffset.entrySet();
                            Intrinsics.checkNotNullExpressionValue(entries, "<get-entries>(...)");
                            ArrayList nonEmpty = new ArrayList();
                            for (Object entryObj : entries) {
                                Object value = ((Map.Entry) entryObj).getValue();
                                Intrinsics.checkNotNullExpressionValue(value, "<get-value>(...)");
                                // Offsets whose message list is empty are dropped during the
                                // rebuild rather than carried over.
                                if (!((Collection) value).isEmpty()) {
                                    nonEmpty.add(entryObj);
                                }
                            }
                            int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(nonEmpty, 10));
                            // The new map's capacity comes from w1.w_2.u0 applied to the entry
                            // count, raised to 16 when smaller.
                            LinkedHashMap shifted = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                            for (Object entryObj : nonEmpty) {
                                Map.Entry entry = (Map.Entry) entryObj;
                                Intrinsics.checkNotNull(entry);
                                Integer key = (Integer) entry.getKey();
                                List messages = (List) entry.getValue();
                                // Every key drops by the same shift, so distinct keys stay
                                // distinct and no list is overwritten in shifted. For example, key
                                // 1000 becomes 700 with a shift of 300.
                                Integer newKey = Integer.valueOf(key.intValue() - shift);
                                Intrinsics.checkNotNull(messages);
                                // Only the last message of each list is replaced, with a copy
                                // carrying newOffset and every other field unchanged. Earlier
                                // messages in the list keep their previous offset field.
                                int lastIndex = CollectionsKt.getLastIndex(messages);
                                ActivityDetail decodedMessage = (ActivityDetail) CollectionsKt.last(messages);
                                int newOffset = key.intValue() - shift;
                                String text = decodedMessage.text;
                                Intrinsics.checkNotNullParameter(text, "text");
                                int snr = decodedMessage.snr;
                                long timestamp = decodedMessage.utcMs;
                                float timeDelta = decodedMessage.tdrift;
                                int submode = decodedMessage.submode;
                                int frameType = decodedMessage.bits;
                                boolean isFirst = decodedMessage.isDirected;
                                boolean isLast = decodedMessage.isDataFrame;
                                boolean isCompound = decodedMessage.lowConfidence;
                                long sequenceId = decodedMessage.dial;
                                messages.set(lastIndex, new ActivityDetail(newOffset, text, snr, timestamp, timeDelta, submode, frameType, isFirst, isLast, isCompound, sequenceId));
                                shifted.put(newKey, messages);
                            }
                            // decodesByOffset is cleared and refilled in place, so anything
                            // holding that same map object sees the shifted keys, in the order of
                            // nonEmpty.
                            decodesByOffset.clear();
                            decodesByOffset.putAll(shifted);
                            Iterable calls = decodeStore.callsByCallsign.values();
                            Intrinsics.checkNotNullExpressionValue(calls, "<get-values>(...)");
                            Iterator it = calls.iterator();
                            // Call offsets move by the same shift as the decode keys.
                            // notifyChanged runs once, after both collections are updated.
                            while (it.hasNext()) {
                                ((CallDetail) it.next()).offset -= shift;
                            }
                            ActivityViewModel refreshedVm = js8MainFragment.activityVm;
                            if (refreshedVm != null) {
                                refreshedVm.notifyChanged();
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                            throw null;
                        }
                        // The dial display is redrawn last, after dialFrequency and the stored
                        // offsets have been brought into agreement.
                        js8MainFragment.updateDialDisplay();
                    }
                }
                return Unit.INSTANCE;
            }
            case 12: {
                long longValue = ((Number) obj).longValue();
                Fragment hostFragment = this.fragment;
                Context context = hostFragment.requireContext();
                Context serviceContext = hostFragment.requireContext();
                // The drift in milliseconds reaches JS8EngineService as an intent with action
                // ACTION_SET_TIME_DRIFT and extra time_drift_ms. startService delivers it whether
                // or not the service is already running.
                Intent intent = new Intent(serviceContext, JS8EngineService.class);
                intent.setAction("com.garnedor.example.ACTION_SET_TIME_DRIFT");
                intent.putExtra("time_drift_ms", longValue);
                context.startService(intent);
                return Unit.INSTANCE;
            }
            case 13: {
                Function1 onLoaded = (Function1) obj;
                Intrinsics.checkNotNullParameter(onLoaded, "onLoaded");
                Js8MainFragment js8MainFragment = this.fragment;
                js8MainFragment.clickHandler = onLoaded;
                String[] mimeTypes = {"*/*"};
                js8MainFragment.frequencyLive.launch(mimeTypes);
                return Unit.INSTANCE;
            }
            case 14: {
                String text = (String) obj;
                Intrinsics.checkNotNullParameter(text, "text");
                Js8MainFragment js8MainFragment = this.fragment;
                // The text is kept in paletteText, then modeObserver.a is called with
                // "palette.pal".
                js8MainFragment.paletteText = text;
                js8MainFragment.modeObserver.launch("palette.pal");
                return Unit.INSTANCE;
            }
            case 15: {
                int intValue = ((Number) obj).intValue();
                int page = Js8MainFragment.currentPage;
                // Attenuation is stored as a String under js8cfg_out_attenuation; no other state
                // changes.
                this.fragment.getPrefs().edit().putString("js8cfg_out_attenuation", String.valueOf(intValue)).apply();
                return Unit.INSTANCE;
            }
            case 16: {
                View anchor = (View) obj;
                Intrinsics.checkNotNullParameter(anchor, "a");
                int page = Js8MainFragment.currentPage;
                Js8MainFragment js8MainFragment = this.fragment;
                PopupMenu popupMenu = js8MainFragment.createPopupMenu(anchor);
                Menu menu = popupMenu.getMenu();
                MenuCompat.setGroupDividerEnabled(menu, true);
                // Cut and Paste are always added disabled. Copy is enabled only if messageWindow
                // has a selection when the menu opens. MainMenuListener with 0 receives ids 1
                // through 6 from this menu.
                menu.add(1, 5, 0, "Cut").setEnabled(false);
                MenuItem copyItem = menu.add(1, 1, 1, "Copy");
                TextView messageWindow = js8MainFragment.messageWindow;
                if (messageWindow != null) {
                    copyItem.setEnabled(messageWindow.hasSelection());
                    menu.add(1, 6, 1, "Paste").setEnabled(false);
                    menu.add(2, 2, 2, "Clear");
                    menu.add(2, 3, 3, "Clear All Lists");
                    menu.add(3, 4, 4, "Save As...");
                    // Both listeners are attached before show, and the dismiss listener is given
                    // the anchor.
                    popupMenu.setOnDismissListener(new AnchorRemovingDismissListener(anchor));
                    popupMenu.setOnMenuItemClickListener(new MainMenuListener(js8MainFragment, 0));
                    popupMenu.show();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("messageWindow");
                throw null;
            }
            case 17: {
                View anchor = (View) obj;
                Intrinsics.checkNotNullParameter(anchor, "anchor");
                int page = Js8MainFragment.currentPage;
                Js8MainFragment js8MainFragment = this.fragment;
                PopupMenu popupMenu = js8MainFragment.createPopupMenu(anchor);
                popupMenu.getMenu().add(0, 1, 1, "Station…");
                popupMenu.getMenu().add(0, 2, 2, "Exit");
                // MainMenuListener with 3 handles this menu, receiving id 1 for Station… and 2 for
                // Exit.
                popupMenu.setOnMenuItemClickListener(new MainMenuListener(js8MainFragment, 3));
                popupMenu.show();
                return Unit.INSTANCE;
            }
            case 18: {
                View anchor = (View) obj;
                Intrinsics.checkNotNullParameter(anchor, "it");
                int page = Js8MainFragment.currentPage;
                // The TX menu is built entirely by showTxMenu from the tapped view.
                this.fragment.showTxMenu(anchor);
                return Unit.INSTANCE;
            }
            case 19: {
                View anchor = (View) obj;
                Intrinsics.checkNotNullParameter(anchor, "it");
                int page = Js8MainFragment.currentPage;
                Js8MainFragment js8MainFragment = this.fragment;
                View root = js8MainFragment.requireView();
                PopupMenu popupMenu = js8MainFragment.createPopupMenu(anchor);
                Menu menu = popupMenu.getMenu();
                MenuCompat.setGroupDividerEnabled(menu, true);
                View btnRx = js8MainFragment.btnRx;
                if (btnRx != null) {
                    // The four toggles take ids 1 to 4 and are each passed the RX, TX, SPOT or
                    // TUNE view they stand for.
                    Js8MainFragment.addCheckableItem(menu, 1, "Enable Receiver (RX)", btnRx);
                    View btnTx = js8MainFragment.btnTx;
                    if (btnTx != null) {
                        Js8MainFragment.addCheckableItem(menu, 2, "Enable Transmitter (TX)", btnTx);
                        View spotButton = root.findViewById(R.id.buttonTromboneWide);
                        Intrinsics.checkNotNullExpressionValue(spotButton, "findViewById(...)");
                        Js8MainFragment.addCheckableItem(menu, 3, "Enable Reporting (SPOT)", spotButton);
                        View tuneButton = root.findViewById(R.id.toggle_tune);
                        Intrinsics.checkNotNullExpressionValue(tuneButton, "findViewById(...)");
                        Js8MainFragment.addCheckableItem(menu, 4, "Enable Tuning Tone (TUNE)", tuneButton);
                        SubMenu frequencySubMenu = menu.addSubMenu(2, 7, 5, "Set Frequency...");
                        Intrinsics.checkNotNullExpressionValue(frequencySubMenu, "addSubMenu(...)");
                        // Submenu items are built from base numbers 1000 for frequency, 2000 for
                        // heartbeat and 3000 for CQ. The returned builders go to
                        // ControlMenuListener together with focusTargets.
                        FragmentLambda frequencyMenu = js8MainFragment.buildFrequencyMenu(1000, frequencySubMenu);
                        menu.add(2, 8, 6, "Set Offset...");
                        Menu focusMenu = menu.addSubMenu(2, 14, 6, "Set Focus...");
                        TextView messageWindow = js8MainFragment.messageWindow;
                        if (messageWindow != null) {
                            Pair receiveArea = new Pair("Message Receive Area", messageWindow);
                            EditText typingBox = js8MainFragment.typingBox;
                            if (typingBox != null) {
                                Pair replyArea = new Pair("Message Reply Area", typingBox);
                                Js8TableView bandActivity = js8MainFragment.bandActivity;
                                if (bandActivity != null) {
                                    Pair bandTable = new Pair("Band Activity Table", bandActivity);
                                    Js8TableView callActivity = js8MainFragment.callActivity;
                                    if (callActivity != null) {
                                        // Each focus entry gets id 15 plus its position in
                                        // focusTargets, so Band Activity Table is 17 and Call
                                        // Activity Table 18.
                                        List focusTargets = CollectionsKt.listOf(new Pair[]{receiveArea, replyArea, bandTable, new Pair("Call Activity Table", callActivity)});
                                        int index = 0;
                                        for (Object target : focusTargets) {
                                            int nextIndex = index + 1;
                                            if (index >= 0) {
                                                focusMenu.add(0, index + 15, index, (String) ((Pair) target).getFirst());
                                                index = nextIndex;
                                            } else {
                                                CollectionsKt.throwIndexOverflow();
                                                throw null;
                                            }
                                        }
                                        SubMenu heartbeatSubMenu = menu.addSubMenu(3, 5, 7, "Send Heartbeat...");
                                        Intrinsics.checkNotNullExpressionValue(heartbeatSubMenu, "addSubMenu(...)");
                                        RepeatPickerAction heartbeatMenu = js8MainFragment.buildHeartbeatMenu(2000, heartbeatSubMenu);
                                        SubMenu cqSubMenu = menu.addSubMenu(3, 6, 8, "Send CQ Message...");
                                        Intrinsics.checkNotNullExpressionValue(cqSubMenu, "addSubMenu(...)");
                                        RepeatPickerAction cqMenu = js8MainFragment.buildCqMenu(3000, cqSubMenu);
                                        // The clear entries take ids 10 to 13 inside their own
                                        // submenu.
                                        Menu clearMenu = menu.addSubMenu(4, 9, 9, "Clear Activity...");
                                        MenuCompat.setGroupDividerEnabled(clearMenu, true);
                                        clearMenu.add(0, 10, 0, "Clear All Activity");
                                        clearMenu.add(1, 11, 1, "Clear Band Activity");
                                        clearMenu.add(1, 12, 2, "Clear RX Activity");
                                        clearMenu.add(1, 13, 3, "Clear Call Activity");
                                        // By this point every view used by the menu is non-null,
                                        // because any missing one stopped the handler earlier.
                                        popupMenu.setOnMenuItemClickListener(new MessageMenuListener(js8MainFragment, root, focusTargets, frequencyMenu, heartbeatMenu, cqMenu));
                                        popupMenu.show();
                                        return Unit.INSTANCE;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("callActivity");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("bandActivity");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("messageWindow");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("btnTx");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnRx");
                    throw null;
                }
            }
            case 20: {
                View anchor = (View) obj;
                Intrinsics.checkNotNullParameter(anchor, "anchor");
                int page = Js8MainFragment.currentPage;
                Js8MainFragment js8MainFragment = this.fragment;
                // Js8Util.populateConfigMenu fills the popup for this fragment.
                Js8Util.populateConfigMenu(js8MainFragment, js8MainFragment.createPopupMenu(anchor));
                return Unit.INSTANCE;
            }
            case 21: {
                View anchor = (View) obj;
                Intrinsics.checkNotNullParameter(anchor, "anchor");
                int page = Js8MainFragment.currentPage;
                Js8MainFragment js8MainFragment = this.fragment;
                PopupMenu popupMenu = js8MainFragment.createPopupMenu(anchor);
                Menu menu = popupMenu.getMenu();
                MenuCompat.setGroupDividerEnabled(menu, true);
                menu.add(0, 2, 0, "Settings…");
                // Visibility items from indexes 0 to 5 take ids 10 to 15, while the other items
                // use 1 to 9 and 16, so no two items share an id. The heartbeats entry defaults to
                // checked and fullscreen to unchecked when unset.
                addVisibilityItem(menu, js8MainFragment, 1, 1, 0);
                addVisibilityItem(menu, js8MainFragment, 2, 2, 1);
                MenuItem heartbeatsItem = menu.add(2, 16, 3, "Show Band Heartbeats and ACKs");
                heartbeatsItem.setCheckable(true);
                heartbeatsItem.setChecked(js8MainFragment.getBooleanPref(true, "js8cfg_show_hb_acks"));
                menu.add(2, 5, 4, "Show Band Activity Columns...");
                menu.add(2, 4, 5, "Sort Band Activity By...");
                addVisibilityItem(menu, js8MainFragment, 3, 6, 2);
                menu.add(3, 7, 7, "Show Call Activity Columns...");
                menu.add(3, 6, 8, "Sort Call Activity By...");
                addVisibilityItem(menu, js8MainFragment, 4, 9, 3);
                addVisibilityItem(menu, js8MainFragment, 4, 10, 4);
                menu.add(4, 8, 11, "Show Time Drift Controls...");
                MenuItem fullscreenItem = menu.add(5, 9, 12, "Show Fullscreen");
                fullscreenItem.setCheckable(true);
                fullscreenItem.setChecked(js8MainFragment.getBooleanPref(false, "js8cfg_fullscreen"));
                addVisibilityItem(menu, js8MainFragment, 5, 13, 5);
                menu.add(6, 1, 14, "Show Message Inbox...");
                menu.add(7, 3, 15, "Reset Frame Sizes");
                // MainMenuListener with 4 handles this menu, keyed by the ids above.
                popupMenu.setOnMenuItemClickListener(new MainMenuListener(js8MainFragment, 4));
                popupMenu.show();
                return Unit.INSTANCE;
            }
            case 22: {
                View anchor = (View) obj;
                Intrinsics.checkNotNullParameter(anchor, "it");
                int page = Js8MainFragment.currentPage;
                Js8MainFragment js8MainFragment = this.fragment;
                PopupMenu popupMenu = js8MainFragment.createPopupMenu(anchor);
                // Item ids don't follow display order; Export Log is id 5 but shown third.
                // MainMenuListener with 1 acts on the id.
                popupMenu.getMenu().add(0, 1, 1, "Add Log Entry...");
                popupMenu.getMenu().add(0, 2, 2, "Open Log Directory...");
                popupMenu.getMenu().add(0, 5, 3, "Export Log...");
                popupMenu.getMenu().add(0, 3, 4, "Erase ALL.TXT");
                popupMenu.getMenu().add(0, 4, 5, "Erase js8call_log.adi");
                popupMenu.setOnMenuItemClickListener(new MainMenuListener(js8MainFragment, 1));
                popupMenu.show();
                return Unit.INSTANCE;
            }
            case 23: {
                Intrinsics.checkNotNullParameter((View) obj, "it");
                int page = Js8MainFragment.currentPage;
                // Opens the call detail with a null argument.
                this.fragment.openCallDetail(null);
                return Unit.INSTANCE;
            }
            case 24: {
                Intrinsics.checkNotNullParameter((View) obj, "it");
                int page = Js8MainFragment.currentPage;
                // Goes to navigation_call_detail through navigateSafely with null arguments.
                this.fragment.navigateSafely(R.id.navigation_call_detail, null);
                return Unit.INSTANCE;
            }
            case 25: {
                View anchor = (View) obj;
                Intrinsics.checkNotNullParameter(anchor, "anchor");
                int page = Js8MainFragment.currentPage;
                Js8MainFragment js8MainFragment = this.fragment;
                PopupMenu popupMenu = js8MainFragment.createPopupMenu(anchor);
                popupMenu.getMenu().add(0, 1, 1, "Copyright notice");
                popupMenu.getMenu().add(0, 4, 2, "Check for Updates");
                popupMenu.getMenu().add(0, 2, 3, "About");
                popupMenu.getMenu().add(0, 3, 4, "JS8Call User Guide");
                // MainMenuListener with 5 handles this menu; ids 1 to 4 are shown in the order 1,
                // 4, 2, 3.
                popupMenu.setOnMenuItemClickListener(new MainMenuListener(js8MainFragment, 5));
                popupMenu.show();
                return Unit.INSTANCE;
            }
            case 26: {
                List ids = (List) obj;
                Intrinsics.checkNotNullParameter(ids, "ids");
                Js8MainFragment js8MainFragment = this.fragment;
                // The ids are handed to a new IdListCoroutine through S1.t_2.f. The validation
                // text is cleared in the same call that starts it, and a missing
                // txtRecipientValidation view is tolerated.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(js8MainFragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new IdListCoroutine(ids, js8MainFragment, null));
                TextView validation = (TextView) js8MainFragment.requireView().findViewById(R.id.txtRecipientValidation);
                if (validation != null) {
                    validation.setText("");
                }
                return Unit.INSTANCE;
            }
            case 27: {
                Row tableRow = (Row) obj;
                Intrinsics.checkNotNullParameter(tableRow, "row");
                Js8MainFragment js8MainFragment = this.fragment;
                Js8TableView bandActivity = js8MainFragment.bandActivity;
                if (bandActivity != null) {
                    // Clearing the band table's selection first means at most one table keeps a
                    // selection.
                    bandActivity.setSelectedRowId(null);
                    Js8TableView callActivity = js8MainFragment.callActivity;
                    if (callActivity != null) {
                        // selectedCall takes the row key only when callActivity reports a selected
                        // row id, and becomes null otherwise. updateTypingState then runs with the
                        // new value.
                        js8MainFragment.selectedCall = callActivity.getSelectedRowId() != null ? tableRow.rowId : null;
                        js8MainFragment.updateTypingState();
                        return Unit.INSTANCE;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("callActivity");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("bandActivity");
                throw null;
            }
            case 28: {
                View anchor = (View) obj;
                Intrinsics.checkNotNullParameter(anchor, "anchor");
                // The call menu opens at the anchor with no preselected call.
                Js8MainFragment.showCallMenu(this.fragment, anchor, null);
                return Unit.INSTANCE;
            }
            default: {
                View anchor = (View) obj;
                Intrinsics.checkNotNullParameter(anchor, "anchor");
                // Any kind outside 0 to 28 lands here and opens the mode menu at the anchor.
                Js8MainFragment.showModeMenu(this.fragment, anchor, null);
                return Unit.INSTANCE;
            }
        }
    }
}
