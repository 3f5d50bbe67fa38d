/*
 * Holds nine small UI and service actions behind one no-argument function, chosen by $dur. The
 * constructor stores three untyped objects, and each case casts them to the types it expects. The
 * actions cover starting a USB serial probe thread, a one-shot frame callback, saving split-pane
 * weights, a log field picker, text replacement, clearing a band-activity row, range-checking a
 * numeric setting, opening a palette slider and saving a user colour palette. Most cases return
 * Unit; the validation case returns whether the input is acceptable.
 */
package com.garnedor.example.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.view.Choreographer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.garnedor.core.UsbSerialBridge;
import com.garnedor.example.MainActivity;
import com.garnedor.example.js8ui.Js8LogFragment;
import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8SettingsFragment;
import com.garnedor.example.js8ui.Js8TableView;

import java.util.List;

import kotlin.Unit;
import app.ui3.PaletteLoadedAction;
import kotlin.collections.CollectionsKt;
import androidx.appcompat.app.AlertDialog.Builder;
import android.text.TextUtils;
import app.ui4.ColorFormatter;
import app.receiver.PostFrameCallback;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;
import logging.LogFields;
import kotlin.ranges.IntRange;
import app.receiver.ImageUpdater;
import kotlin.text.StringsKt;
import app.ui3.ActivityViewModel;
import app.ui3.ColorPaletteEditor;
import app.ui3.DecodeStore;
import app.ui3.MultiActionClickListener;
import app.ui3.SettingItem;
import app.ui3.SplitPaneUtils;
import app.ui3.WaterfallSettingsPanel;

public final class SuggestionAction extends Lambda implements Function0 {
    public final Object $insertEnd;
    public final Object $range;
    public final int $dur;

    public final Object this$0;

    @Override  // functions.Function0
    public final Object invoke() {
        Object objInvoke;
        int i = this.$dur;
        Object range = this.$range;
        Object selectedRowId = this.$insertEnd;
        Object builder = this.this$0;
        switch (i) {
            case 0:
                JS8EngineService jS8EngineService = (JS8EngineService) builder;
                EngineState state = jS8EngineService.currentState();
                UsbSerialBridge.Companion companion = UsbSerialBridge.Companion;
                Context applicationContext = jS8EngineService.getApplicationContext();
                // The service state is captured before the thread starts, so ServiceTask works
                // from that state and the serial work runs off the calling thread.
                new Thread(new ServiceTask(new UsbSerialBridge(applicationContext), (Integer) range, (SerialSelection) selectedRowId, state, jS8EngineService)).start();
                return Unit.INSTANCE;
            case 1:
                MainActivity mainActivity = (MainActivity) range;
                ImageView imageView = (ImageView) selectedRowId;
                BooleanRef booleanRef = (BooleanRef) builder;

                // The BooleanRef latch makes only the first invocation post the frame callback;
                // later calls change nothing.
                if (!booleanRef.element) {
                    booleanRef.element = true;
                    ImageUpdater imageUpdater = new ImageUpdater(mainActivity, 3, imageView);
                    Choreographer.getInstance().postFrameCallback(new PostFrameCallback(mainActivity, imageUpdater));
                }
                break;
            case 2:
                SharedPreferences splitPrefs = (SharedPreferences) builder;
                // Both pane weights are written in one editor and applied together, so the two
                // keys are saved as a pair.
                splitPrefs.edit().putFloat("js8cfg_sw_split_text", SplitPaneUtils.getWeight((View) range)).putFloat("js8cfg_sw_split_typing", SplitPaneUtils.getWeight((View) selectedRowId)).apply();
                break;
            case 3:
                List fieldNames = LogFields.names;
                Js8LogFragment js8LogFragment = (Js8LogFragment) builder;
                Context fragmentInfo = js8LogFragment.requireContext();
                Builder builder2 = new Builder(fragmentInfo);
                builder2.setTitle("Field");
                CharSequence[] options = (CharSequence[]) fieldNames.toArray(new String[0]);
                EditText fieldText = (EditText) range;
                // If the field's current text is not one of the names, indexOf gives -1 and the
                // list opens with nothing checked.
                int iIndexOf = fieldNames.indexOf(fieldText.getText().toString());
                builder2.setSingleChoiceItems(options, iIndexOf, new MultiActionClickListener(fieldText, fieldNames, (EditText) selectedRowId, 1));
                builder2.show();
                break;
            case 4:
                String first = (String) range;
                String second = (String) selectedRowId;
                ((Js8MainFragment) builder).applyText(first, second);
                break;
            case 5:
                IntRange textRange = (IntRange) range;
                ((Editable) builder).replace(textRange.getFirst(), textRange.getLast() + 1, (String) selectedRowId);
                break;
            case 6:
                Integer num = (Integer) range;
                Js8MainFragment js8MainFragment = (Js8MainFragment) builder;
                // A null id skips removing the entry, but the selection is still cleared and the
                // view model still notified.
                if (num != null) {
                    int iIntValue = num.intValue();
                    DecodeStore decodeStore = (DecodeStore) selectedRowId;
                    List list = (List) decodeStore.bandActivity.remove(Integer.valueOf(iIntValue));
                }
                Js8TableView js8TableView = js8MainFragment.bandActivity;
                if (js8TableView != null) {
                    js8TableView.setSelectedRowId(null);
                    ActivityViewModel activityViewModel = js8MainFragment.activityVm;
                    if (activityViewModel != null) {
                        activityViewModel.notifyChanged();
                        break;
                    } else {
                        // The fragment's activityVm and bandActivity fields must be set before
                        // this runs; otherwise an uninitialized-property exception is thrown.
                        Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("bandActivity");
                    throw null;
                }
            case 7:
                TextInputEditText textInputEditText = (TextInputEditText) selectedRowId;
                List fontFamilies = Js8SettingsFragment.fontFamilies;
                String strTrim = StringsKt.trim(String.valueOf(textInputEditText.getText())).toString();
                Double doubleOrNull = StringsKt.toDoubleOrNull(strTrim);
                SettingItem settingItem = (SettingItem) builder;
                // Input is trimmed, parsed as a double and checked against the item's inclusive
                // bounds. Example: with bounds 0 and 100, "150" and "abc" fail and "100" passes.
                boolean z = doubleOrNull != null && doubleOrNull >= settingItem.minValue && doubleOrNull <= settingItem.maxValue;
                if (!z) {
                    Editable text2 = textInputEditText.getText();
                    // The range hint, formatted as min " to " max, appears only on non-empty
                    // invalid input; empty input clears the error but still returns false.
                    if (text2 != null && !TextUtils.isEmpty(text2)) {
                        objInvoke = Js8SettingsFragment.formatNumber(settingItem, settingItem.minValue) + " to " + Js8SettingsFragment.formatNumber(settingItem, settingItem.maxValue);
                        ((TextInputLayout) range).setError((CharSequence) objInvoke);
                        return Boolean.valueOf(z);
                    }
                    objInvoke = null;
                } else {
                    objInvoke = null;
                }
                ((TextInputLayout) range).setError((CharSequence) objInvoke);
                return Boolean.valueOf(z);
            case 8:
                WaterfallSettingsPanel waterfallSettingsPanel = (WaterfallSettingsPanel) builder;
                waterfallSettingsPanel.clickHandler.invoke(new PaletteLoadedAction((LinearLayout) range, (ColorPaletteEditor) selectedRowId));
                return Unit.INSTANCE;
            default:
                ColorPaletteEditor colorPaletteEditor = (ColorPaletteEditor) range;
                ObjectRef objectRef = (ObjectRef) selectedRowId;
                WaterfallSettingsPanel waterfallSettingsPanel2 = (WaterfallSettingsPanel) builder;
                // The editor's colours are copied into a mutable list, so the panel's userColours
                // is a separate list from colorPaletteEditor.colors.
                List mutableList = CollectionsKt.toMutableList(colorPaletteEditor.colors);

                waterfallSettingsPanel2.userColours = mutableList;
                SharedPreferences sharedPreferences = waterfallSettingsPanel2.prefs;
                SharedPreferences.Editor editorEdit = sharedPreferences.edit();
                List list2 = waterfallSettingsPanel2.userColours;

                editorEdit.putString("js8cfg_wf_user_palette", CollectionsKt.joinToString(list2, "", "", "", -1, "...", ColorFormatter.colorToText)).apply();
                // The palette name is switched to the user palette before loadPalette runs, and
                // that name is then saved as the active palette and the labels refreshed.
                waterfallSettingsPanel2.paletteName = "User Defined";

                waterfallSettingsPanel2.colours = waterfallSettingsPanel2.loadPalette();
                sharedPreferences.edit().putString("js8cfg_wf_palette", waterfallSettingsPanel2.paletteName).apply();
                waterfallSettingsPanel2.refreshLabels();
                Object a = objectRef.element;
                if (a == null) {
                    // The dialog reference must have been stored in the ObjectRef before this
                    // runs; a null reference throws instead of dismissing.
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
                ((AlertDialog) a).dismiss();
                return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }

    /**
     * Argument order differs from field order: obj becomes this$0, obj2 becomes $range and obj3
     * becomes $insertEnd, and i picks the case.
     */
    public SuggestionAction(Object obj, Object obj2, Object obj3, int i) {
        super(0);
        this.$dur = i;
        this.this$0 = obj;
        this.$range = obj2;
        this.$insertEnd = obj3;
    }

    /**
     * Fixes the action to case 6, which clears the selected band-activity row.
     */
    public SuggestionAction(Integer integer, Js8MainFragment js8MainFragment, DecodeStore decodeStore) {
        super(0);
        this.$dur = 6;
        this.$range = integer;
        this.this$0 = js8MainFragment;
        this.$insertEnd = decodeStore;
    }
}
