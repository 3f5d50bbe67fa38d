/*
 * Saves a font choice from a dialog into the settings fragment's draft, then schedules a refresh.
 * The size, family and style texts are read from their fields at click time and stored under key,
 * key + "_family" and key + "_style". The refresh is posted to the fragment's content view as
 * SettingsRunnable kind 5, so it runs after this click handler returns.
 */
package app.ui3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.List;

public final class FontSaveDialogListener implements DialogInterface.OnClickListener {
    public final MaterialAutoCompleteTextView sizeView;
    public final MaterialAutoCompleteTextView familyView;
    public final MaterialAutoCompleteTextView styleView;
    public final String key;
    public final Js8SettingsFragment fragment;

    public FontSaveDialogListener(Js8SettingsFragment js8SettingsFragment, String key, MaterialAutoCompleteTextView sizeView, MaterialAutoCompleteTextView familyView, MaterialAutoCompleteTextView styleView) {
        this.fragment = js8SettingsFragment;
        this.key = key;
        this.sizeView = sizeView;
        this.familyView = familyView;
        this.styleView = styleView;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        List list = Js8SettingsFragment.fontFamilies;
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        Intrinsics.checkNotNullParameter(this.key, "$key");
        EditText sizeText = this.sizeView;
        EditText familyText = this.familyView;
        EditText styleText = this.styleView;
        // draft is read again before each put. If it, or content, is null, J1.j_2.h is called with
        // that field's name and throw null raises a NullPointerException, so nothing after that
        // point runs.
        DraftStore draftStore = this.fragment.draft;
        if (draftStore != null) {
            draftStore.values.put(this.key, StringsKt.removeSuffix(sizeText.getText().toString(), " pt"));
            DraftStore draftStore2 = this.fragment.draft;
            if (draftStore2 != null) {
                // For key "chat" the three entries are "chat", "chat_family" and "chat_style".
                draftStore2.values.put(this.key.concat("_family"), familyText.getText().toString());
                DraftStore draftStore3 = this.fragment.draft;
                if (draftStore3 != null) {
                    draftStore3.values.put(this.key.concat("_style"), styleText.getText().toString());
                    View view = this.fragment.content;
                    if (view != null) {
                        view.post(new SettingsRunnable(this.fragment, 5));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("content");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("draft");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("draft");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("draft");
        throw null;
    }
}
