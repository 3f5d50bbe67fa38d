/*
 * Builds the waterfall settings panel over an existing view. It loads every waterfall preference
 * into fields, wires the panel's controls to listeners, and pushes the combined state to the
 * WaterfallView. refreshLabels is where field values reach both the visible labels and the
 * waterfall, so it must run after any field change. Colour choices go through showColorDialog,
 * whose slider and hex listeners share mutable holders and an updating flag with syncColorFields.
 * Palettes come from a "User Defined" colour list or from an asset file, with a fallback when the
 * asset cannot be read.
 */
package app.ui3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.sliders.SeekBarListener;
import app.toggles.CheckedChangeListener;
import app.ui4.DisplaySettings;

import com.garnedor.example.service.JS8EngineService;
import com.garnedor.example.ui.WaterfallView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import kotlin.collections.CollectionsKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class WaterfallSettingsPanel {

    /**
     * Order matters: refreshLabels looks up the label by spectrumMode, so entries 0, 1 and 2 must
     * stay in this order and spectrumMode must stay within these three.
     */
    public static final List<String> AVERAGE_MODES = CollectionsKt.listOf(new String[]{"Current",
            "Cumulative", "Linear Avg"});

    public final View root;
    // The name the palette designer reads the root view under
    public final View owner;

    public final SharedPreferences prefs;

    public final WaterfallView waterfall;

    public final ClickHandler clickHandler;

    public final ClickHandler callbacks;

    public final Context context;

    /**
     * Preference key for bins per pixel, chosen in the constructor by orientation, so the upright
     * and sideways layouts remember separate values.
     */
    public final String bppKey;

    public int startHz;
    public int binsPerPixel;

    /**
     * paletteName and userColours are the inputs to loadPalette. colours holds its result and is
     * what refreshLabels hands to the waterfall, so changing either input needs colours to be
     * reloaded.
     */
    public String paletteName;
    public List<Integer> userColours;
    public int[] colours;

    /**
     * Copies of the stored waterfall preferences; refreshLabels puts all of them into a new
     * DisplaySettings on every call.
     */
    public int fps;
    public int avgCount;

    public boolean flatten;
    public int spectrumMode;
    public int smoothing;
    public int gain;
    public int zero;
    public boolean decodeAttempts;
    public int specHeight;
    public int specGain;
    public int specZero;
    public int filterOpacity;

    public WaterfallSettingsPanel(final View view,
                final SharedPreferences sharedPreferences,
                    WaterfallView waterfallView, SettingsBinder settingsBinder,
                        ClickHandler clickHandler, final ClickHandler callbacks) {
        Intrinsics.checkNotNullParameter(view, "root");
        Intrinsics.checkNotNullParameter(waterfallView, "waterfall");
        root = view;
        owner = view;
        prefs = sharedPreferences;
        waterfall = waterfallView;
        this.clickHandler = clickHandler;
        this.callbacks = callbacks;
        context = root.getContext();

        // Any orientation value other than 2 counts as upright. Upright uses 6 bins per pixel by
        // default and sideways uses 2.
        int orientation = root.getResources().getConfiguration().orientation;
        boolean upright;
        if(orientation != 2) {
            upright = true;
        } else {
            upright = false;
        }

        int defaultBpp;
        if(upright) {
            defaultBpp = 6;
        } else {
            defaultBpp = 2;
        }

        String key;
        if(upright) {
            key = "js8cfg_wf_bpp_upright";
        } else {
            key = "js8cfg_wf_bpp_sideways";
        }

        bppKey = key;
        // Each int preference is read with its default and then passed to A0.b_2.n with the pair
        // of bounds written beside it; for example, start has default 500 and bounds 0 and 5000.
        startHz = RangesKt.coerceIn(sharedPreferences.getInt("js8cfg_wf_start", 500), 0, 5000);
        binsPerPixel = RangesKt.coerceIn(sharedPreferences.getInt(key, defaultBpp), 1, 1000);
        // getString can still yield null, so a missing palette name falls back to "Default" and a
        // missing user palette to an empty string before parsing.
        String palette = sharedPreferences.getString("js8cfg_wf_palette", "Default");
        paletteName = palette;
        if(palette == null) {
            paletteName = "Default";
        }

        String userPalette = sharedPreferences.getString("js8cfg_wf_user_palette", "");
        String userPaletteText = userPalette;
        if(userPalette == null) {
            userPaletteText = "";
        }

        userColours = Js8Util.parsePaletteColors(userPaletteText);
        // Must run after paletteName and userColours are set, because loadPalette reads both.
        colours = loadPalette();
        fps = RangesKt.coerceIn(sharedPreferences.getInt("js8cfg_wf_fps", 4), 1, 100);
        avgCount = RangesKt.coerceIn(sharedPreferences.getInt("js8cfg_wf_avg", 1), 1, 50);
        flatten = sharedPreferences.getBoolean("js8cfg_wf_flatten", true);
        spectrumMode = RangesKt.coerceIn(sharedPreferences.getInt("js8cfg_wf_spectrum", 0), 0, 2);
        smoothing = RangesKt.coerceIn(sharedPreferences.getInt("js8cfg_wf_smooth", 1), 1, 7);
        gain = RangesKt.coerceIn(sharedPreferences.getInt("js8cfg_wf_gain", 0), -50, 50);
        zero = RangesKt.coerceIn(sharedPreferences.getInt("js8cfg_wf_zero", 0), -50, 50);
        decodeAttempts = sharedPreferences.getBoolean("js8cfg_wf_decode_attempts", false);
        specHeight = RangesKt.coerceIn(sharedPreferences.getInt("js8cfg_wf_spec_height", 0), 0, 100);
        specGain = RangesKt.coerceIn(sharedPreferences.getInt("js8cfg_wf_spec_gain", 0), -50, 50);
        specZero = RangesKt.coerceIn(sharedPreferences.getInt("js8cfg_wf_spec_zero", 0), -50, 50);
        filterOpacity = RangesKt.coerceIn(sharedPreferences.getInt("js8cfg_filter_opacity", 50), 0, 100);
        // The binder receives pairs of view ids with a WaterfallSettingListener whose second
        // argument picks the setting it handles. Modes 7 to 13 are bound here, 0 to 2 go to the
        // check boxes and 3 to 6 to the sliders below.
        settingsBinder.bind(2131362242, 2131362241, new WaterfallSettingListener(this, 7));
        settingsBinder.bind(2131362169, 2131362168, new WaterfallSettingListener(this, 8));
        settingsBinder.bind(2131362208, 2131362207, new WaterfallSettingListener(this, 9));
        settingsBinder.bind(2131362165, 2131362163, new WaterfallSettingListener(this, 10));
        settingsBinder.bind(2131362237, 2131362236, new WaterfallSettingListener(this, 11));
        settingsBinder.bind(2131362218, 2131362216, new WaterfallSettingListener(this, 12));
        settingsBinder.bind(2131362229, 2131362227, new WaterfallSettingListener(this, 13));
        // Each tappable label is optional in the layout, and a missing view is simply skipped. The
        // PanelClickListener mode tells the three handlers apart.
        TextView paletteLabel = view.findViewById(2131362230);
        if(paletteLabel != null) {
            paletteLabel.setOnClickListener(new PaletteDesignerClickListener(this, 0));
        }

        View userPaletteButton = view.findViewById(2131362231);
        if(userPaletteButton != null) {
            userPaletteButton.setOnClickListener(new PaletteDesignerClickListener(this, 1));
        }

        TextView spectrumLabel = view.findViewById(2131362238);
        if(spectrumLabel != null) {
            spectrumLabel.setOnClickListener(new PaletteDesignerClickListener(this, 2));
        }

        this.bindCheckBox(2131362204, flatten, new WaterfallSettingListener(this, 0));
        this.bindCheckBox(2131362177, decodeAttempts, new WaterfallSettingListener(this, 1));
        // The decode labels state is read straight from preferences and is not kept in a field.
        this.bindCheckBox(2131362178, sharedPreferences.getBoolean("js8cfg_wf_decode_labels", false), new WaterfallSettingListener(this, 2));
        this.bindSlider(2131362209, gain, new WaterfallSettingListener(this, 3));
        this.bindSlider(2131362247, zero, new WaterfallSettingListener(this, 4));
        this.bindSlider(2131362210, specGain, new WaterfallSettingListener(this, 5));
        this.bindSlider(2131362248, specZero, new WaterfallSettingListener(this, 6));
        // Sends the stored decode-attempts value to JS8EngineService as sync_stats_on each time
        // the panel is built, so the service starts out matching the check box.
        Intent intent = new Intent(context, JS8EngineService.class);
        intent.setAction("com.garnedor.example.ACTION_SET_SYNC_STATS");
        intent.putExtra("sync_stats_on", decodeAttempts);
        context.startService(intent);
        // Runs last so the labels and the waterfall display reflect all the values loaded above.
        this.refreshLabels();
    }

    /**
     * Builds an RGB editor dialog with a preview strip, three sliders running from 0 to 255 with
     * value labels, and an HTML hex field. All of them are kept consistent through the shared red,
     * green and blue holders and the updating flag. The OK button's ColorDialogOkCallback gets
     * callback together with the three holders, while Cancel gets only the dialog holder.
     */
    public static final void showColorDialog(WaterfallSettingsPanel panel, final int initialColor, final Function1 callback) {
        View root = panel.root;
        float density = root.getResources().getDisplayMetrics().density;
        // Holders are used rather than locals because the slider listeners, the hex watcher and
        // the OK callback all read and write the same channel values.
        Ref.IntRef red = new Ref.IntRef();
        red.element = Color.red(initialColor);
        Ref.IntRef green = new Ref.IntRef();
        green.element = Color.green(initialColor);
        Ref.IntRef blue = new Ref.IntRef();
        blue.element = Color.blue(initialColor);
        Context context = panel.context;
        View preview = new View(context);
        EditText hexField = new EditText(context);
        hexField.setSingleLine();
        hexField.setTextSize(0, root.getResources().getDimension(2131165347));
        ArrayList sliders = new ArrayList<>();
        ArrayList valueLabels = new ArrayList<>();
        Ref.BooleanRef updating = new Ref.BooleanRef();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(1);
        int padding = (int)(16 * density);
        layout.setPadding(padding, (int)(8 * density), padding, 0);
        layout.addView(preview, new LinearLayout.LayoutParams(-1, (int)(48 * density)));
        // Rows are created in red, green, blue order, so channel 0, 1, 2 here matches both the
        // switch in ColorChannelListener and the index order that syncColorFields uses for sliders
        // and valueLabels.
        Iterator iterator = CollectionsKt.listOf(new String[]{"Red:", "Green:", "Blue:"}).iterator();
        int channel = 0;
        while(iterator.hasNext()) {
            Object item = iterator.next();
            int nextChannel = channel + 1;
            if(channel < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            String labelText = (String)item;
            LinearLayout row = new LinearLayout(layout.getContext());
            row.setGravity(16);
            TextView label = new TextView(row.getContext());
            label.setText(labelText);
            row.addView(label, new LinearLayout.LayoutParams((int)(56 * density), -2));
            SeekBar slider = new SeekBar(row.getContext());
            // A maximum of 255 lets progress equal the channel value directly.
            slider.setMax(255);
            ColorChannelListener listener = new ColorChannelListener(updating, channel, red, green, blue, preview, hexField, sliders, valueLabels);
            slider.setOnSeekBarChangeListener(listener);
            sliders.add(slider);
            row.addView(slider, new LinearLayout.LayoutParams(0, -2, 1.0F));
            TextView valueLabel = new TextView(row.getContext());
            valueLabel.setGravity(8388613);
            valueLabels.add(valueLabel);
            row.addView(valueLabel, new LinearLayout.LayoutParams((int)(40 * density), -2));
            layout.addView(row);
            channel = nextChannel;
        }

        LinearLayout hexRow = new LinearLayout(layout.getContext());
        hexRow.setGravity(16);
        TextView hexLabel = new TextView(hexRow.getContext());
        hexLabel.setText("HTML:");
        hexRow.addView(hexLabel, new LinearLayout.LayoutParams((int)(56 * density), -2));
        hexRow.addView(hexField, new LinearLayout.LayoutParams(0, -2, 1.0F));
        layout.addView(hexRow);
        HexColorWatcher watcher = new HexColorWatcher(updating, red, green, blue, preview, hexField, sliders, valueLabels);
        hexField.addTextChangedListener(watcher);
        // The first sync, with fromHexField false, fills the sliders, labels, preview and hex text
        // from initialColor; for example, 0xFF8000 shows #ff8000 with sliders at 255, 128 and 0.
        WaterfallSettingsPanel.syncColorFields(updating, preview, red, green, blue, hexField, sliders, valueLabels, false);
        // The buttons are made before the dialog exists, so they get this holder, which is filled
        // with the created dialog just before show.
        Ref.ObjectRef dialogRef = new Ref.ObjectRef();
        // Adds a bottom padding of 12 dp, which was left at zero when the layout was first padded.
        layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(), layout.getPaddingRight(),
                (int)(12 * density));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(8388613);
        buttons.addView(panel.createButton("OK", new ColorPickCallback(callback, red, green, blue, dialogRef)));
        buttons.addView(panel.createButton("Cancel", new DismissDialogAction(dialogRef, 1)));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2);
        buttonParams.topMargin = (int)(10 * density);
        layout.addView(buttons, buttonParams);
        Dialog dialog = new AlertDialog.Builder(context).setTitle("Select Color").setView(layout).create();
        Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
        dialogRef.element = dialog;
        dialog.show();
    }

    /**
     * Stores one int preference with apply and then calls refreshLabels. It does not change any
     * field, so what is shown and sent to the waterfall comes from the fields as they stand.
     */
    public static final void savePref(WaterfallSettingsPanel panel, String key, int value) {
        panel.prefs.edit().putInt(key, value).apply();
        panel.refreshLabels();
    }

    // The updating flag stops the slider and text listeners from reacting to these programmatic changes.
    public static final void syncColorFields(Ref.BooleanRef updating, View preview, Ref.IntRef red, Ref.IntRef green, Ref.IntRef blue,
            EditText hexField, ArrayList sliders, ArrayList valueLabels, boolean fromHexField) {
        // The flag is set before any widget change and cleared only at the end, so every listener
        // triggered in between sees it.
        updating.element = true;
        preview.setBackgroundColor(Color.rgb(red.element, green.element, blue.element));
        Iterator iterator = CollectionsKt.listOf(new Integer[]{red.element, green.element, blue.element}).iterator();
        int index = 0;
        while(iterator.hasNext()) {
            Object item = iterator.next();
            int nextIndex = index + 1;
            if(index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            // Index 0, 1 and 2 selects the red, green and blue slider and label, so sliders and
            // valueLabels must hold them in that order.
            int value = ((Number)item).intValue();
            ((SeekBar)sliders.get(index)).setProgress(value);
            ((TextView)valueLabels.get(index)).setText(String.valueOf(value));
            index = nextIndex;
        }

        // The hex text is left alone when the change came from the hex field, so the text being
        // typed is not replaced under the user.
        if(!fromHexField) {
            // Two lowercase hex digits per channel; for example, red 255, green 128 and blue 0
            // give #ff8000.
            hexField.setText(String.format("#%02x%02x%02x",
                    Arrays.copyOf(new Object[]{Integer.valueOf(red.element), Integer.valueOf(green.element), Integer.valueOf(blue.element)},
                    3)));
        }

        updating.element = false;
    }

    /**
     * Rewrites every label present in the layout from the current fields, then sends the opacity
     * and a fresh DisplaySettings to the waterfall. It is the only method here that updates the
     * waterfall display.
     */
    public final void refreshLabels() {
        View view = root;
        TextView startLabel = (TextView)view.findViewById(2131362239);
        if(startLabel != null) {
            startLabel.setText((CharSequence)("St" + "art: " + startHz + " Hz"));
        }

        TextView bppLabel = (TextView)view.findViewById(2131362166);
        if(bppLabel != null) {
            bppLabel.setText((CharSequence)("Bins" + " Per " + "Pixel: " + binsPerPixel));
        }

        TextView paletteLabel = (TextView)view.findViewById(2131362230);
        if(paletteLabel != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(paletteName);
            builder.append("  \u25be");
            paletteLabel.setText((CharSequence)builder.toString());
        }

        TextView fpsLabel = (TextView)view.findViewById(2131362205);
        if(fpsLabel != null) {
            fpsLabel.setText((CharSequence)("Scr" + "oll " + "Speed: " + fps + " fps"));
        }

        TextView avgLabel = (TextView)view.findViewById(2131362161);
        if(avgLabel != null) {
            avgLabel.setText((CharSequence)("Avg " + "N: " + avgCount));
        }

        TextView spectrumLabel = (TextView)view.findViewById(2131362238);
        if(spectrumLabel != null) {
            // The index comes straight from spectrumMode, which the constructor reads with bounds
            // 0 and 2 to match the three AVERAGE_MODES.
            spectrumLabel.setText((CharSequence)(AVERAGE_MODES.get(spectrumMode) + "  \u25be"));
        }

        TextView smoothLabel = (TextView)view.findViewById(2131362234);
        if(smoothLabel != null) {
            smoothLabel.setText((CharSequence)("Smoo" + "th: " + " " + smoothing));
        }

        // Smoothing only applies to the linear average spectrum mode.
        boolean smoothEnabled;
        if(spectrumMode == 2) {
            smoothEnabled = true;
        } else {
            smoothEnabled = false;
        }

        // The smoothing control stays visible but is disabled and dimmed to 0.45 alpha in every
        // mode except 2.
        View smoothControl = view.findViewById(2131362235);
        float alpha;
        if(smoothControl != null) {
            smoothControl.setEnabled(smoothEnabled);
            if(smoothEnabled) {
                alpha = 1.0F;
            } else {
                alpha = 0.45F;
            }

            smoothControl.setAlpha(alpha);
        }

        TextView specHeightLabel = (TextView)view.findViewById(2131362214);
        if(specHeightLabel != null) {
            specHeightLabel.setText((CharSequence)(specHeight + " " + "%"));
        }

        TextView opacityLabel = (TextView)view.findViewById(2131362225);
        if(opacityLabel != null) {
            opacityLabel.setText((CharSequence)(filterOpacity + "%"));
        }

        WaterfallView waterfallView = waterfall;
        waterfallView.setFilterOpacityPercent(filterOpacity);
        // A new DisplaySettings is built on each call from all the fields plus the screen density.
        waterfallView.setDisplay(
            new DisplaySettings(
                startHz,
                    binsPerPixel,
                    fps,
                    avgCount,
                    gain,
                    zero,
                    flatten,
                    spectrumMode,
                    smoothing,
                    specHeight,
                    specGain,
                    specZero,
                    colours,
                        view.getResources().getDisplayMetrics().density
            )
        );
    }

    /**
     * Builds a compact text button for the colour dialog. Minimum sizes are zeroed so that the 8
     * dp side padding and the dimension-based height decide its size. The click is routed through
     * CallbackInvoker mode 5 to onClick.
     */
    public final AppCompatButton createButton(String text, Function0 onClick) {
        View root = this.root;
        float density = root.getResources().getDisplayMetrics().density;
        AppCompatButton button = new AppCompatButton(context, null, 0);
        button.setText((CharSequence)text);
        button.setBackgroundResource(2131230888);
        button.setTextColor(ContextCompat.getColorStateList(button.getContext(), 2131099756));
        button.setTypeface(ResourcesCompat.getFont(button.getContext(), 2131296259));
        button.setTextSize(0, root.getResources().getDimension(2131165347));
        button.setAllCaps(false);
        button.setGravity(17);
        button.setIncludeFontPadding(false);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        int padding = (int)(8 * density);
        button.setPadding(padding, 0, padding, 0);
        button.setStateListAnimator(null);
        button.setOnClickListener(new ViewClickListener(onClick, 5));
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-2, root.getResources().getDimensionPixelSize(2131165341));
        params.setMarginStart((int)(6 * density));
        button.setLayoutParams(params);
        return button;
    }

    /**
     * Missing views are skipped. The checked state is set before the listener is attached, so
     * loading the stored value does not reach the listener.
     */
    public final void bindCheckBox(int id, boolean checked, Function1 listener) {
        CompoundButton checkBox = (CheckBox) root.findViewById(id);
        if(checkBox != null) {
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(new CheckedChangeListener(listener));
        }
    }

    /**
     * Shows a modal drop-down under anchor, as wide as the anchor, with 30 dp rows. Lists of more
     * than eight items get a height of eight rows and scroll.
     */
    public final void showPopupList(TextView anchor, List items, int selected, Function1 onSelect) {
        float density = root.getResources().getDisplayMetrics().density;
        int rowHeight = (int)(30 * density);
        ListPopupWindow window = new ListPopupWindow(context);
        window.setAnchorView(anchor);
        window.setWidth(anchor.getWidth());
        int height;
        if(items.size() > 8) {
            height = rowHeight * 8;
        } else {
            height = -2;
        }

        window.setHeight(height);
        window.setModal(true);
        window.setBackgroundDrawable(ContextCompat.getDrawable(context, 2131230936));
        window.setAdapter(new ChoiceListAdapter(items, this, rowHeight, density, anchor, selected));
        window.setOnItemClickListener(new PopupItemClick(window, onSelect));
        window.show();
        // Scrolls so that the selected row sits about three rows down; for example, selected 5
        // puts row 2 at the top and selected 1 puts row 0 there. A negative selected skips this.
        if(selected >= 0) {
            ListView listView = window.getListView();
            if(listView != null) {
                int position = selected - 3;
                if(position < 0) {
                    position = 0;
                }

                listView.setSelection(position);
            }
        }
    }

    /**
     * Returns the colour ramp for paletteName: "User Defined" uses userColours, and any other name
     * reads the asset palettes/<name>.pal.
     */
    public final int[] loadPalette() {
        if(Intrinsics.areEqual(paletteName, "User Defined")) {
            return Js8Util.createColorRamp(userColours);
        }

        String name = paletteName;
        try {
            // Any exception, including one for a palette name with no matching asset, ends in
            // Js8Util.fallbackPalette instead of propagating.
            InputStream stream = context.getAssets().open("palettes/" + name + ".pal");
            Charset charset = Charsets.UTF_8;
            InputStreamReader reader = new InputStreamReader(stream, charset);
            ArrayList lines = (ArrayList) TextStreamsKt.readLines(new BufferedReader(reader, 8192));
            ArrayList paletteColours = new ArrayList<>();
            int size = lines.size();
            int index = 0;
            // Each line holds "r;g;b"; lines that do not parse as three integers are skipped.
            while(index < size) {
                Object line = lines.get(index);
                index++;
                // Splits on ';', and only lines with exactly three parts are considered; for
                // example, "255;128;0" yields one colour while "255;128" is dropped.
                List parts = StringsKt.split((String)line, new char[]{';'}, false, 0);
                Integer colour = null;
                parse: {
                    if(parts.size() == 3) {
                        ArrayList values = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                        Iterator iterator = parts.iterator();
                        while(iterator.hasNext()) {
                            Integer value = StringsKt.toIntOrNull(StringsKt.trim((String)iterator.next()).toString());
                            if(value == null) {
                                // One part that fails to parse abandons the whole line, leaving
                                // colour null.
                                break parse;
                            }

                            values.add(value);
                        }

                        int r = ((Number)values.get(0)).intValue();
                        int g = ((Number)values.get(1)).intValue();
                        int b = ((Number)values.get(2)).intValue();
                        // Each channel goes through A0.b_2.n with 0 and 255 before Color.rgb.
                        colour = Color.rgb(RangesKt.coerceIn(r, 0, 255), RangesKt.coerceIn(g, 0, 255),
                                RangesKt.coerceIn(b, 0, 255));
                    }
                }

                if(colour != null) {
                    paletteColours.add(colour);
                }
            }

            return Js8Util.createColorRamp(paletteColours);
        } catch (Exception e) {
            return Js8Util.fallbackPalette();
        }
    }

    /**
     * Sliders run from 0 to 100 while the stored values use -50 to 50, so progress is the value
     * plus 50; a gain of -10 shows as 40. Progress is set before the listener is attached, so this
     * first setting does not reach the listener.
     */
    public final void bindSlider(int id, int value, Function1 listener) {
        SeekBar slider = (SeekBar) root.findViewById(id);
        if(slider != null) {
            slider.setMax(100);
            slider.setProgress(value + 50);
            slider.setOnSeekBarChangeListener(new SeekBarListener(listener));
        }
    }
}
