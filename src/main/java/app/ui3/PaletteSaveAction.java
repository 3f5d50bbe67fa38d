/*
 * The palette designer's OK button: the editor's colours become the user palette (saved as text
 * under js8cfg_wf_user_palette), the user palette becomes the active one, and the dialog closes.
 */
package app.ui3;

import android.content.SharedPreferences;

import android.app.AlertDialog;

import app.ui4.ColorFormatter;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class PaletteSaveAction extends Lambda implements Function0 {
    public final WaterfallSettingsPanel builder;
    public final ColorPaletteEditor range;
    public final ObjectRef selectedRowId;

    public PaletteSaveAction(WaterfallSettingsPanel panel, ColorPaletteEditor editor, ObjectRef dialogRef) {
        super(0);
        this.builder = panel;
        this.range = editor;
        this.selectedRowId = dialogRef;
    }

    @Override
    public final Object invoke() {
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
}
