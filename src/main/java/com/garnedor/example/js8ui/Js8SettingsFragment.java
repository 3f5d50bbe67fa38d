/*
 * The settings editor. Its pages are the Sections that SettingsMenuAction(7) builds: the full
 * catalogue of SettingsFactory in the station window, the quick sheet (Operation, Mode, Frequency,
 * Offset, Power, View, Log) otherwise. Edits go into the draft (a PrefsStore over the default
 * preferences); every put in the draft posts SettingsRunnable(0), which writes the draft to the
 * preferences through each item's saver. The frequency list, the frequency schedule and the saved
 * messages are kept as lines in the draft under js8cfg_frequencies, js8cfg_schedule and
 * js8cfg_saved_messages.
 */
package com.garnedor.example.js8ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;

import com.garnedor.example.R;
import com.garnedor.example.service.JS8EngineService;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.ui3.ActivityViewModel;
import app.ui3.AttenuationSeekListener;
import app.ui3.ButtonRow;
import app.ui3.CallsignValidator;
import app.ui3.DragTouchListener;
import app.ui3.FieldType;
import app.ui3.FrequencyDialogShowListener;
import app.ui3.FrequencyItem;
import app.ui3.InputFilterFactory;
import app.ui3.Js8Util;
import app.ui3.LocationViewModel;
import app.ui3.NoteEntry;
import app.ui3.PrefsStore;
import app.ui3.RadioGroup;
import app.ui3.Section;
import app.ui3.SettingGroup;
import app.ui3.SettingItem;
import app.ui3.SettingsActionHandler;
import app.ui3.SettingsActions;
import app.ui3.SettingsCheckListener;
import app.ui3.SettingsClickFunction;
import app.ui3.SettingsDialogShowListener;
import app.ui3.SettingsFactory;
import app.ui3.SettingsFieldLambda;
import app.ui3.SettingsMapper;
import app.ui3.SettingsMenuAction;
import app.ui3.SettingsPickerListener;
import app.ui3.SettingsResultCallback;
import app.ui3.SpecialId;
import app.ui3.ThemeColors;
import app.ui3.WaterfallFileCodec;
import app.ui3.WsjtxInterfaceCheckListener;
import kotlin.Pair;
import kotlin.Unit;
import app.text.FunctionTextWatcher;
import app.ui3.ListEditAction;
import app.ui3.ListRemoveAction;
import app.ui3.ButtonEnableTextWatcher;
import android.content.DialogInterface;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;

/**
 * Pages are built in code, not from layouts: onCreateView makes a horizontal tab bar above a
 * scrolling column, refresh fills both from pages, and the add methods turn each entry into views.
 * Edits land in draft, which onPause writes out through applyChangedSettings, so leaving the
 * screen is what stores them.
 */
public final class Js8SettingsFragment extends Fragment {
    /** Font families of the font picker; the first is the bundled font. */
    public static final List<String> fontFamilies = Arrays.asList("Atkinson Hyperlegible Next", "Sans Serif", "Serif", "Monospace");
    /** Font styles in Typeface style order (NORMAL, BOLD, ITALIC, BOLD_ITALIC). */
    public static final List<String> FONT_STYLES = Arrays.asList("Normal", "Bold", "Italic", "Bold Italic");
    /**
     * The same list object as FONT_STYLES, so both names always show the same four entries.
     */
    public static final List<String> fontStyles = FONT_STYLES;
    /**
     * Draft and preference key of the frequency list: saveFrequencies writes one described
     * FrequencyItem per line, sorted by Hz.
     */
    static final String FREQUENCIES_KEY = "js8cfg_frequencies";
    /**
     * Key of the schedule lines, each hz|start|end|description; saveSchedules keeps them in order
     * of start time.
     */
    static final String SCHEDULE_KEY = "js8cfg_schedule";
    /**
     * Key of the saved messages, one per line; loadSavedMessages falls back to the same "TNX 73
     * GL" default as the Edit Saved Messages activity when the key was never stored.
     */
    static final String SAVED_MESSAGES_KEY = "js8cfg_saved_messages";
    /**
     * Hours 0 to 23, with an optional leading zero below 10, then minutes 00 to 59; matches()
     * needs the whole text to fit, so "7:05" and "23:59" pass while "24:00" and "7:5" fail.
     */
    static final Regex TIME_PATTERN = new Regex("([01]?[0-9]|2[0-3]):[0-5][0-9]");
    /**
     * A Maidenhead locator of 4, 6, 8 or 10 characters: two field letters A-R and two digits, then
     * optional pairs of letters A-X, digits and letters A-X. validateValue upper-cases first, so
     * "fn31pr" is checked as "FN31PR" and passes.
     */
    static final Regex GRID_PATTERN = new Regex("[A-R]{2}[0-9]{2}([A-X]{2}([0-9]{2}([A-X]{2})?)?)?");

    /**
     * Edits not yet stored: cache maps key to string value, and every read here looks in cache
     * before the preferences (see readRaw).
     */
    public PrefsStore draft;
    /**
     * The column holding the selected page's rows; refresh empties and refills it each time.
     */
    public LinearLayout content;
    /** The screen's view model (Kotlin callers read it as vm). */
    public LocationViewModel settingsModel;
    /**
     * Scoped to the host activity, so other fragments of that activity get this same instance.
     */
    public ActivityViewModel engineModel;
    /** Text settings that are sent as messages: their editor also takes messageFilter. */
    public final Set<String> settingKeys = new HashSet<>(Arrays.asList("js8cfg_reply_message", "my_info", "my_status"));
    public final InputFilter messageFilter = new InputFilterFactory(4);
    /**
     * Eighteen #RRGGBB presets, written as three rows of six from dark greys through reds,
     * yellows, greens and blues.
     */
    public final List<String> swatchColors = Arrays.asList(
            "#000000", "#404040", "#7F8C8D", "#BDC3C7", "#ECF0F1", "#FFFFFF",
            "#C0392B", "#FF6666", "#E67E22", "#F1C40F", "#FFFF66", "#FFEAA7",
            "#27AE60", "#66FF66", "#16A085", "#2980B9", "#3498DB", "#8E44AD");
    /**
     * Replaced each time addSpecial draws a GPS row, so it always points at the most recently
     * drawn status label.
     */
    public TextView gpsStatusText;
    public View gpsButton;
    /** Set by the import buttons before the document picker opens; gets the parsed list. */
    public Lambda pendingHandler;
    /** The encoded .qrg file waiting for the create-document picker. */
    public byte[] emptyBytes = new byte[0];
    /** The beacon choice waiting for the location permission. */
    public String pendingValue;
    /** The draft key of the sound whose file is being picked. */
    public String pendingText;
    /**
     * applyChangedSettings clears this first, even when the draft has nothing to write.
     */
    public boolean refreshPosted;
    public boolean pendingRequest;
    /**
     * Empty until refreshSettings runs, so refresh and collectItems see no tabs or items before
     * then.
     */
    List<Section> pages = Collections.emptyList();
    ScrollView scroll;
    LinearLayout tabs;

    /**
     * The five launchers are registered as field initializers, which run while the fragment is
     * constructed, as registerForActivityResult requires; each has its own SettingsResultCallback,
     * told apart by the index 0 to 4.
     */
    public final ActivityResultLauncher<String[]> locationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new SettingsResultCallback(this, 0));
    /**
     * Launched by onChoiceSelected after it parks the chosen beacon value in pendingValue.
     */
    public final ActivityResultLauncher<String[]> beaconPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new SettingsResultCallback(this, 1));
    public final ActivityResultLauncher<String[]> openDocumentLauncher =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(), new SettingsResultCallback(this, 2));
    /**
     * CreateDocument takes the suggested file name as its input and creates the file with the
     * application/octet-stream type.
     */
    public final ActivityResultLauncher<String> createDocumentLauncher =
            registerForActivityResult(new ActivityResultContracts.CreateDocument("application/octet-stream"), new SettingsResultCallback(this, 3));
    /**
     * Despite its name this uses OpenDocument too, so launch needs an array of MIME types like
     * openDocumentLauncher.
     */
    public final ActivityResultLauncher<String[]> getContentLauncher =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(), new SettingsResultCallback(this, 4));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        // The draft wraps the default preferences, the same store the other screens read, so
        // applied edits are seen there.
        draft = new PrefsStore(PreferenceManager.getDefaultSharedPreferences(context));
        draft.listener = new SettingsMenuAction(this, 4);
        // Fragment-scoped, so selectedSection and the GPS state survive a configuration change
        // while the fragment lives.
        settingsModel = new ViewModelProvider(this).get(LocationViewModel.class);
        engineModel = new ViewModelProvider(requireActivity()).get(ActivityViewModel.class);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        android.widget.HorizontalScrollView tabScroll = new android.widget.HorizontalScrollView(context);
        tabs = new LinearLayout(context);
        tabScroll.addView(tabs);
        // The -1 and -2 sizes are MATCH_PARENT and WRAP_CONTENT.
        root.addView(tabScroll, new LinearLayout.LayoutParams(-1, -2));
        scroll = new ScrollView(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(16));
        scroll.addView(content, new ViewGroup.LayoutParams(-1, -2));
        // Height 0 with weight 1 lets the page take all height left below the tab bar.
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every position text the view model publishes goes through the same SettingsActions(this,
        // 8) handler that addSpecial calls when it draws a GPS row.
        settingsModel.positionLive.observe(getViewLifecycleOwner(), text -> new SettingsActions(this, 8).invoke(text));
        // The main screen opens a given page ("page": its tab name, e.g. Saved Messages) once.
        Bundle args = getArguments();
        // Only on first creation: after a recreation the view model's selected tab stands, so the
        // argument does not pull the user back to its page.
        if (savedInstanceState == null && args != null && args.getString("page") != null) {
            settingsModel.selectedSection = args.getString("page");
        }
        // Pages must be built before refresh, which reads them to make the tabs.
        refreshSettings(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // No Save button exists for the page settings; pausing, whether by leaving or by
        // backgrounding, is the point where edits are stored.
        applyChangedSettings();
    }

    /** True in the full editor (the station menu's Settings, destination Js8Settings), false in the quick sheet. */
    public boolean isStationWindow() {
        try {
            NavDestination destination = NavHostFragment.findNavController(this).getCurrentDestination();
            // A missing destination counts as the full editor, as does a fragment outside any nav
            // host in the catch below.
            return destination == null || destination.getId() == R.id.Js8Settings;
        } catch (IllegalStateException notInNavHost) {
            return true;
        }
    }

    public LocationViewModel getVm() {
        return settingsModel;
    }

    public static void refreshSettings(Js8SettingsFragment fragment) {
        // The builder decides between the full catalogue and the quick sheet, so pages can change
        // between calls.
        fragment.pages = (List<Section>) new SettingsMenuAction(fragment, 7).invoke();
        fragment.refresh(true);
    }

    /** Writes the draft to the preferences through each item's saver, then empties it. */
    public void applyChangedSettings() {
        refreshPosted = false;
        // No editor is opened when nothing changed.
        if (draft == null || draft.cache.isEmpty()) {
            return;
        }
        // A copy, so keys can be removed as they are handled without touching draft.cache;
        // insertion order keeps the leftover writes in edit order.
        Map<String, String> changed = new java.util.LinkedHashMap<>((Map<String, String>) draft.cache);
        // A setting with a blank key cannot be kept: its edit is dropped, not handed to another
        // blank-key item's saver or written under the blank key.
        changed.remove("");
        // All writes share one editor and one apply, so the in-memory preferences change at once
        // and the disk write happens in the background.
        SharedPreferences.Editor editor = draft.prefs.edit();
        // Each item's key is removed as it is handled, so when two items share a key only the
        // first in collectItems order gets the value and the second finds null.
        for (SettingItem item : collectItems(this)) {
            String value = changed.remove(item.key);
            if (value != null) {
                // The item's saver decides how the string is stored, for example as another type
                // or under other keys.
                item.saver.invoke(editor, value, requireContext());
            }
        }
        // Keys no item claims, such as the frequency, schedule and saved message lists, are stored
        // as plain strings under their own keys.
        for (Map.Entry<String, String> entry : changed.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
        // Cleared after the apply, so later reads fall through to the preferences that now hold
        // the same values.
        draft.cache.clear();
    }

    /** Rebuilds the tab bar and the selected page; keepScroll keeps the page where it was. */
    public void refresh(boolean keepScroll) {
        // A refresh can arrive after the view is gone; there is nothing to draw then.
        if (getView() == null) {
            return;
        }
        Context context = requireContext();
        List<String> tabNames = new ArrayList<>();
        // Tab names keep first-appearance order without repeats, since several Sections with
        // different subTabs can share one tab.
        for (Section section : pages) {
            if (!tabNames.contains(section.tab)) {
                tabNames.add(section.tab);
            }
        }
        String selected = settingsModel.selectedSection;
        // An unknown name, such as a page argument absent from the quick sheet, falls back to the
        // first tab; with no pages at all nothing is selected.
        if (selected == null || !tabNames.contains(selected)) {
            selected = tabNames.isEmpty() ? null : tabNames.get(0);
            settingsModel.selectedSection = selected;
        }
        tabs.removeAllViews();
        for (String name : tabNames) {
            Button tab = new Button(context);
            tab.setText(name);
            tab.setAllCaps(false);
            tab.setSelected(name.equals(selected));
            // Unselected tabs are dimmed to 60 percent.
            tab.setAlpha(name.equals(selected) ? 1f : 0.6f);
            tab.setOnClickListener(v -> {
                settingsModel.selectedSection = name;
                // The toast is shown before the rebuild, which for the Audio page reads the device
                // list in optionsFor.
                if (name.equals("Audio")) {
                    showToast("Enumerating audio devices");
                }
                refresh(false);
            });
            tabs.addView(tab);
        }
        // Read while content still holds the old page, before emptying it changes the scroll
        // range.
        int scrollY = scroll.getScrollY();
        content.removeAllViews();
        for (Section section : pages) {
            if (section.tab.equals(selected)) {
                if (section.subTab != null) {
                    content.addView(header(section.subTab, 18));
                }
                addEntries(content, section.items);
            }
        }
        // Switching tabs passes keepScroll false, so a new page starts at the top.
        scroll.scrollTo(0, keepScroll ? scrollY : 0);
    }

    /**
     * Entries are tested in this order and any other type is skipped; groups recurse, so nesting
     * depth is unlimited.
     */
    void addEntries(LinearLayout parent, List<?> entries) {
        for (Object entry : entries) {
            if (entry instanceof SettingItem) {
                addItemRow(parent, (SettingItem) entry);
            } else if (entry instanceof SettingGroup) {
                SettingGroup group = (SettingGroup) entry;
                // visibleWhen is asked with the draft, so a group appears or disappears with
                // unsaved edits on the next refresh; a null answer hides it.
                if (Boolean.TRUE.equals(group.visibleWhen.invoke(draft))) {
                    if (group.title != null) {
                        parent.addView(header(group.title, 16));
                    }
                    addEntries(parent, group.items);
                }
            } else if (entry instanceof RadioGroup) {
                addRadioGroup(parent, (RadioGroup) entry);
            } else if (entry instanceof ButtonRow) {
                LinearLayout row = new LinearLayout(requireContext());
                // Each pair gives the button label first and the action name second, which goes to
                // SettingsActionHandler with mode 0.
                for (Pair<String, String> button : (List<Pair<String, String>>) ((ButtonRow) entry).buttons) {
                    row.addView(actionButton(button.getFirst(), new SettingsActionHandler(this, button.getSecond(), 0)));
                }
                parent.addView(row);
            } else if (entry instanceof NoteEntry) {
                String text = entry.toString();
                // The note text is cut from toString: from after its first '=' up to, not
                // including, the last character, so a toString of Note(text=Hi) shows "Hi".
                parent.addView(note(text.substring(text.indexOf('=') + 1, text.length() - 1)));
            } else if (entry instanceof SpecialId) {
                addSpecial(parent, ((SpecialId) entry).id);
            }
        }
    }

    void addItemRow(LinearLayout parent, SettingItem item) {
        // item.toText, asked with the draft, decides whether the row is drawn at all; anything but
        // TRUE skips it.
        if (!Boolean.TRUE.equals(item.toText.invoke(draft))) {
            return;
        }
        // item.formatter gives the enabled state the same way; a disabled row is dimmed to half
        // and never gets a click handler.
        boolean enabled = Boolean.TRUE.equals(item.formatter.invoke(draft));
        String value = draft.read(item);
        if (item.type == FieldType.CHECK) {
            CheckBox box = new CheckBox(requireContext());
            box.setText(item.label);
            // Only the exact string "true" ticks the box.
            box.setChecked("true".equals(value));
            box.setEnabled(enabled);
            box.setOnCheckedChangeListener(new SettingsCheckListener(this, item, 1));
            parent.addView(box);
            return;
        }
        LinearLayout row = new LinearLayout(requireContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, dpToPx(8), 0, dpToPx(8));
        row.addView(label(item.label));
        TextView shown = label(displayValue(item, value));
        shown.setAlpha(0.7f);
        row.addView(shown);
        row.setEnabled(enabled);
        row.setAlpha(enabled ? 1f : 0.5f);
        // A row that is enabled but not editable still shows its value yet does not respond to
        // taps.
        if (enabled && item.editable) {
            row.setBackgroundResource(resolveThemeAttr(android.R.attr.selectableItemBackground));
            SettingsFieldLambda onClick = new SettingsFieldLambda(item, this);
            row.setOnClickListener(v -> onClick.invoke(v));
        }
        parent.addView(row);
    }

    /**
     * Turns a stored value into what the row shows: option label for choices, wrapped number for
     * spinners, hint for empty text.
     */
    String displayValue(SettingItem item, String value) {
        if (item.type == FieldType.CHOICE || item.type == FieldType.AUDIO_INPUT) {
            for (Pair<String, String> option : optionsFor(item)) {
                // Matches on the option value; a value not among the options is shown raw, so
                // options ("USB", "1") with value "1" show "USB".
                if (option.getSecond().equals(value)) {
                    return option.getFirst();
                }
            }
            return value;
        }
        if (item.type == FieldType.SPIN) {
            Double number = kotlin.text.StringsKt.toDoubleOrNull(value);
            // The description replaces the number only at the minimum, so a minimum of 0 with
            // description "Off" shows "Off" for "0" but "0.5" for 0.5; text that is no number
            // never matches.
            if (item.description != null && number != null && number == item.minValue) {
                return item.description;
            }
            return item.prefix + value + item.suffix;
        }
        // Empty text of any other type shows the hint instead.
        return value.isEmpty() ? item.hint : value;
    }

    void addRadioGroup(LinearLayout parent, RadioGroup group) {
        Context context = requireContext();
        if (group.title != null && !group.title.isEmpty()) {
            parent.addView(label(group.title));
        }
        // Options in greyed, asked from the draft, and options in group.disabled are both drawn
        // but not selectable.
        Set<String> greyed = (Set<String>) group.greyed.invoke(draft);
        String current = draft.read(group.field);
        android.widget.RadioGroup radios = new android.widget.RadioGroup(context);
        radios.setOrientation(group.vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        for (Pair<String, String> option : (List<Pair<String, String>>) group.options) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setText(option.getFirst());
            button.setEnabled(!greyed.contains(option.getSecond()) && !group.disabled.contains(option.getSecond()));
            radios.addView(button);
            // The check is set before the listener is attached, so drawing the current value never
            // writes to the draft.
            button.setChecked(option.getSecond().equals(current));
            button.setOnCheckedChangeListener((b, checked) -> {
                // Posting defers the write and refresh until the check-change callback returns,
                // because refresh removes this RadioGroup; the value test stops a re-check of the
                // stored value from writing again.
                if (checked && !option.getSecond().equals(draft.read(group.field))) {
                    // The pick goes into the draft before the page is drawn again.
                    b.post(() -> {
                        draft.write(group.field, option.getSecond());
                        refresh(true);
                    });
                }
            });
        }
        parent.addView(radios);
    }

    void addSpecial(LinearLayout parent, String id) {
        Context context = requireContext();
        switch (id) {
            case "grid_gps":
            case "aprs_gps": {
                LinearLayout row = new LinearLayout(context);
                gpsStatusText = label("");
                // Weight 1 with width 0 lets the status text take the space left of the two
                // buttons.
                row.addView(gpsStatusText, new LinearLayout.LayoutParams(0, -2, 1f));
                row.addView(actionButton("Acquire GPS", v -> {
                    // Both permissions are asked; the result goes to SettingsResultCallback index
                    // 0.
                    locationPermissionLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
                    return Unit.INSTANCE;
                }));
                // Copies the position the view model holds into the grid setting; see useGpsGrid.
                gpsButton = actionButton("Use", v -> {
                    useGpsGrid();
                    return Unit.INSTANCE;
                });
                row.addView(gpsButton);
                parent.addView(row);
                // Draws the current status at once rather than waiting for the next observer call;
                // an empty string stands in until a position exists.
                new SettingsActions(this, 8).invoke(settingsModel.positionLive.getValue() == null ? "" : settingsModel.positionLive.getValue());
                return;
            }
            case "power_slider": {
                // The attenuation is stored in tenths of a dB, and text that is no integer counts
                // as 0.
                int attenuation = parseInt(draft.prefs.getString("js8cfg_out_attenuation", "0"), 0);
                // For 125 the label reads "-12.5 dB"; the range 0 to 450 gives 0.0 to -45.0 dB.
                TextView level = label(String.format(Locale.US, "%.1f dB", -attenuation / 10.0));
                SeekBar bar = new SeekBar(context);
                bar.setMax(450);
                // The bar runs the other way from the stored value: 125 puts it at 325, so full
                // right means no attenuation.
                bar.setProgress(450 - attenuation);
                bar.setOnSeekBarChangeListener(new AttenuationSeekListener(this, level));
                parent.addView(label("Power"));
                parent.addView(bar);
                parent.addView(level);
                return;
            }
            case "frequencies_table": {
                List<FrequencyItem> frequencies = loadFrequencies(this);
                for (int i = 0; i < frequencies.size(); i++) {
                    FrequencyItem item = frequencies.get(i);
                    // Hz are shown in MHz with six decimals, so 7078000 shows "7.078000 MHz"
                    // followed by region, mode and description.
                    String text = String.format(Locale.US, "%.6f MHz  %s  %s  %s", item.frequencyHz / 1e6, item.region, item.mode, item.description);
                    // A copy of i that the lambda can capture, since the loop variable itself
                    // changes.
                    int index = i;
                    // Edit and remove both get this row's index.
                    parent.addView(listRow(text, v -> {
                        showFrequencyDialog(this, item, new ListRemoveAction(this, index, 0), new ListEditAction(this, index, 0));
                        return Unit.INSTANCE;
                    }));
                }
                LinearLayout buttons = new LinearLayout(context);
                buttons.addView(actionButton("Add", v -> new SettingsMenuAction(this, 1).invoke()));
                buttons.addView(actionButton("Load", new SettingsActions(this, 2)));
                buttons.addView(actionButton("Merge", new SettingsActions(this, 5)));
                buttons.addView(actionButton("Save", new SettingsActions(this, 3)));
                buttons.addView(actionButton("Reset", new SettingsActions(this, 6)));
                parent.addView(buttons);
                return;
            }
            case "schedule_table": {
                List<String> lines = loadSchedules(this);
                for (int i = 0; i < lines.size(); i++) {
                    // The limit of 4 keeps any '|' inside the description as part of it.
                    String[] parts = lines.get(i).split("\\|", 4);
                    // A line with fewer than three fields is shown as typed;
                    // "7078000|08:00|10:30|Net" shows "08:00-10:30  7.078000 MHz  Net".
                    String text = parts.length < 3 ? lines.get(i)
                            : String.format(Locale.US, "%s-%s  %.6f MHz  %s", parts[1], parts[2], parseInt(parts[0], 0) / 1e6, parts.length > 3 ? parts[3] : "");
                    parent.addView(listRow(text, new SettingsClickFunction(this, lines.get(i), i, 1)));
                }
                parent.addView(actionButton("Add", v -> new SettingsMenuAction(this, 6).invoke()));
                return;
            }
            case "saved_messages": {
                List<String> messages = loadSavedMessages(this);
                // Shared by every row's DragTouchListener and filled as the loop runs, so once
                // drawn each listener sees all rows.
                ArrayList<View> rows = new ArrayList<>();
                LinearLayout list = new LinearLayout(context);
                list.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < messages.size(); i++) {
                    LinearLayout row = new LinearLayout(context);
                    row.setBackgroundResource(resolveThemeAttr(android.R.attr.selectableItemBackground));
                    // The grip glyph is the drag handle; touches on it, not on the text, go to the
                    // drag listener.
                    TextView handle = label("\u2261");
                    handle.setPadding(dpToPx(8), dpToPx(8), dpToPx(16), dpToPx(8));
                    // Each handle gets its own FloatRef and IntRef, its starting index, its row,
                    // this fragment and the shared rows list.
                    handle.setOnTouchListener(new DragTouchListener(new Ref.FloatRef(), new Ref.IntRef(), i, row, this, rows));
                    row.addView(handle);
                    row.addView(listRow(messages.get(i), new SettingsClickFunction(this, messages.get(i), i, 0)), new LinearLayout.LayoutParams(0, -2, 1f));
                    rows.add(row);
                    list.addView(row);
                }
                parent.addView(list);
                parent.addView(actionButton("Add", v -> new SettingsMenuAction(this, 5).invoke()));
                return;
            }
            case "notifications_table":
                // Each option pair gives the key suffix first and the shown label second.
                for (Pair<String, String> option : (List<Pair<String, String>>) (List) SettingsFactory.notificationOptions) {
                    String key = "js8cfg_notify_" + option.getFirst();
                    LinearLayout row = new LinearLayout(context);
                    CheckBox box = new CheckBox(context);
                    box.setText(option.getSecond());
                    // readRaw shows an unsaved tick from the draft before any stored value.
                    box.setChecked("true".equals(readRaw(key, "false")));
                    box.setOnCheckedChangeListener(new SettingsCheckListener(this, key, 0));
                    row.addView(box, new LinearLayout.LayoutParams(0, -2, 1f));
                    // The sound key adds "_sound", giving "js8cfg_notify_" + first + "_sound".
                    String soundKey = key + "_sound";
                    row.addView(actionButton("Sound", new SettingsPickerListener(this, option.getSecond(), soundKey, readRaw(soundKey, ""))));
                    parent.addView(row);
                }
                return;
            case "ui_band_call":
                // addLookRows turns each name into a title and a key, e.g. "table_font" into
                // "table font" and "js8cfg_ui_table_font".
                addLookRows(parent, "table_font", "table_bg", "table_fg", "selected_bg", "primary_bg", "secondary_bg", "directed_bg", "cq_bg");
                return;
            case "ui_messages":
                addLookRows(parent, "rx_font", "tx_font", "rx_bg", "rx_fg", "tx_fg");
                return;
            case "ui_composition":
                addLookRows(parent, "compose_font", "compose_bg", "compose_fg", "pill_recipient_bg", "pill_recipient_fg", "pill_command_bg",
                        "pill_command_fg", "pill_group_bg", "pill_group_fg", "pill_sender_bg", "pill_sender_fg");
                return;
            case "diagnostics_text": {
                // Selectable monospace text so the status can be copied as laid out.
                TextView text = label(settingsModel.status);
                text.setTextIsSelectable(true);
                text.setTypeface(Typeface.MONOSPACE);
                parent.addView(text);
                // The debug log screen: SettingsMenuAction's last branch (any mode above 8).
                parent.addView(actionButton("Debug Log", v -> new SettingsMenuAction(this, 9).invoke()));
                return;
            }
            case "wsjtx_interfaces": {
                List<Pair<String, String>> interfaces = new ArrayList<>();
                // getNetworkInterfaces can return null, and Collections.list then throws the
                // NullPointerException caught below.
                try {
                    for (java.net.NetworkInterface nif : Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                        interfaces.add(new Pair<>(nif.getDisplayName(), nif.getName()));
                    }
                } catch (java.net.SocketException | NullPointerException ignored) {
                    // no interfaces to offer
                }
                // The stored value is a comma list; names are trimmed and blanks dropped, so
                // "wlan0, eth0," gives {wlan0, eth0}.
                Set<String> selected = new LinkedHashSet<>();
                for (String name : readRaw("js8cfg_wsjtx_interfaces", "").split(",")) {
                    if (!name.isBlank()) {
                        selected.add(name.trim());
                    }
                }
                for (Pair<String, String> nif : interfaces) {
                    CheckBox box = new CheckBox(context);
                    box.setText(nif.getFirst());
                    // Boxes show the display name but are matched and stored by the interface's
                    // short name.
                    box.setChecked(selected.contains(nif.getSecond()));
                    // All boxes share the one selected set, so each change sees the others' state.
                    box.setOnCheckedChangeListener(new WsjtxInterfaceCheckListener(selected, nif.getSecond(), this, (List) interfaces));
                    parent.addView(box);
                }
                return;
            }
            // An unknown id draws nothing.
            default:
        }
    }

    void addLookRows(LinearLayout parent, String... keys) {
        for (String key : keys) {
            String title = key.replace('_', ' ');
            // The picker gets the short key, the title and the full "js8cfg_ui_" key.
            SettingsPickerListener picker = new SettingsPickerListener(key, this, title, "js8cfg_ui_" + key);
            parent.addView(listRow(title, picker));
        }
    }

    void useGpsGrid() {
        // With no position yet the button does nothing.
        String position = settingsModel.position;
        if (position == null) {
            return;
        }
        // Writes only into the first item keyed "grid"; if the current pages have none, nothing is
        // written.
        for (SettingItem item : collectItems(this)) {
            if (item.key.equals("grid")) {
                draft.write(item, position);
                refresh(true);
                return;
            }
        }
    }

    /** Gets one fix of the GPS (a recent last fix if there is one) and hands it to the view model. */
    public void requestLocation() {
        LocationManager manager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        // Stored on the view model so the GPS row can reflect it; a missing LocationManager counts
        // as GPS off.
        settingsModel.gpsEnabled = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!settingsModel.gpsEnabled) {
            showMessage("GPS is off");
            return;
        }
        // A recent enough last fix is used at once, with no wait for a new one.
        android.location.Location fresh = LocationViewModel.Companion.getFreshLocation(manager, LocationManager.GPS_PROVIDER);
        if (fresh != null) {
            settingsModel.updatePosition(fresh);
            return;
        }
        // Shown in the GPS row until the fix arrives.
        settingsModel.positionLive.setValue("Acquiring GPS\u2026");
        // No cancellation signal is given; the callback runs on the main thread through the main
        // executor.
        LocationManagerCompat.getCurrentLocation(manager, LocationManager.GPS_PROVIDER, (android.os.CancellationSignal) null,
                ContextCompat.getMainExecutor(requireContext()), location -> settingsModel.updatePosition(location));
    }

    String readRaw(String key, String fallback) {
        // A draft value wins, even an empty one.
        Object cached = draft.cache.get(key);
        if (cached != null) {
            return (String) cached;
        }
        // getAll is used rather than getString so values stored as Boolean or Integer come back as
        // text instead of throwing ClassCastException.
        Object stored = draft.prefs.getAll().get(key);
        return stored == null ? fallback : stored.toString();
    }

    TextView header(String text, int sizeSp) {
        TextView view = label(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // Keeps the current family and only adds bold.
        view.setTypeface(view.getTypeface(), Typeface.BOLD);
        view.setPadding(0, dpToPx(16), 0, dpToPx(4));
        return view;
    }

    TextView label(String text) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        view.setTextColor(themeColor(android.R.attr.textColorPrimary));
        return view;
    }

    TextView note(String text) {
        TextView view = label(text);
        view.setAlpha(0.7f);
        return view;
    }

    TextView listRow(String text, Function1 onClick) {
        TextView view = label(text);
        view.setPadding(0, dpToPx(10), 0, dpToPx(10));
        view.setBackgroundResource(resolveThemeAttr(android.R.attr.selectableItemBackground));
        // The Kotlin function gets the clicked view; its return value is ignored.
        view.setOnClickListener(v -> onClick.invoke(v));
        return view;
    }

    Button actionButton(String text, Function1 onClick) {
        Button button = new Button(requireContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(v -> onClick.invoke(v));
        return button;
    }

    /**
     * Trims first, so " 42 " gives 42; "4.5", an empty string or null text give the fallback.
     */
    static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException notANumber) {
            return fallback;
        }
    }

    /** Every SettingItem of the pages, also those in groups and radio groups. */
    public static List<SettingItem> collectItems(Js8SettingsFragment fragment) {
        // Items come in page order, depth first through groups, which is the order
        // applyChangedSettings hands values to savers.
        List<SettingItem> items = new ArrayList<>();
        for (Section section : fragment.pages) {
            collect(section.items, items);
        }
        return items;
    }

    static void collect(List<?> entries, List<SettingItem> out) {
        for (Object entry : entries) {
            if (entry instanceof SettingItem) {
                out.add((SettingItem) entry);
            } else if (entry instanceof SettingGroup) {
                collect(((SettingGroup) entry).items, out);
            } else if (entry instanceof RadioGroup) {
                // A radio group contributes its field; button rows, notes and specials contribute
                // nothing, so their keys are left for applyChangedSettings' plain writes.
                out.add(((RadioGroup) entry).field);
            }
        }
    }

    /** The (label, value) options of a choice setting; audio inputs are listed from the device. */
    public List<Pair<String, String>> optionsFor(SettingItem item) {
        if (item.type == FieldType.AUDIO_INPUT) {
            List<Pair<String, String>> inputs = new ArrayList<>();
            AudioManager audio = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
            for (AudioDeviceInfo device : audio.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
                String name = Js8Util.Companion.describeInputDevice(device);
                // The label falls back to the product name; the value is the device id as text,
                // which is what the setting stores.
                inputs.add(new Pair<>(name != null ? name : String.valueOf(device.getProductName()), String.valueOf(device.getId())));
            }
            return inputs;
        }
        // Without a validator there are no options, and displayValue then shows the raw value.
        if (item.validator == null) {
            return Collections.emptyList();
        }
        return (List<Pair<String, String>>) item.validator.invoke(requireContext(), draft);
    }

    public void onChoiceSelected(SettingItem item, String value) {
        // Turning the beacon off ("0") needs no permission; any other value without fine location
        // is parked and the permission asked first.
        if (item.key.equals("js8cfg_aprs_beacon") && !value.equals("0")
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            pendingValue = value;
            beaconPermissionLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
            return;
        }
        saveSetting(item, value);
    }

    public void saveSetting(SettingItem item, String value) {
        // Goes into the draft only; the preferences change when applyChangedSettings runs.
        draft.write(item, value);
        refresh(true);
    }

    /** Error text for a value that may not be saved under key, or null when it may. */
    public String validateValue(String key, String text) {
        // Input is trimmed first, so surrounding spaces never decide the result.
        String value = text.trim();
        switch (key) {
            case "callsign":
                // Unlike grid and frequency, an empty callsign is refused.
                return !value.isEmpty() && CallsignValidator.isCallsign(value) ? null : "Not a valid callsign";
            case "grid":
                return value.isEmpty() || GRID_PATTERN.matches(value.toUpperCase(Locale.US)) ? null : "Not a valid Maidenhead grid locator";
            case "custom_frequency_mhz":
                return value.isEmpty() || parseFrequencyHz(value) > 0 ? null : "Not a valid frequency in MHz";
            default:
                return null;
        }
    }

    /** Hz of a frequency typed in MHz, or 0 when the text is no positive number. */
    public static long parseFrequencyHz(CharSequence mhz) {
        if (mhz == null) {
            return 0;
        }
        try {
            // A comma is read as the decimal point, so "7,078" gives 7.078 MHz.
            double value = Double.parseDouble(mhz.toString().trim().replace(',', '.'));
            // Only values above 0 and below 10000 MHz count; "7.078" gives 7078000, while "0",
            // "-1", "10000" and "NaN" give 0 because NaN fails both tests.
            return value > 0 && value < 10000 ? Math.round(value * 1e6) : 0;
        } catch (NumberFormatException notANumber) {
            return 0;
        }
    }

    public static void validateFrequencyInput(Js8SettingsFragment fragment, EditText mhz, Button button, TextInputLayout layout) {
        boolean valid = parseFrequencyHz(mhz.getText()) > 0;
        button.setEnabled(valid);
        // No error is shown while the box is empty; the button is still disabled.
        layout.setError(valid || mhz.getText().length() == 0 ? null : "Not a valid frequency in MHz");
    }

    public static void validateScheduleInput(Js8SettingsFragment fragment, EditText mhz, Regex time, EditText at, EditText until,
                                             Button button, TextInputLayout mhzLayout, TextInputLayout atLayout, TextInputLayout untilLayout) {
        boolean mhzOk = parseFrequencyHz(mhz.getText()) > 0;
        // Times are trimmed, so " 08:00 " passes, but "8:5" fails the pattern.
        boolean atOk = time.matches(at.getText().toString().trim());
        boolean untilOk = time.matches(until.getText().toString().trim());
        mhzLayout.setError(mhzOk || mhz.getText().length() == 0 ? null : "Not a valid frequency in MHz");
        atLayout.setError(atOk || at.getText().length() == 0 ? null : "HH:MM");
        untilLayout.setError(untilOk || until.getText().length() == 0 ? null : "HH:MM");
        // Save needs all three fields valid at once.
        button.setEnabled(mhzOk && atOk && untilOk);
    }

    /** The schedule editor's check, as its text watchers call it. */
    public static void validateInputs(Js8SettingsFragment fragment, EditText mhz, Regex time, EditText at, EditText until,
                                      Button button, TextInputLayout mhzLayout, TextInputLayout atLayout, TextInputLayout untilLayout) {
        validateScheduleInput(fragment, mhz, time, at, until, button, mhzLayout, atLayout, untilLayout);
    }

    public static String formatNumber(SettingItem item, double value) {
        // priority is the number of decimals: priority 2 turns 1.5 into "1.50"; priority 0 rounds
        // half up, so 2.5 gives "3".
        return item.priority > 0 ? String.format(Locale.US, "%." + item.priority + "f", value) : String.valueOf(Math.round(value));
    }

    public static String rowTitle(SettingItem item) {
        String title = item.label.trim();
        // Only one trailing colon is dropped: "Callsign:" gives "Callsign".
        return title.endsWith(":") ? title.substring(0, title.length() - 1) : title;
    }

    /** Lower case letters and digits only, so "IC-7300" is found by "ic7300". */
    public static String normalizeKey(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toLowerCase(Locale.US).toCharArray()) {
            // isLetterOrDigit is Unicode-aware, so accented letters are kept too.
            if (Character.isLetterOrDigit(c)) {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static ArrayList<FrequencyItem> loadFrequencies(Js8SettingsFragment fragment) {
        Object raw = fragment.draft.cache.get(FREQUENCIES_KEY);
        // The draft text wins; otherwise the stored text, or null when the key was never stored.
        return SettingsFactory.loadFrequencyBands(fragment.requireContext(), raw != null ? (String) raw : fragment.draft.prefs.getString(FREQUENCIES_KEY, null));
    }

    public static void saveFrequencies(Js8SettingsFragment fragment, List<FrequencyItem> frequencies) {
        List<FrequencyItem> sorted = new ArrayList<>(frequencies);
        // Sorted ascending by Hz on a copy; the sort is stable, so entries with the same Hz keep
        // their order.
        sorted.sort(Comparator.comparingLong(item -> item.frequencyHz));
        StringBuilder raw = new StringBuilder();
        for (FrequencyItem item : sorted) {
            raw.append(SettingsMapper.describeFrequency.invoke(item)).append('\n');
        }
        // Written straight into the draft cache; applyChangedSettings stores it as a plain string
        // under the key.
        fragment.draft.cache.put(FREQUENCIES_KEY, raw.toString());
        fragment.refresh(true);
    }

    public static ArrayList<String> loadSavedMessages(Js8SettingsFragment fragment) {
        // The default applies only when nothing is stored; a stored empty string gives an empty
        // list.
        return lines(fragment, SAVED_MESSAGES_KEY, "TNX 73 GL");
    }

    public static void saveSavedMessages(Js8SettingsFragment fragment, List<String> messages) {
        // An empty list stores "", which reads back as no messages, not the default.
        fragment.draft.cache.put(SAVED_MESSAGES_KEY, String.join("\n", messages));
        fragment.refresh(true);
    }

    public static ArrayList<String> loadSchedules(Js8SettingsFragment fragment) {
        return lines(fragment, SCHEDULE_KEY, "");
    }

    /** Saves the schedule lines (hz|start|end|description) in order of their start time. */
    public static void saveSchedules(Js8SettingsFragment fragment, List<String> schedules) {
        List<String> sorted = new ArrayList<>(schedules);
        // The sort key is the start field, padded when shorter than five characters, so "7:05"
        // becomes "07:05" and sorts before "10:00"; a line with no start field sorts as "0".
        sorted.sort(Comparator.comparing(line -> {
            String[] parts = line.split("\\|", 3);
            String start = parts.length > 1 ? parts[1] : "";
            return start.length() < 5 ? "0" + start : start;
        }));
        fragment.draft.cache.put(SCHEDULE_KEY, String.join("\n", sorted));
        fragment.refresh(true);
    }

    static ArrayList<String> lines(Js8SettingsFragment fragment, String key, String fallback) {
        Object raw = fragment.draft.cache.get(key);
        String text = raw != null ? (String) raw : fragment.draft.prefs.getString(key, fallback);
        ArrayList<String> lines = new ArrayList<>();
        // Lines are kept untrimmed and blank ones dropped, so "A\n\nB\n" gives A and B.
        for (String line : (text == null ? "" : text).split("\n")) {
            if (!line.isBlank()) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The frequency editor; with an item it edits that item and offers Delete. */
    public static void showFrequencyDialog(Js8SettingsFragment fragment, FrequencyItem item, Function0 onRemove, Function1 onSave) {
        Context context = fragment.requireContext();
        LinearLayout layout = fragment.createDialogLayout();
        TextInputLayout mhzLayout = fragment.textBox(layout, "Frequency (MHz)");
        EditText mhz = mhzLayout.getEditText();
        mhz.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Options follow the maps' iteration order; a new item starts on the first region and an
        // empty mode.
        List<String> regions = new ArrayList<>(((Map<String, String>) WaterfallFileCodec.REGIONS).values());
        List<String> modes = new ArrayList<>(((Map<String, String>) WaterfallFileCodec.CATEGORIES).values());
        MaterialAutoCompleteTextView region = fragment.addDropdown(layout, "Region", regions, item != null ? item.region : regions.get(0));
        MaterialAutoCompleteTextView mode = fragment.addDropdown(layout, "Mode", modes, item != null ? item.mode : "");
        EditText desc = fragment.textBox(layout, "Description").getEditText();
        if (item != null) {
            // Six decimals, matching the table row.
            mhz.setText(String.format(Locale.US, "%.6f", item.frequencyHz / 1e6));
            desc.setText(item.description);
        }
        // With no onRemove the dialog has no Delete button.
        AlertDialog dialog = fragment.editorDialog(item == null ? "Add Frequency" : "Edit Frequency", layout, onRemove);
        dialog.setOnShowListener(new SettingsDialogShowListener(dialog, fragment, mhz, mhzLayout, onSave, region, mode, desc));
        dialog.show();
    }

    /** The schedule editor: frequency, start and end (HH:MM, UTC) and a description. */
    public static void showScheduleDialog(Js8SettingsFragment fragment, String line, Function0 onRemove, Function1 onSave) {
        LinearLayout layout = fragment.createDialogLayout();
        // The limit of 4 keeps '|' in the description; a new schedule has no fields.
        String[] parts = line == null ? new String[0] : line.split("\\|", 4);
        TextInputLayout mhzLayout = fragment.textBox(layout, "Frequency (MHz)");
        TextInputLayout atLayout = fragment.textBox(layout, "From (HH:MM UTC)");
        TextInputLayout untilLayout = fragment.textBox(layout, "Until (HH:MM UTC)");
        EditText mhz = mhzLayout.getEditText();
        EditText at = atLayout.getEditText();
        EditText until = untilLayout.getEditText();
        EditText desc = fragment.textBox(layout, "Description").getEditText();
        mhz.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Fields are filled only for a line with at least start and end.
        if (parts.length >= 3) {
            mhz.setText(String.format(Locale.US, "%.6f", parseInt(parts[0], 0) / 1e6));
            at.setText(parts[1]);
            until.setText(parts[2]);
            desc.setText(parts.length > 3 ? parts[3] : "");
        }
        List<String> fields = parts.length > 0 ? Arrays.asList(parts) : null;
        layout.addView(fragment.actionButton("Hop now", v -> {
            // The typed frequency, else the entry's own; the service hops there now.
            long frequency = parseFrequencyHz(mhz.getText());
            if (frequency <= 0L) {
                // The stored Hz field, e.g. "7078000"; if it is no number, or this is a new
                // schedule, Hop now does nothing.
                Long saved = fields == null ? null : kotlin.text.StringsKt.toLongOrNull(fields.get(0));
                if (saved == null) {
                    return Unit.INSTANCE;
                }
                frequency = saved;
            }
            // The engine service gets the Hz in "frequency_hz" with the hop-now action.
            fragment.requireContext().startService(new Intent(fragment.requireContext(), com.garnedor.example.service.JS8EngineService.class)
                    .setAction("com.garnedor.example.ACTION_SCHEDULE_HOP_NOW")
                    .putExtra("frequency_hz", frequency));
            return Unit.INSTANCE;
        }));
        AlertDialog dialog = fragment.editorDialog(line == null ? "Add Schedule" : "Edit Schedule", layout, onRemove);
        dialog.setOnShowListener(new FrequencyDialogShowListener(dialog, fragment, mhz, at, until, TIME_PATTERN, mhzLayout, atLayout, untilLayout, onSave, desc));
        dialog.show();
    }

    /** The saved message editor; Save is offered while the text is not blank. */
    public static void showSavedMessageDialog(Js8SettingsFragment fragment, String message, Function0 onRemove, Function1 onSave) {
        LinearLayout layout = fragment.createDialogLayout();
        EditText text = fragment.textBox(layout, "Message").getEditText();
        // Replaces any filters the box had with InputFilterFactory(3).
        text.setFilters(new InputFilter[]{new InputFilterFactory(3)});
        if (message != null) {
            text.setText(message);
        }
        AlertDialog dialog = fragment.editorDialog(message == null ? "Add Saved Message" : "Edit Saved Message", layout, onRemove);
        // Save stays disabled while the text is blank; it hands over the text trimmed and upper-cased.
        dialog.setOnShowListener(shown -> {
            Button save = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            save.setEnabled(!text.getText().toString().isBlank());
            text.addTextChangedListener(new FunctionTextWatcher(() -> {
                save.setEnabled(!text.getText().toString().isBlank());
                return Unit.INSTANCE;
            }));
            save.setOnClickListener(v -> {
                String value = text.getText().toString().trim().toUpperCase(Locale.US);
                if (!value.isEmpty()) {
                    onSave.invoke(value);
                    dialog.dismiss();
                }
            });
        });
        dialog.show();
    }

    AlertDialog editorDialog(String title, View view, Function0 onRemove) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext())
                .setTitle(title)
                .setView(view)
                .setPositiveButton("Save", null)
                .setNegativeButton("Cancel", null);
        if (onRemove != null) {
            // Delete runs onRemove, and the dialog then closes as neutral buttons do.
            builder.setNeutralButton("Delete", (d, which) -> onRemove.invoke());
        }
        return builder.create();
    }

    TextInputLayout textBox(LinearLayout parent, String hint) {
        TextInputLayout layout = new TextInputLayout(requireContext());
        layout.setHint(hint);
        // Built with the layout's context so it takes the TextInputLayout's styling.
        TextInputEditText edit = new TextInputEditText(layout.getContext());
        edit.setSingleLine(true);
        layout.addView(edit, new LinearLayout.LayoutParams(-1, -2));
        parent.addView(layout, new LinearLayout.LayoutParams(-1, -2));
        return layout;
    }

    /** A text or number editor: OK is enabled while validate answers true, and then runs commit. */
    public void showTextInputDialog(String title, TextInputLayout layout, TextInputEditText edit, Function0 validate, Function0 commit) {
        LinearLayout container = createDialogLayout();
        // The layout is added here, so it must have no parent yet or addView throws
        // IllegalStateException.
        container.addView(layout, new LinearLayout.LayoutParams(-1, -2));
        AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext())
                .setTitle(title)
                .setView(container)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // OK follows validate after every edit; a valid value is committed and the page redrawn.
        dialog.setOnShowListener(shown -> {
            Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // validate must return a Boolean; a null result would throw while unboxing.
            ok.setEnabled((Boolean) validate.invoke());
            ok.setOnClickListener(v -> {
                if ((Boolean) validate.invoke()) {
                    commit.invoke();
                    dialog.dismiss();
                    refresh(true);
                }
            });
            // Keeps OK in step with validate after every edit.
            edit.addTextChangedListener(new ButtonEnableTextWatcher(ok, validate));
            edit.requestFocus();
        });
        dialog.show();
    }

    /** A single-choice list of the options not in disabled; onPick gets a value other than current. */
    public void showChoiceDialog(String title, List<Pair<String, String>> options, String current, Set<String> disabled, Function1 onPick) {
        List<Pair<String, String>> shown = new ArrayList<>();
        for (Pair<String, String> option : options) {
            if (!disabled.contains(option.getSecond())) {
                shown.add(option);
            }
        }
        String[] labels = new String[shown.size()];
        // Stays -1, meaning no option pre-selected, when current is absent or disabled.
        int checked = -1;
        for (int i = 0; i < shown.size(); i++) {
            labels[i] = shown.get(i).getFirst();
            if (shown.get(i).getSecond().equals(current)) {
                checked = i;
            }
        }
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle(title)
                // Picking the current value only closes the list.
                .setSingleChoiceItems(labels, checked, (d, which) -> {
                    // which indexes the filtered list, not options.
                    d.dismiss();
                    if (!shown.get(which).getSecond().equals(current)) {
                        onPick.invoke(shown.get(which).getSecond());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** One text size (8 to 20 pt) for the band/call tables, the message window and the typing box. */
    public void showFontSizeDialog() {
        List<Pair<String, String>> sizes = new ArrayList<>();
        // Thirteen options, "8 pt" to "20 pt", stored as the digits.
        for (int points = 8; points <= 20; points++) {
            sizes.add(new Pair<>(points + " pt", String.valueOf(points)));
        }
        // The current size is read from the rx font key alone, "10" when unset; a pick is written
        // to all four font keys in the draft.
        showChoiceDialog("Font size", sizes, readRaw("js8cfg_ui_rx_font", "10"), Collections.emptySet(), size -> {
            for (String key : Arrays.asList("table_font", "rx_font", "tx_font", "compose_font")) {
                draft.cache.put("js8cfg_ui_" + key, (String) size);
            }
            refresh(true);
            return Unit.INSTANCE;
        });
    }

    public LinearLayout createDialogLayout() {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(dpToPx(24), dpToPx(8), dpToPx(24), 0);
        return layout;
    }

    public MaterialAutoCompleteTextView addDropdown(LinearLayout parent, String label, List<String> items, String current) {
        TextInputLayout layout = new TextInputLayout(requireContext());
        layout.setHint(label);
        layout.setEndIconMode(TextInputLayout.END_ICON_DROPDOWN_MENU);
        MaterialAutoCompleteTextView view = new MaterialAutoCompleteTextView(layout.getContext());
        // TYPE_NULL blocks the keyboard, so only the list can change the value.
        view.setInputType(InputType.TYPE_NULL);
        view.setSimpleItems(items.toArray(new String[0]));
        // Passing false stops the current text from filtering the list.
        view.setText(current, false);
        layout.addView(view, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = dpToPx(8);
        parent.addView(layout, params);
        return view;
    }

    public Drawable roundedBackground(int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dpToPx(radiusDp));
        // A colour of 0 falls back to the theme's surface variant.
        drawable.setColor(color != 0 ? color : themeColor(R.attr.colorSurfaceVariant));
        return drawable;
    }

    /** The current colour of a "js8cfg_ui_" key: draft, then preferences, then the default. */
    int currentColor(String key) {
        // The default comes from ThemeColors.defaultColors for the short key.
        String text = readRaw("js8cfg_ui_" + key, (String) ((Map) ThemeColors.defaultColors).get(key));
        try {
            return Color.parseColor(text);
        } catch (RuntimeException notAColour) {
            // Any text Color.parseColor rejects, such as "#12", gives black.
            return Color.BLACK;
        }
    }

    public static void updateColorPreview(String key, TextView preview, Js8SettingsFragment fragment, List<TextView> valueLabels, int[] rgb) {
        int color = Color.rgb(rgb[0], rgb[1], rgb[2]);
        // contrastPairs maps a key to its (background, foreground) pair.
        Pair<String, String> pair = (Pair<String, String>) ThemeColors.contrastPairs.get(key);
        // Editing a background, or a key with no pair, colours the preview's background and keeps
        // its partner's text colour; editing a foreground colours the text on the partner's
        // current background.
        if (pair == null || key.equals(pair.getFirst())) {
            preview.setBackgroundColor(color);
            preview.setTextColor(pair == null ? fragment.themeColor(android.R.attr.textColorPrimary) : fragment.currentColor(pair.getSecond()));
        } else {
            preview.setBackgroundColor(fragment.currentColor(pair.getFirst()));
            preview.setTextColor(color);
        }
        // At most three labels get the red, green and blue values in that order.
        for (int i = 0; i < valueLabels.size() && i < 3; i++) {
            valueLabels.get(i).setText(String.valueOf(rgb[i]));
        }
    }

    public static void updateFontPreview(TextView preview, Js8SettingsFragment fragment, MaterialAutoCompleteTextView family,
                                         MaterialAutoCompleteTextView style, MaterialAutoCompleteTextView size) {
        preview.setTypeface(Js8Util.Companion.resolveTypeface(fragment.requireContext(), family.getText().toString(), style.getText().toString()));
        // "12 pt" gives 12 and unreadable text gives 10; the preview is drawn at 1.5 times that in
        // sp, so 10 pt shows at 15 sp.
        int points = parseInt(size.getText().toString().replace(" pt", ""), 10);
        preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, points * 1.5f);
    }

    public int dpToPx(int dp) {
        // Rounded to the nearest pixel: 16 dp at density 2.75 gives 44.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** Pixels of dp, as the dialog builders size their views. */
    public int dp(int dp) {
        return dpToPx(dp);
    }

    /** The resource id a theme attribute points at (a drawable or colour). */
    public int resolveThemeAttr(int attr) {
        TypedValue value = new TypedValue();
        requireContext().getTheme().resolveAttribute(attr, value, true);
        // 0 when the attribute is unresolved or holds an inline value; setBackgroundResource(0)
        // then clears the background.
        return value.resourceId;
    }

    public int themeColor(int attr) {
        TypedValue value = new TypedValue();
        if (!requireContext().getTheme().resolveAttribute(attr, value, true)) {
            // Gray when the theme lacks the attribute.
            return Color.GRAY;
        }
        // A reference goes through the colour resource; otherwise the inline data is the colour.
        return value.resourceId != 0 ? ContextCompat.getColor(requireContext(), value.resourceId) : value.data;
    }

    public void showToast(String text) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String text) {
        new MaterialAlertDialogBuilder(requireContext()).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    public void confirmErase(String question, Function0 onYes) {
        new MaterialAlertDialogBuilder(requireContext())
                .setMessage(question)
                .setPositiveButton("Yes", (d, which) -> onYes.invoke())
                .setNegativeButton("No", null)
                .show();
    }

    /** Test PTT: asks the engine service to key (on) or release (off) the transmitter with a tune. */
    public void setEngineRunning(boolean on) {
        // Stored on the view model before the intent, so the redraw below shows the new state.
        settingsModel.requesting = on;
        Context context = requireContext();
        // The "tune_on" extra carries on or off with the tune action.
        context.startService(new Intent(context, JS8EngineService.class).setAction("com.garnedor.example.ACTION_TUNE").putExtra("tune_on", on));
        refresh(true);
    }

    /** A plain text report of the system, the device, the app and its main settings. */
    public String buildDiagnostics() {
        Context context = requireContext();
        // Reads stored preferences, so edits still in the draft are not in the report.
        SharedPreferences prefs = draft.prefs;
        StringBuilder out = new StringBuilder();
        out.append("Android ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        out.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        try {
            // versionName of this app's own package; the fallback covers the lookup failing.
            out.append("App: ").append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName).append('\n');
        } catch (PackageManager.NameNotFoundException unknown) {
            out.append("App: ?\n");
        }
        out.append("Microphone permission: ").append(granted(Manifest.permission.RECORD_AUDIO)).append('\n');
        out.append("Location permission: ").append(granted(Manifest.permission.ACCESS_FINE_LOCATION)).append('\n');
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Each audio input is listed by id and product name.
        for (AudioDeviceInfo device : audio.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            out.append("Audio input ").append(device.getId()).append(": ").append(device.getProductName()).append('\n');
        }
        out.append("Callsign: ").append(prefs.getString("callsign", "")).append('\n');
        out.append("Grid: ").append(prefs.getString("grid", "")).append('\n');
        out.append("Rig: ").append(SettingsFactory.currentRigType(prefs)).append('\n');
        out.append("Frequency: ").append(prefs.getString("last_frequency", "")).append('\n');
        return out.toString();
    }

    String granted(String permission) {
        // Reports the permission's current state as "granted" or "not granted".
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED ? "granted" : "not granted";
    }
}
