/*
 * Dispatches on a mode number, fixed at construction, to one of ten actions on a settings
 * fragment. The actions open dialogs, ask the engine service to erase its log, delete the stored
 * message file, post a view refresh, navigate to the debug log screen, or build the full list of
 * settings sections. Mode 7 returns that list and mode 0 returns the result of E.r_2.a; the other
 * modes return v1.i.c. Dialog modes pass a SettingsActions with their own mode number as the
 * follow-up callback.
 */
package app.ui3;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garnedor.example.R;
import com.garnedor.example.js8ui.Js8SettingsFragment;
import com.garnedor.example.service.JS8EngineService;

import app.data.messages.MessageFileStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.navigation.fragment.NavHostFragment;

public final class SettingsMenuAction extends Lambda implements Function0 {
    public final int mode;
    public final Js8SettingsFragment fragment;

    public SettingsMenuAction(Js8SettingsFragment js8SettingsFragment, int i) {
        super(0);
        this.mode = i;
        this.fragment = js8SettingsFragment;
    }

    @Override
    public final Object invoke() {
        List listOf;
        int i = this.mode;
        Js8SettingsFragment js8SettingsFragment = this.fragment;
        switch (i) {
            case 0:
                // The resource id is passed to E.r_2.a unchanged along with the fragment context,
                // and that call's result becomes the return value.
                return ResourcesCompat.getFont(js8SettingsFragment.requireContext(), 2131296259);
            case 1:
                // Both leading arguments are null, and SettingsActions mode 0 handles what the
                // frequency dialog produces.
                Js8SettingsFragment.showFrequencyDialog(js8SettingsFragment, null, null, new SettingsActions(js8SettingsFragment, 0));
                return Unit.INSTANCE;
            case 2: {
                Context startContext = js8SettingsFragment.requireContext();
                Context intentContext = js8SettingsFragment.requireContext();
                // The engine service receives the erase request as a start intent carrying only
                // the action string, so the service has to handle that action in its start path.
                startContext.startService(new Intent(intentContext, JS8EngineService.class).setAction("com.garnedor.example.ACTION_ERASE_LOG"));
                return Unit.INSTANCE;
            }
            case 3: {
                MessageFileStore store = MessageFileStore.INSTANCE;
                // The file is deleted before the in-memory cache is cleared, so later reads
                // through MessageFileStore do not see the messages from the old file.
                MessageFileStore.getFile(js8SettingsFragment.requireContext()).delete();
                MessageFileStore.cache = null;
                return Unit.INSTANCE;
            }
            case 4: {
                // Post at most one pending refresh once the view exists
                if (!js8SettingsFragment.refreshPosted) {
                    View view = js8SettingsFragment.getView();
                    if (view != null) {
                        // The flag is set only when a view exists, so a call made before the view
                        // is created does nothing and a later call can still post. The flag is
                        // never cleared here, so clearing it is up to SettingsRunnable or other
                        // fragment code.
                        js8SettingsFragment.refreshPosted = true;
                        view.post(new SettingsRunnable(js8SettingsFragment, 0));
                    }
                }
                return Unit.INSTANCE;
            }
            case 5:
                Js8SettingsFragment.showSavedMessageDialog(js8SettingsFragment, null, null, new SettingsActions(js8SettingsFragment, 9));
                return Unit.INSTANCE;
            case 6:
                Js8SettingsFragment.showScheduleDialog(js8SettingsFragment, null, null, new SettingsActions(js8SettingsFragment, 10));
                return Unit.INSTANCE;
            case 7: {
                List list = Js8SettingsFragment.fontFamilies;
                List pages;
                // The station window gets the pages from SettingsFactory; every other window gets
                // the seven sections built inline below.
                if (js8SettingsFragment.isStationWindow()) {
                    pages = SettingsFactory.INSTANCE.buildSettingsPages();
                } else {
                    SettingsFactory settingsFactory = SettingsFactory.INSTANCE;
                    Context context = js8SettingsFragment.requireContext();
                    // The autoreply confirmation preference defaults to true when unset, which
                    // picks the AUTO+CONF label for the autoreply checkbox. Only the label
                    // changes; the stored key stays autoreply_enabled either way.
                    boolean z = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("js8cfg_autoreply_confirmation", true);
                    SettingItem multiItem = SettingsFactory.checkBoxSetting("js8cfg_multi", "Enable Simultaneous Decoding of All Speeds (MULTI)", true);
                    SettingItem deepDecodingItem = SettingsFactory.checkBoxSetting("js8cfg_deep_decoding", "Enable Deep Decoding (+2% decodes, more errors, 2x decode time)", false);
                    String autoReplyLabel = z ? "Enable Autoreply with Confirmation (AUTO+CONF)" : "Enable Autoreply (AUTO)";
                    SettingItem[] operationItems = new SettingItem[5];
                    operationItems[0] = multiItem;
                    operationItems[1] = deepDecodingItem;
                    operationItems[2] = SettingsFactory.checkBoxSetting("autoreply_enabled", autoReplyLabel, false);
                    operationItems[3] = SettingsFactory.checkBoxSetting("js8cfg_hb", "Enable Heartbeat Networking (HB)", false);
                    FieldType checkType = FieldType.CHECK;
                    SettingsMapper autoReplyDisabled = SettingsMapper.autoReplyDisabled;
                    // The ACK checkbox is built directly rather than through checkBoxSetting so
                    // that SettingsMapper.autoReplyDisabled can be attached. Its default is the
                    // string "false", the same form the other constructor calls use for defaults.
                    operationItems[4] = new SettingItem("js8cfg_hb_ack", "Enable Heartbeat Acknowledgments (ACK)", checkType, "false", null, 0.0, 0.0, null, null, null, 0, false, 0, false, autoReplyDisabled, null, null, null, null, null, 4128752);
                    listOf = CollectionsKt.listOf(operationItems);
                    Section section = new Section("Operation", null, listOf);
                    FieldType radioType = FieldType.RADIO;
                    SettingsMapper txSubmodeName = SettingsMapper.txSubmodeName;
                    SettingsApplier txSubmodeSetting = SettingsApplier.txSubmodeSetting;
                    // The submode radio has an empty label because the OptionGroup below supplies
                    // the "Speed" title and the option list. SettingsMapper.txSubmodeName and
                    // SettingsApplier.txSubmodeSetting are attached to map and apply the stored
                    // value.
                    SettingItem submodeItem = new SettingItem("tx_submode", "", radioType, "0", null, 0.0, 0.0, null, null, null, 0, false, 0, false, null, null, null, txSubmodeName, null, txSubmodeSetting, 1572848);
                    List speedOptions = SettingsFactory.speedOptions;
                    listOf = CollectionsKt.listOf(new RadioGroup(submodeItem, "Speed", speedOptions, null, 40));
                    Section section2 = new Section("Mode", null, listOf);
                    SettingItem[] frequencyItems = new SettingItem[2];
                    FieldType choiceType = FieldType.CHOICE;
                    AudioRigOptions frequencies = AudioRigOptions.frequencies;
                    // The frequency choice defaults to "14078000", a plain string with no unit
                    // marker, and takes its choices from AudioRigOptions.frequencies. The text
                    // field after it stores a separate custom value in MHz.
                    frequencyItems[0] = new SettingItem("last_frequency", "Frequency:", choiceType, "14078000", null, 0.0, 0.0, null, null, null, 0, false, 0, false, null, frequencies, null, null, null, null, 4063216);
                    frequencyItems[1] = SettingsFactory.textSetting(settingsFactory, "custom_frequency_mhz", "Custom frequency (MHz):", null, 0, 124);
                    listOf = CollectionsKt.listOf(frequencyItems);
                    Section section3 = new Section("Frequency", null, listOf);
                    // The offset spinner defaults to 1500 within 0 to 5000 and shows values with a
                    // " Hz" suffix.
                    listOf = CollectionsKt.listOf(SettingsFactory.spinSetting(settingsFactory, "js8cfg_tx_offset", "Offset:", 1500, 0.0, 5000.0, 0.0, " Hz", 0, 864));
                    Section section4 = new Section("Offset", null, listOf);
                    listOf = CollectionsKt.listOf(new SpecialId("power_slider"));
                    Section section5 = new Section("Power", null, listOf);
                    // The initial capacity of 17 covers the eight checkboxes and eight button rows
                    // added directly. Room for the visibility checkboxes is made separately with
                    // ensureCapacity.
                    ArrayList arrayList3 = new ArrayList<>(17);
                    arrayList3.add(SettingsFactory.checkBoxSetting("js8cfg_show_hb_acks", "Show Band Heartbeats and ACKs", true));
                    arrayList3.add(SettingsFactory.checkBoxSetting("js8cfg_band_line_per_message", "New Band Activity line for each message", true));
                    arrayList3.add(SettingsFactory.checkBoxSetting("js8_table_band_upright_col_offset", "Show Offset in Band Activity", false));
                    arrayList3.add(SettingsFactory.checkBoxSetting("js8_table_band_upright_col_snr", "Show SNR in Band Activity", false));
                    arrayList3.add(SettingsFactory.checkBoxSetting("js8_table_band_upright_col_labels", "Show Column Labels in Band Activity", true));
                    arrayList3.add(SettingsFactory.checkBoxSetting("js8_table_call_col_labels", "Show Column Labels in Call Activity", true));
                    arrayList3.add(SettingsFactory.checkBoxSetting("js8cfg_call_pin_flagged", "Keep flagged stations at the top of Call Activity", true));
                    arrayList3.add(SettingsFactory.checkBoxSetting("js8cfg_show_ft8", "Show FT8 decodes in the Message Window", false));
                    Iterable visibilityPrefs = DisplayLayout.Companion.getVisibilityPrefs();
                    int capacity = CollectionsKt.collectionSizeOrDefault(visibilityPrefs, 10);
                    ArrayList visibilityItems = new ArrayList<>(capacity);
                    // Each visibility preference is a pair whose a is the preference key and whose
                    // b is the label, and each one becomes a checkbox that defaults to on.
                    for (Pair pair : (Iterable<Pair>) visibilityPrefs) {
                        String key = (String) pair.getFirst();
                        String label = (String) pair.getSecond();
                        SettingsFactory factory = SettingsFactory.INSTANCE;
                        visibilityItems.add(SettingsFactory.checkBoxSetting(key, label, true));
                    }
                    Object[] visibilityArray = visibilityItems.toArray(new SettingItem[0]);
                    // The array is checked for null and emptiness before copying, so an empty
                    // DisplayLayout.visibilityPrefs adds nothing and leaves the button rows
                    // straight after the eighth checkbox.
                    if (visibilityArray != null && visibilityArray.length > 0) {
                        arrayList3.ensureCapacity(arrayList3.size() + visibilityArray.length);
                        Collections.addAll(arrayList3, visibilityArray);
                    }
                    // Each ButtonRow pairs a button caption with an action key string, and a row
                    // holds one or two buttons.
                    listOf = CollectionsKt.listOf(new Pair("Clear Band Activity", "clear_band"));
                    arrayList3.add(new ButtonRow(listOf));
                    listOf = CollectionsKt.listOf(new Pair("Clear Call Activity", "clear_call"));
                    arrayList3.add(new ButtonRow(listOf));
                    listOf = CollectionsKt.listOf(new Pair("Clear RX Activity", "clear_rx"));
                    arrayList3.add(new ButtonRow(listOf));
                    listOf = CollectionsKt.listOf(new Pair("Clear All Activity", "clear_all"));
                    arrayList3.add(new ButtonRow(listOf));
                    listOf = CollectionsKt.listOf(new Pair("Reset Frame Sizes", "reset_window_sizes"));
                    arrayList3.add(new ButtonRow(listOf));
                    listOf = CollectionsKt.listOf(new Pair[]{new Pair("Configurations...", "configurations"), new Pair("Exit", "exit")});
                    arrayList3.add(new ButtonRow(listOf));
                    listOf = CollectionsKt.listOf(new Pair[]{new Pair("Copyright notice", "copyright"), new Pair("Check for Updates", "check_updates")});
                    arrayList3.add(new ButtonRow(listOf));
                    listOf = CollectionsKt.listOf(new Pair("JS8Call User Guide", "user_guide"));
                    arrayList3.add(new ButtonRow(listOf));
                    Section[] sections = new Section[7];
                    // The View list is converted to a SettingsEntry array so checkboxes and button
                    // rows fit in one section. Its order is the eight checkboxes, then the
                    // visibility checkboxes, then the eight button rows.
                    listOf = CollectionsKt.listOf(arrayList3.toArray(new SettingsEntry[arrayList3.size()]));
                    Section section6 = new Section("View", null, listOf);
                    ButtonRow[] logRows = new ButtonRow[2];
                    listOf = CollectionsKt.listOf(new Pair[]{new Pair("Open Log Directory...", "open_log_dir"), new Pair("Export Log...", "export_log")});
                    logRows[0] = new ButtonRow(listOf);
                    listOf = CollectionsKt.listOf(new Pair[]{new Pair("Erase ALL.TXT", "erase_all_txt"), new Pair("Erase js8call_log.adi", "erase_adi")});
                    logRows[1] = new ButtonRow(listOf);
                    listOf = CollectionsKt.listOf(logRows);
                    Section section7 = new Section("Log", null, listOf);
                    sections[0] = section;
                    sections[1] = section2;
                    sections[2] = section3;
                    sections[3] = section4;
                    sections[4] = section5;
                    sections[5] = section6;
                    sections[6] = section7;
                    // The section order is fixed: Operation, Mode, Frequency, Offset, Power, View,
                    // Log.
                    pages = CollectionsKt.listOf(sections);
                }
                return pages;
            }
            case 8:
                Js8SettingsFragment.refreshSettings(js8SettingsFragment);
                return Unit.INSTANCE;
            default:
                // Any mode above 8 opens the debug log destination through the fragment's
                // navigation controller.
                NavHostFragment.findNavController(js8SettingsFragment).navigate(R.id.debugLogFragment, null, null);
                return Unit.INSTANCE;
        }
    }
}
