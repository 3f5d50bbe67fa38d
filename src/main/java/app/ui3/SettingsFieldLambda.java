/*
 * Carries two callbacks for one settings field, chosen by kind. Kind 1 runs when the field's row
 * is clicked. It builds a dialog matching the field type (a text box, a number box showing its
 * range, a searchable rig list or a plain choice list), seeds it from the fragment's draft store,
 * and hands validation and saving to separate helper objects. Kind 0 is the callback the plain
 * choice list gets back, and it passes the chosen string to onChoiceSelected. Every dialog path
 * needs the fragment's draft to be set, or it ends at a throw.
 */
package app.ui3;

import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.material.textfield.TextInputEditText;
import com.garnedor.example.service.SuggestionAction;
import app.receiver.SettingsValidationLambda;
import com.google.android.material.textfield.TextInputLayout;
import com.garnedor.example.js8ui.Js8SettingsFragment;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class SettingsFieldLambda extends Lambda implements Function1 {
    /**
     * 0 forwards a chosen string and 1 opens the editor. Which one is set depends only on the
     * constructor's argument order.
     */
    public final int kind;
    public final Js8SettingsFragment fragment;
    public final SettingItem item;

    /**
     * The fragment-then-field order builds the kind-0 choice callback that kind 1 passes to
     * showChoiceDialog.
     */
    public SettingsFieldLambda(Js8SettingsFragment fragment, SettingItem item) {
        super(1);
        this.kind = 0;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0: {
                String it = (String) p1;
                Intrinsics.checkNotNullParameter(it, "it");
                this.fragment.onChoiceSelected(this.item, it);
                return Unit.INSTANCE;
            }
            default: {
                // The clicked view is only checked, never used; everything below is driven by
                // configField.
                Intrinsics.checkNotNullParameter((View) p1, "it");
                SettingItem configField = this.item;
                Js8SettingsFragment settingsFragment = this.fragment;
                // Dispatch uses the enum ordinal. 0 is free text and 2 is numeric, while every
                // other ordinal, including 1, falls to the list editors below.
                switch (configField.type.ordinal()) {
                    case 0: {
                        Context ctx = settingsFragment.requireContext();
                        TextInputLayout textInputLayout = new TextInputLayout(ctx, null);
                        textInputLayout.setBoxBackgroundMode(2);
                        TextInputEditText textEditText = new TextInputEditText(textInputLayout.getContext(), null);
                        // Single-line text without suggestions, optionally all caps
                        textEditText.setInputType((configField.required ? 4096 : 0) | 0x80001);
                        if (Build.VERSION.SDK_INT >= 26) {
                            textEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
                        }
                        // Filters are grown one slot at a time. Rows 8 on a key in settingKeys
                        // gives [LengthFilter(8), messageFilter]. Rows 0 on a key outside it gives
                        // an empty array, which leaves the field with no input filters at all.
                        InputFilter[] filters = new InputFilter[0];
                        int maxLength = configField.rows;
                        if (maxLength > 0) {
                            InputFilter[] withLength = Arrays.copyOf(filters, 1);
                            withLength[0] = new InputFilter.LengthFilter(maxLength);
                            filters = withLength;
                        }
                        if (settingsFragment.settingKeys.contains(configField.key)) {
                            int length = filters.length;
                            InputFilter[] withMessage = Arrays.copyOf(filters, length + 1);
                            withMessage[length] = settingsFragment.messageFilter;
                            filters = withMessage;
                        }
                        textEditText.setFilters(filters);
                        DraftStore draftStore = settingsFragment.draft;
                        if (draftStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("draft");
                            throw null;
                        }
                        textEditText.setText(draftStore.read(configField));
                        CharSequence text = textEditText.getText();
                        // Puts the cursor after the loaded draft text, or at 0 when getText
                        // returns null.
                        textEditText.setSelection(text != null ? text.length() : 0);
                        textInputLayout.addView(textEditText, new LinearLayout.LayoutParams(-1, -2));
                        String hint = configField.hint;
                        // An empty hint leaves the placeholder unset rather than showing a blank
                        // one.
                        if (hint.length() > 0) {
                            textInputLayout.setPlaceholderText(hint);
                        }
                        // Validation goes to a SettingsValidationLambda and saving to a
                        // SettingDraftCommit, both holding this layout and edit text. The commit
                        // variant here is 1, while the number box uses 0.
                        settingsFragment.showTextInputDialog(Js8SettingsFragment.rowTitle(configField), textInputLayout, textEditText,
                                new SettingsValidationLambda(settingsFragment, configField, textInputLayout, textEditText, 4),
                                new SettingDraftCommit(settingsFragment, configField, textEditText, 1));
                        break;
                    }
                    case 2: {
                        Context ctx = settingsFragment.requireContext();
                        TextInputLayout numInput = new TextInputLayout(ctx, null);
                        numInput.setBoxBackgroundMode(2);
                        String suffixText = StringsKt.trim(configField.suffix).toString();
                        // A suffix that is empty after R1.j_2.z1 becomes null, so no suffix is
                        // displayed.
                        numInput.setSuffixText(suffixText.length() == 0 ? null : suffixText);
                        double min = configField.minValue;
                        String minText = Js8SettingsFragment.formatNumber(configField, min);
                        String maxText = Js8SettingsFragment.formatNumber(configField, configField.maxValue);
                        String description = configField.description;
                        // The description says what the minimum means. A description "off" gives
                        // helper text "<min> to <max> (<min> = off)", and with no description only
                        // the range is shown.
                        String suffix = description != null
                                ? " (" + Js8SettingsFragment.formatNumber(configField, min) + " = " + description + ")"
                                : "";
                        numInput.setHelperText(minText + " to " + maxText + suffix);
                        TextInputEditText numEdit = new TextInputEditText(numInput.getContext(), null);
                        // Number input, decimal and signed when the field allows it
                        numEdit.setInputType((configField.priority > 0 ? 8192 : 0) | 2 | (min < 0.0 ? 4096 : 0));
                        DraftStore draftStore = settingsFragment.draft;
                        if (draftStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("draft");
                            throw null;
                        }
                        numEdit.setText(draftStore.read(configField));
                        CharSequence text = numEdit.getText();
                        numEdit.setSelection(text != null ? text.length() : 0);
                        numInput.addView(numEdit, new LinearLayout.LayoutParams(-1, -2));
                        // Same dialog call as the text branch, but input checking goes to a
                        // SuggestionAction built with kind 7.
                        settingsFragment.showTextInputDialog(Js8SettingsFragment.rowTitle(configField), numInput, numEdit,
                                new SuggestionAction(configField, numInput, numEdit, 7),
                                new SettingDraftCommit(settingsFragment, configField, numEdit, 0));
                        break;
                    }
                    default:
                        // Only the rig field gets the searchable list; every other list field uses
                        // showChoiceDialog below.
                        if (Intrinsics.areEqual(configField.key, "js8cfg_rig")) {
                            Context ctx = settingsFragment.requireContext();
                            List options = settingsFragment.optionsFor(configField);
                            DraftStore draftStore = settingsFragment.draft;
                            if (draftStore == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("draft");
                                throw null;
                            }
                            String selectedValue = draftStore.read(configField);
                            // The option list sits in one ObjectRef handed to both the search
                            // watcher and the click listener. Whatever list either one stores
                            // there is the list the other reads.
                            Ref.ObjectRef allOptions = new Ref.ObjectRef();
                            allOptions.element = options;
                            ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(options, 10));
                            Iterator it2 = options.iterator();
                            while (it2.hasNext()) {
                                CharSequence label = (CharSequence) ((Pair) it2.next()).getFirst();
                                // Blank labels become a single space, so no entry given to the
                                // adapter is an empty string.
                                if (label.length() == 0) {
                                    label = " ";
                                }
                                labels.add((String) label);
                            }
                            ArrayList shownLabels = (ArrayList) CollectionsKt.toMutableList(labels);
                            ArrayAdapter adapter = new ArrayAdapter(ctx,
                                    android.R.layout.simple_list_item_single_choice, shownLabels);
                            Iterator it3 = options.iterator();
                            // Finds the first option whose value equals the draft value. With
                            // values a, b, c and draft b the index is 1; with no match it is -1,
                            // so nothing is pre-checked.
                            int initialIndex = 0;
                            while (true) {
                                if (!it3.hasNext()) {
                                    initialIndex = -1;
                                    break;
                                }
                                if (Intrinsics.areEqual(((Pair) it3.next()).getSecond(), selectedValue)) {
                                    break;
                                }
                                initialIndex++;
                            }
                            ListView lv = new ListView(ctx);
                            lv.setChoiceMode(1);
                            lv.setAdapter(adapter);
                            // Checking an item does not scroll to it, so the setSelection call
                            // also brings the current rig into view.
                            if (initialIndex >= 0) {
                                lv.setItemChecked(initialIndex, true);
                                lv.setSelection(initialIndex);
                            }
                            TextInputEditText filterInput = new TextInputEditText(ctx, null);
                            filterInput.setHint("Search (e.g. 7300, yaesu)");
                            filterInput.setSingleLine(true);
                            // Same input type value the text field uses, minus the extra flag that
                            // field adds for required entries.
                            filterInput.setInputType(524289);
                            LinearLayout container = new LinearLayout(ctx);
                            container.setOrientation(1);
                            container.setPadding(settingsFragment.dpToPx(16), settingsFragment.dpToPx(8),
                                    settingsFragment.dpToPx(16), 0);
                            container.addView(filterInput, new LinearLayout.LayoutParams(-1, -2));
                            // Zero height with weight 1 lets the list take all the space left
                            // under the search box.
                            container.addView(lv, new LinearLayout.LayoutParams(-1, 0, 1.0F));
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ctx);
                            String title = Js8SettingsFragment.rowTitle(configField);
                            builder.setTitle(title);
                            builder.setView(container);
                            builder.setNegativeButton(android.R.string.cancel, null);
                            AlertDialog dlg = builder.create();
                            // The listeners are attached only after the dialog is built, because
                            // the click listener is given dlg.
                            filterInput.addTextChangedListener(new SearchTextWatcher(allOptions, options, adapter, lv, selectedValue));
                            lv.setOnItemClickListener(new DropdownItemClickListener(dlg, allOptions, selectedValue, settingsFragment, configField));
                            dlg.show();
                            Window window = dlg.getWindow();
                            if (window != null) {
                                // Sized after show() to full width and 80% of the screen height; a
                                // 2000 px tall screen gives 1600 px.
                                window.setLayout(-1, (int) (settingsFragment.getResources().getDisplayMetrics().heightPixels * 0.8F));
                            }
                        } else {
                            String initial;
                            // Audio input reads the raw cached entry for the key instead of
                            // draftStore.read. When there is none, it falls back to the first
                            // value of Js8Util.defaultAudioInput, turned into a string.
                            if (configField.type == FieldType.AUDIO_INPUT) {
                                DraftStore draftStore = settingsFragment.draft;
                                if (draftStore == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("draft");
                                    throw null;
                                }
                                initial = (String) draftStore.cache.get(configField.key);
                                if (initial == null) {
                                    initial = String.valueOf(Js8Util.defaultAudioInput(settingsFragment.requireContext()).getFirst());
                                }
                            } else {
                                DraftStore draftStore = settingsFragment.draft;
                                if (draftStore == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("draft");
                                    throw null;
                                }
                                initial = draftStore.read(configField);
                            }
                            String rowTitle = Js8SettingsFragment.rowTitle(configField);
                            List options = settingsFragment.optionsFor(configField);
                            Context ctx = settingsFragment.requireContext();
                            DraftStore draftStore = settingsFragment.draft;
                            if (draftStore == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("draft");
                                throw null;
                            }
                            // The Set produced by the field's optionsProvider from the context and
                            // the draft goes alongside the options. The picked string comes back
                            // through a new kind-0 instance of this class.
                            settingsFragment.showChoiceDialog(rowTitle, options, initial,
                                    (Set) configField.optionsProvider.invoke(ctx, draftStore),
                                    new SettingsFieldLambda(settingsFragment, configField));
                        }
                        break;
                }
                return Unit.INSTANCE;
            }
        }
    }

    public SettingsFieldLambda(SettingItem item, Js8SettingsFragment fragment) {
        super(1);
        this.kind = 1;
        this.item = item;
        this.fragment = fragment;
    }
}
