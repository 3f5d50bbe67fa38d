/*
 * Handles three buttons of the waterfall settings panel, chosen by kind. Kind 0 opens a popup to
 * pick a colour palette. Kind 1 builds and shows the Palette Designer dialog around a
 * ColorPaletteEditor. Any other kind opens a popup for the spectrum averaging mode. Each popup
 * goes through the panel's showPopupList with a list, the index to preselect and a callback.
 * Nothing happens if the anchor text view is not found in the panel's root.
 */
package app.ui3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnedor.example.service.SuggestionAction;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PaletteDesignerClickListener implements View.OnClickListener {
    public final int kind;
    public final WaterfallSettingsPanel settings;

    public PaletteDesignerClickListener(WaterfallSettingsPanel waterfallSettingsPanel, int i) {
        this.kind = i;
        this.settings = waterfallSettingsPanel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                WaterfallSettingsPanel this$0 = this.settings;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Context context = this$0.context;
                Intrinsics.checkNotNullExpressionValue(context, "context");
                ArrayList list = (ArrayList) CollectionsKt.plus(Js8Util.paletteNames(context), "User Defined");
                TextView textView = (TextView) this$0.root.findViewById(2131362230);
                if (textView != null) {
                    // If paletteName is not in the list, indexOf returns -1 as the preselected
                    // index.
                    this$0.showPopupList(textView, list, list.indexOf(this$0.paletteName), new PaletteChoiceAction(this$0, list));
                    break;
                }
                break;
            case 1:
                WaterfallSettingsPanel rootView = this.settings;
                Intrinsics.checkNotNullParameter(rootView, "this$0");
                ColorPaletteEditor colorPaletteEditor = new ColorPaletteEditor(rootView, rootView.userColours);
                // The editor is rebuilt before its scrollView is placed in the layout below.
                colorPaletteEditor.rebuild();
                // The OK and Cancel actions are built before the dialog exists. They receive this
                // holder instead, and its field b is filled once the dialog is created.
                Ref.ObjectRef dialogRef = new Ref.ObjectRef();
                Context context2 = rootView.context;
                LinearLayout column = new LinearLayout(context2);
                column.setOrientation(1);
                column.addView(rootView.createButton("Import...", new SuggestionAction(rootView, column, colorPaletteEditor, 8)));
                column.addView(rootView.createButton("Export...", new PaletteExportAction(rootView, colorPaletteEditor)));
                column.addView(rootView.createButton("OK", new SuggestionAction(rootView, colorPaletteEditor, dialogRef, 9)));
                column.addView(rootView.createButton("Cancel", new DismissDialogAction(dialogRef, 0)));
                int childCount = column.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = column.getChildAt(i);
                    // Every button fills the column width and takes its height from a dimension
                    // resource. All buttons but the first get a 6 dp top gap, scaled by the
                    // editor's density.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, rootView.root.getResources().getDimensionPixelSize(2131165341));
                    if (i > 0) {
                        params.topMargin = (int) (6 * colorPaletteEditor.density);
                    }
                    childAt.setLayoutParams(params);
                }
                AlertDialog.Builder titleBuilder = new AlertDialog.Builder(context2).setTitle("Palette Designer");
                LinearLayout root = new LinearLayout(context2);
                root.setOrientation(0);
                int pad = (int) (9 * colorPaletteEditor.density);
                root.setPadding(pad, pad, pad, pad);
                // The editor's scroll view takes the width the column leaves over (width 0, weight
                // 1) at a fixed height of 191 dp.
                root.addView(colorPaletteEditor.scrollView, new LinearLayout.LayoutParams(0, (int) (191 * colorPaletteEditor.density), 1.0f));
                LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(-2, -2);
                columnParams.setMarginStart((int) (6 * colorPaletteEditor.density));
                root.addView(column, columnParams);
                Dialog dialogCreate = titleBuilder.setView(root).create();
                Intrinsics.checkNotNullExpressionValue(dialogCreate, "create(...)");
                // Set before show(), so the holder already has the dialog by the time any button
                // can be clicked.
                dialogRef.element = dialogCreate;
                ((AlertDialog) dialogCreate).show();
                Object obj = dialogRef.element;
                if (obj == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
                Window window = ((AlertDialog) obj).getWindow();
                if (window != null) {
                    // The width is 219 dp plus 48 dp, each part scaled and truncated separately,
                    // with the height wrapping the content. At density 2.0 that is 438 + 96 = 534
                    // px.
                    window.setLayout((int) (48 * colorPaletteEditor.density) + (((int) (219 * colorPaletteEditor.density)) + 0), -2);
                    break;
                }
                break;
            default:
                WaterfallSettingsPanel this$02 = this.settings;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                TextView textView2 = (TextView) this$02.root.findViewById(2131362238);
                if (textView2 != null) {
                    // The current spectrumMode is used as the preselected index in AVERAGE_MODES.
                    int i2 = this$02.spectrumMode;
                    WaterfallSettingListener callback = new WaterfallSettingListener(this$02, 14);
                    this$02.showPopupList(textView2, WaterfallSettingsPanel.AVERAGE_MODES, i2, callback);
                    break;
                }
                break;
        }
    }
}
