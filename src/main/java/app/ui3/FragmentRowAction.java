/*
 * Routes Js8MainFragment callbacks through one Function1, with classId choosing the body. The
 * bodies handle a row picked in the call table, a row picked in the band table, and an activated
 * band row, which tunes the TX offset and posts that band's text again as a received message. The
 * others handle a picked chat item, the waterfall popup menu, and setting the TX offset from a
 * float. Every branch reads or writes state held on the fragment, such as callActivity,
 * bandActivity, activityVm, selectedCall and lastSelection. Fields the fragment has not yet set
 * cause a thrown exception rather than a silent skip.
 */
package app.ui3;

import androidx.core.view.MenuCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.data.messages.MessageEntity;
import app.dispatch.StringUtils;
import mainui.ModeUtils;
import com.garnedor.example.R;
import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8TableView;
import com.garnedor.example.ui.WaterfallView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class FragmentRowAction extends Lambda implements Function1, Function0 {
    // Selects which of the merged lambda bodies runs.
    public final int classId;
    /**
     * Fragment whose views, view models and selection state every branch reads and changes.
     */
    public final Js8MainFragment this$0;

    /**
     * classId values 0 to 4 select the named branches; any other value runs the float offset
     * branch.
     */
    public FragmentRowAction(Js8MainFragment js8MainFragment, int i) {
        super(1);
        this.classId = i;
        this.this$0 = js8MainFragment;
    }

    /** The band row detail (classId 4) or the store (classId 5) a menu action works on. */
    public Object arg;

    /** classId 4: "Jump to speed" for a band row's detail; the menu calls invoke(). */
    public FragmentRowAction(Js8MainFragment js8MainFragment, int i, ActivityDetail detail) {
        this(js8MainFragment, i);
        this.arg = detail;
    }

    /** classId 5: "Clear" in the band menu; the menu calls invoke(). */
    public FragmentRowAction(DecodeStore store, int i, Js8MainFragment js8MainFragment) {
        this(js8MainFragment, i);
        this.arg = store;
    }

    @Override // Function0
    public final Object invoke() {
        if (this.classId == 4) {
            // The detail's submode becomes the TX submode.
            this.this$0.setTxSubmode(((ActivityDetail) this.arg).submode);
        } else {
            // Only the band list is emptied; calls and received text stay.
            ((DecodeStore) this.arg).clearBand();
            this.this$0.clearSelection();
            this.this$0.activityVm.notifyChanged();
        }
        return Unit.INSTANCE;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        Js8MainFragment this$0 = this.this$0;
        switch (this.classId) {
            case 0:
                // Row picked in the call table: its rowId becomes both the table's highlighted row
                // and the fragment's selectedCall, and onTypingChanged and selectCallsign then run
                // for that call.
                Row row = (Row) obj;
                Intrinsics.checkNotNullParameter(row, "row");
                Js8TableView js8TableView = this$0.callActivity;
                if (js8TableView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("callActivity");
                    throw null;
                }
                String str = row.rowId;
                js8TableView.setSelectedRowId(str);
                this$0.selectedCall = str;
                this$0.onTypingChanged();
                this$0.selectCallsign(str, false, false);
                return Unit.INSTANCE;
            case 1:
                // Row picked in the band table: the call table's highlight is cleared and
                // selectedCall is worked out again from the band selection.
                Row row2 = (Row) obj;
                Intrinsics.checkNotNullParameter(row2, "row");
                Js8TableView js8TableView2 = this$0.callActivity;
                if (js8TableView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("callActivity");
                    throw null;
                }
                js8TableView2.setSelectedRowId(null);
                Js8TableView js8TableView3 = this$0.bandActivity;
                if (js8TableView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bandActivity");
                    throw null;
                }
                String callsign;
                // With no band row selected, selectedCall ends up null.
                String selectedRowId = js8TableView3.getSelectedRowId();
                if (selectedRowId == null) {
                    callsign = null;
                } else {
                    int position = Js8MainFragment.position;
                    String str2 = row2.rowId;
                    // The clicked row's rowId is parsed as an offset, not the stored selection.
                    // For example, rowId "1500" asks activityStore.callsignAt(1500), while a rowId
                    // that doesn't parse leaves selectedCall null.
                    Number parsedOffset = ModeUtils.INSTANCE.offsetFromRowId(str2);
                    if (parsedOffset != null) {
                        int offsetValue = parsedOffset.intValue();
                        ActivityViewModel viewModel = this$0.activityVm;
                        if (viewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                            throw null;
                        }
                        callsign = viewModel.activityStore.callsignAt(offsetValue);
                    } else {
                        callsign = null;
                    }
                }
                this$0.selectedCall = callsign;
                this$0.onTypingChanged();
                return Unit.INSTANCE;
            case 2:
                // Band row activated: the rowId is read as an offset in Hz and moves the TX
                // offset, and then the band text at that offset is added again through
                // addRxMessage.
                Row row3 = (Row) obj;
                Intrinsics.checkNotNullParameter(row3, "row");
                int i = Js8MainFragment.position;
                Integer offset = ModeUtils.INSTANCE.offsetFromRowId(row3.rowId);
                if (offset != null) {
                    int offsetHz = offset.intValue();
                    // The slider and TX offset move only when canTransmit allows it; the rest of
                    // the branch runs either way.
                    if (this$0.canTransmit()) {
                        ProgressBar progressBar = this$0.levelSeekBar;
                        if (progressBar != null) {
                            progressBar.setProgress(offsetHz);
                        }
                        this$0.setTxOffsetHz(offsetHz);
                    }
                    SharedPreferences prefs = this$0.getPrefs();
                    Intrinsics.checkNotNullExpressionValue(prefs, "access$prefs(...)");
                    StationSettings stationSettings = new StationSettings(prefs);
                    ActivityViewModel activityViewModel = this$0.activityVm;
                    if (activityViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                        throw null;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    int readIntSetting = this$0.readIntSetting(0, "js8cfg_activity_aging");
                    DecodeStore activityStore = activityViewModel.activityStore;
                    activityStore.getClass();
                    String eotMarker = stationSettings.eotMarker;
                    Intrinsics.checkNotNullParameter(eotMarker, "eot");
                    // formatBand is asked for this offset at the current time, with the configured
                    // activity aging, and one DetailRange is taken from its result. With none, the
                    // pair falls back to empty text and a null detail, which the check below turns
                    // away.
                    DetailRange detailRange = (DetailRange) CollectionsKt.firstOrNull(activityStore.formatBand(offsetHz, currentTimeMillis, readIntSetting, true, true, eotMarker, false));
                    Pair pair = detailRange != null ? new Pair(detailRange.text, detailRange.last) : new Pair("", null);
                    String text = (String) pair.getFirst();
                    ActivityDetail activityDetail = (ActivityDetail) pair.getSecond();
                    if (!StringsKt.isBlank(text) && activityDetail != null) {
                        // Mask 2 of the detail's bits sets isAllowedCQ: bits 3 gives 3 & 2 = 2,
                        // true, while bits 1 gives 0, false. Only when it is set is the text
                        // reworked with the EOT marker before posting; otherwise it is posted as
                        // shown.
                        boolean isAllowedCQ = (activityDetail.bits & 2) != 0;
                        String parityBit = isAllowedCQ ? StringsKt.trimEnd(StringsKt.removeSuffix(text, eotMarker)).toString() : text;
                        ActivityViewModel activityViewModel2 = this$0.activityVm;
                        if (activityViewModel2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                            throw null;
                        }
                        // bandActivity is keyed by the boxed Integer offset parsed above, and each
                        // value is the list of ActivityDetail entries for that offset.
                        java.lang.Iterable iterable = (List) activityViewModel2.activityStore.bandActivity.get(offset);
                        // The timestamp starts as the chosen detail's utcMs. The first entry in
                        // the offset's list with non-empty text replaces it with its own utcMs. A
                        // missing list, or one whose texts are all empty, keeps the default.
                        long frameTimeMillis = activityDetail.utcMs;
                        if (iterable != null) {
                            Iterator it = iterable.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    // obj, the method argument, is reused as the search cursor;
                                    // the row was already cast to row3, so nothing is lost.
                                    obj = null;
                                    break;
                                }
                                obj = it.next();
                                if (((ActivityDetail) obj).text.length() > 0) {
                                    break;
                                }
                            }
                            ActivityDetail activityDetail2 = (ActivityDetail) obj;
                            if (activityDetail2 != null) {
                                frameTimeMillis = activityDetail2.utcMs;
                            }
                        }
                        ActivityViewModel activityViewModel3 = this$0.activityVm;
                        if (activityViewModel3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                            throw null;
                        }
                        // Posts the text at this offset and time with the station settings and the
                        // isAllowedCQ flag; notifyChanged on the view model comes only after the
                        // store holds the new message.
                        activityViewModel3.activityStore.addRxMessage(parityBit, offsetHz, frameTimeMillis, false, true, isAllowedCQ, stationSettings, false);
                        ActivityViewModel activityViewModel4 = this$0.activityVm;
                        if (activityViewModel4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                            throw null;
                        }
                        activityViewModel4.notifyChanged();
                    }
                }
                return Unit.INSTANCE;
            case 3:
                // Chat item picked: the matching MessageEntity is found in lastSelection by
                // comparing its numeric id as a string with the item's id, so id 42 matches "42".
                // With no match nothing happens.
                ChatItem chatItem = (ChatItem) obj;
                Intrinsics.checkNotNullParameter(chatItem, "row");
                Iterator it2 = ((java.lang.Iterable) this$0.lastSelection).iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        obj = null;
                        break;
                    }
                    obj = it2.next();
                    if (Intrinsics.areEqual(String.valueOf(((MessageEntity) obj).id), chatItem.id)) {
                        break;
                    }
                }
                MessageEntity messageEntity = (MessageEntity) obj;
                if (messageEntity != null) {
                    // requireView throws if the fragment has no view at this point; a layout
                    // without txPreview just skips the preview text.
                    View view = this$0.requireView();
                    TextView textView = (TextView) view.findViewById(R.id.txPreview);
                    if (textView != null) {
                        textView.setText(messageEntity.text);
                    }
                    // Only unread messages get a SingleItemCoroutine, built from the fragment and
                    // the message and handed over with a value taken from the view's lifecycle
                    // owner.
                    if (!messageEntity.isRead) {
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this$0.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SingleItemCoroutine(this$0, messageEntity, null));
                    }
                }
                return Unit.INSTANCE;
            case 4:
                // The argument is a frequency in Hz. The popup is built on the waterfall view, and
                // each added item's id is mapped to its action in map.
                int intValue = ((Number) obj).intValue();
                SettingsController waterfallSettingsController = this$0.offsetVm;
                WaterfallView waterfallView = this$0.waterfall;
                if (waterfallView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("waterfall");
                    throw null;
                }
                PopupMenu popupMenu = this$0.createPopupMenu(waterfallView);
                MenuCompat.setGroupDividerEnabled(popupMenu.getMenu(), true);
                HashMap map = new HashMap();
                // Item 1 is always added, labelled with the frequency; every filter item needs
                // offsetVm and is left out when it is null.
                popupMenu.getMenu().add(1, 1, 1, StringUtils.concat("Set Offset to ", intValue, " Hz"));
                map.put(1, new MainFragmentIntLambda(this$0, intValue, 3));
                if (waterfallSettingsController != null) {
                    // Disable Filter, id 2, appears only while the filter is enabled; Set Filter
                    // Center, id 3, and the width submenu, id 4, always appear when offsetVm
                    // exists.
                    if (waterfallSettingsController.filterEnabled) {
                        Menu menu = popupMenu.getMenu();
                        menu.add(2, 2, 2, "Disable Filter");
                        map.put(2, new FilterDisableAction(waterfallSettingsController));
                    }
                    Menu menu2 = popupMenu.getMenu();
                    menu2.add(2, 3, 3, StringUtils.concat("Set Filter Center to ", intValue, " Hz"));
                    map.put(3, new CheckboxSelector(waterfallSettingsController, intValue, 0));
                    SubMenu subMenu = popupMenu.getMenu().addSubMenu(2, 4, 4, "Set Filter Width to...");
                    java.lang.Iterable widths = CollectionsKt.listOf(new Integer[]{25, 50, 75, 100, 250, 500, 750, 1000, 1500, 2000});
                    ArrayList arrayList = new ArrayList();
                    for (Object obj2 : widths) {
                        // Only widths at or above minWidthHz are offered. With minWidthHz 100, the
                        // kept widths are 100, 250, 500, 750, 1000, 1500 and 2000, which get item
                        // ids 10 to 16, clear of ids 1 to 4.
                        if (((Number) obj2).intValue() >= waterfallSettingsController.getMinWidthHz()) {
                            arrayList.add(obj2);
                        }
                    }
                    Iterator it3 = arrayList.iterator();
                    int i3 = 0;
                    while (it3.hasNext()) {
                        Object next = it3.next();
                        int i4 = i3 + 1;
                        if (i3 < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        int intValue2 = ((Number) next).intValue();
                        // Width items are numbered from 10 by their position in the list.
                        subMenu.add(0, i3 + 10, i3, intValue2 + " Hz");
                        map.put(Integer.valueOf(i3 + 10), new CheckboxSelector(waterfallSettingsController, intValue2, 1));
                        i3 = i4;
                    }
                }
                // The click handler is given the id-to-action map built above.
                popupMenu.setOnMenuItemClickListener(new MenuActionListener(map, 1));
                popupMenu.show();
                return Unit.INSTANCE;
            default:
                // Float offset: the slider gets the value truncated toward zero, so 1234.7 becomes
                // 1234, while setTxOffsetHz receives the full float. Both happen only when
                // canTransmit allows it.
                float floatValue = ((Number) obj).floatValue();
                int i5 = Js8MainFragment.position;
                if (this$0.canTransmit()) {
                    ProgressBar progressBar2 = this$0.levelSeekBar;
                    if (progressBar2 != null) {
                        progressBar2.setProgress((int) floatValue);
                    }
                    this$0.setTxOffsetHz(floatValue);
                }
                return Unit.INSTANCE;
        }
    }
}
