/*
 * Reacts to a pick from a font dropdown or from a settings choice dialog; which one depends on the
 * constructor used, which sets kind. The four shared fields hold different objects per kind: a
 * sample TextView and three font dropdowns for kind 0, or the dialog, its shown entries, the
 * current value and the setting for kind 1. Kind 0 refreshes the font preview, and kind 1 saves
 * the picked value.
 */
package app.ui3;

import kotlin.jvm.internal.Ref;
import androidx.appcompat.app.AlertDialog;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.List;

public final class DropdownItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    /**
     * Holds the sample TextView for kind 0 and the dialog for kind 1. The casts in onItemClick
     * only work while kind matches the constructor that filled these fields.
     */
    public final KeyEvent.Callback sampleOrDialog;
    public final Object familyOrShown;
    public final Object styleOrCurrent;
    public final Object sizeOrSetting;
    public final Js8SettingsFragment fragment;

    public DropdownItemClickListener(TextView textView, Js8SettingsFragment fragment, MaterialAutoCompleteTextView familyView, MaterialAutoCompleteTextView styleView, MaterialAutoCompleteTextView sizeView) {
        this.kind = 0;
        this.sampleOrDialog = textView;
        this.fragment = fragment;
        this.familyOrShown = familyView;
        this.styleOrCurrent = styleView;
        this.sizeOrSetting = sizeView;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long id) {
        switch (this.kind) {
            case 0: {
                List list = Js8SettingsFragment.fontFamilies;
                Intrinsics.checkNotNullParameter((TextView) this.sampleOrDialog, "$sample");
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                Intrinsics.checkNotNullParameter((MaterialAutoCompleteTextView) this.familyOrShown, "$family");
                Intrinsics.checkNotNullParameter((MaterialAutoCompleteTextView) this.styleOrCurrent, "$style");
                Intrinsics.checkNotNullParameter((MaterialAutoCompleteTextView) this.sizeOrSetting, "$size");
                // The clicked position is not passed on. The preview update receives the three
                // dropdowns themselves.
                Js8SettingsFragment.updateFontPreview((TextView) this.sampleOrDialog, this.fragment, (MaterialAutoCompleteTextView) this.familyOrShown, (MaterialAutoCompleteTextView) this.styleOrCurrent, (MaterialAutoCompleteTextView) this.sizeOrSetting);
                return;
            }
            default: {
                List list = Js8SettingsFragment.fontFamilies;
                Intrinsics.checkNotNullParameter((AlertDialog) this.sampleOrDialog, "$dialog");
                Ref.ObjectRef shown = (Ref.ObjectRef) this.familyOrShown;
                Intrinsics.checkNotNullParameter(shown, "$shown");
                String current = (String) this.styleOrCurrent;
                Intrinsics.checkNotNullParameter(current, "$current");
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                SettingItem settingItem = (SettingItem) this.sizeOrSetting;
                Intrinsics.checkNotNullParameter(settingItem, "$f");
                AlertDialog dialog = (AlertDialog) this.sampleOrDialog;
                // The dialog is dismissed before the comparison, so it closes even when the pick
                // changes nothing.
                dialog.dismiss();
                // Position i indexes the list held in shown.b. When that entry's b value equals
                // current, nothing is saved, so an unchanged setting is not written again.
                if (Intrinsics.areEqual(((Pair) ((List) shown.element).get(i)).getSecond(), current)) {
                    return;
                }
                this.fragment.saveSetting(settingItem, (String) ((Pair) ((List) shown.element).get(i)).getSecond());
                return;
            }
        }
    }

    /**
     * In the kind 1 constructor, current is the value already stored; it is compared against the
     * pick before saving.
     */
    public DropdownItemClickListener(AlertDialog dialog, Ref.ObjectRef shown, String current, Js8SettingsFragment fragment, SettingItem settingItem) {
        this.kind = 1;
        this.sampleOrDialog = dialog;
        this.familyOrShown = shown;
        this.styleOrCurrent = current;
        this.fragment = fragment;
        this.sizeOrSetting = settingItem;
    }
}
