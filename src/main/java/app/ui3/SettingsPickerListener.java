/*
 * Builds the settings dialogs that open when a colour, font or sound setting is tapped. The
 * constructor chosen fixes the mode once: mode 0 opens a colour picker, or a font picker when N0
 * matches the key with "_font", and mode 1 opens a three-item sound chooser. Each dialog reads its
 * starting value from the fragment's draft, first from the pending map and then from the stored
 * preferences. Only the OK button's listener writes anything back. In the colour picker, the
 * swatches, the sliders and the OK listener all share one three-element RGB array, so whichever
 * control changed it last decides the saved colour.
 */
package app.ui3;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.RandomAccess;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.slider.Slider;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyIterator;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntProgression;
import kotlin.text.StringsKt;
import kotlin.ResultKt;
import kotlin.collections.SlidingWindowKt;

/**
 * The mode field selects which of the two dialogs i builds. The other four fields are copied from
 * the constructor arguments and never change.
 */
public final class SettingsPickerListener extends Lambda implements Function1 {
    public final int mode;
    public final Js8SettingsFragment fragment;
    public final String key;
    public final String title;
    public final String prefName;

    /**
     * Fragment-first argument order selects mode 1, the sound chooser.
     */
    public SettingsPickerListener(Js8SettingsFragment js8SettingsFragment, String key, String title, String prefName) {
        super(1);
        this.mode = 1;
        this.fragment = js8SettingsFragment;
        this.key = key;
        this.title = title;
        this.prefName = prefName;
    }

    /**
     * Key-first argument order selects mode 0, the colour or font picker. The two constructors
     * differ only in argument order and in the mode they set.
     */
    public SettingsPickerListener(String key, Js8SettingsFragment js8SettingsFragment, String title, String prefName) {
        super(1);
        this.mode = 0;
        this.key = key;
        this.fragment = js8SettingsFragment;
        this.title = title;
        this.prefName = prefName;
    }

    /**
     * Takes the tapped View, then builds and shows the dialog for this mode and returns v1.i.c in
     * every branch. Nothing is saved here.
     */
    @Override
    public final Object invoke(Object obj) {
        String title = this.title;
        String prefName = this.prefName;
        String key = this.key;
        switch (this.mode) {
            case 0:
                View view = (View) obj;
                Intrinsics.checkNotNullParameter(view, "it");
                Js8SettingsFragment fragment = this.fragment;
                // Any key that N0 does not match with "_font" is treated as a colour setting, and
                // font keys go to the else branch.
                if (!StringsKt.endsWith(key, "_font", false)) {
                    String colorText = (String) fragment.draft.pending.get(prefName);
                    // The lookup order is the pending draft edit, then the stored preference, then
                    // the theme default. The first two are looked up by prefName, but the default
                    // is looked up by key.
                    if (colorText == null && ((colorText = fragment.draft.prefs.getString(prefName, null)) == null)) {
                        colorText = (String) ((Map) ThemeColors.defaultColors).get(key);
                    }
                    // Built now but only used through the OK button's listener, which also
                    // receives the shared RGB array.
                    SettingsActionHandler onPicked = new SettingsActionHandler(fragment, prefName, 1);
                    // -1 is 0xFFFFFFFF, so with no colour text, or text that cannot be parsed, the
                    // picker starts at opaque white with RGB 255, 255, 255.
                    int currentColor = -1;
                    if (colorText != null) {
                        Object result;
                        try {
                            // Color.parseColor throws IllegalArgumentException on text it cannot
                            // read. The catch turns that into a failure value, so the dialog is
                            // still built.
                            result = Color.parseColor(colorText);
                        } catch (Throwable th) {
                            result = ResultKt.createFailure(th);
                        }
                        // Only a result that is not a failure replaces the -1 default.
                        if (!(result instanceof Result.Failure)) {
                            currentColor = ((Number) result).intValue();
                        }
                    }

                    Context context = fragment.requireContext();
                    MaxWidthLinearLayout content = new MaxWidthLinearLayout(fragment, context);
                    content.setOrientation(1);
                    content.setPadding(fragment.dp(24), fragment.dp(16), fragment.dp(24), 0);

                    // Fixed sample text whose colours updateColorPreview changes as the RGB values
                    // move.
                    TextView preview = new TextView(fragment.requireContext());
                    preview.setText("K1ABC");
                    preview.setGravity(17);
                    preview.setTextSize(2, 18.0f);
                    LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(-1, fragment.dp(48));
                    previewParams.bottomMargin = fragment.dp(16);
                    content.addView(preview, previewParams);

                    // Shared, mutable RGB state: every swatch listener, every slider listener and
                    // the OK listener hold this same array. A change made by one is seen by the
                    // others and by the save.
                    int[] _rgb = {Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor)};
                    // Both lists start empty and are handed to the swatch listeners before the
                    // channel loop fills them. This works because clicks can only happen after the
                    // dialog is shown, and by then each list holds the Red, Green and Blue entries
                    // in that order.
                    ArrayList sliders = new ArrayList();
                    ArrayList valueLabels = new ArrayList();

                    // Split the swatch colours into rows of six.
                    List swatchColors = fragment.swatchColors;
                    SlidingWindowKt.checkWindowSizeStep(6, 6);
                    ArrayList<List> rows;
                    if (swatchColors instanceof RandomAccess) {
                        int size = swatchColors.size();
                        // The capacity is the row count rounded up: 14 colours give 14 / 6 + 1 = 3
                        // rows.
                        rows = new ArrayList<>(size / 6 + (size % 6 == 0 ? 0 : 1));
                        // Each pass copies up to six colours, beginning at start, so 14 colours
                        // are taken as 6, 6 and 2. The start >= 0 test ends the loop if start += 6
                        // ever wraps to a negative number.
                        for (int start = 0; start >= 0 && start < size; start += 6) {
                            int count = size - start;
                            if (6 <= count) {
                                count = 6;
                            }
                            ArrayList row = new ArrayList(count);
                            for (int offset = 0; offset < count; offset++) {
                                row.add(swatchColors.get(offset + start));
                            }
                            rows.add(row);
                        }
                    } else {
                        // Lists without fast indexed access are walked through their iterator
                        // instead of by get(index). Each list that the chunking iterator produces
                        // becomes one row.
                        rows = new ArrayList<>();
                        Iterator it = swatchColors.iterator();
                        Intrinsics.checkNotNullParameter(it, "iterator");
                        Iterator chunks;
                        if (!it.hasNext()) {
                            chunks = EmptyIterator.INSTANCE;
                        } else {
                            chunks = SlidingWindowKt.windowedIterator(it, 6, 6, true, false);
                        }
                        while (chunks.hasNext()) {
                            rows.add((List) chunks.next());
                        }
                    }

                    for (List list : rows) {
                        LinearLayout rowLayout = new LinearLayout(fragment.requireContext());
                        rowLayout.setOrientation(0);
                        rowLayout.setGravity(1);

                        for (String swatch : (Iterable<String>) list) {
                            // Swatch strings are parsed without a catch. Every entry of
                            // swatchColors must therefore be text that Color.parseColor accepts,
                            // or building the dialog throws.
                            int swatchColor = Color.parseColor(swatch);
                            View swatchView = new View(fragment.requireContext());
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setShape(1);
                            gradientDrawable.setColor(swatchColor);
                            gradientDrawable.setStroke(fragment.dp(1), fragment.themeColor(2130968860));
                            swatchView.setBackground(gradientDrawable);
                            // The colour text serves as the accessibility label of the otherwise
                            // blank swatch.
                            swatchView.setContentDescription(swatch);

                            // Each swatch listener gets its own parsed colour plus the shared
                            // _rgb, sliders, valueLabels, preview and key.
                            swatchView.setOnClickListener(new ColorSwatchClickListener(_rgb, swatchColor, sliders, key, preview, fragment, valueLabels));
                            LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(fragment.dp(32), fragment.dp(32));
                            swatchParams.setMargins(fragment.dp(5), fragment.dp(5), fragment.dp(5), fragment.dp(5));
                            rowLayout.addView(swatchView, swatchParams);
                        }
                        content.addView(rowLayout, new LinearLayout.LayoutParams(-1, -2));
                    }

                    // Iteration order fixes the channel index: Red is 0, Green 1 and Blue 2. These
                    // match the positions in _rgb and the order of entries in sliders and
                    // valueLabels.
                    Iterable labels = CollectionsKt.listOf(new String[]{"Red", "Green", "Blue"});
                    int channel = 0;
                    for (Object label : labels) {
                        int nextChannel = channel + 1;
                        if (channel < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        String channelName = (String) label;
                        LinearLayout channelRow = new LinearLayout(fragment.requireContext());
                        channelRow.setOrientation(0);
                        channelRow.setGravity(16);

                        TextView nameView = new TextView(fragment.requireContext());
                        nameView.setText(channelName);
                        nameView.setTextSize(2, 14.0f);
                        nameView.setTextColor(fragment.themeColor(2130968853));
                        nameView.setMaxLines(1);
                        // Give every channel name the width of the widest one.
                        Iterator labelIterator = labels.iterator();
                        if (!labelIterator.hasNext()) {
                            throw new NoSuchElementException();
                        }
                        Integer widest = Integer.valueOf((int) (float) Math.ceil(nameView.getPaint().measureText((String) labelIterator.next())));
                        while (labelIterator.hasNext()) {
                            Integer width = Integer.valueOf((int) (float) Math.ceil(nameView.getPaint().measureText((String) labelIterator.next())));
                            if (((Comparable) widest).compareTo((Object) width) < 0) {
                                widest = width;
                            }
                        }
                        nameView.setMinWidth(fragment.dp(8) + widest.intValue());
                        channelRow.addView(nameView, new LinearLayout.LayoutParams(-2, -2));

                        Context sliderContext = fragment.requireContext();
                        Slider slider = new Slider(sliderContext);
                        // Any theme value read here is overwritten a few lines below by the
                        // channel's current value.
                        TypedArray obtainStyledAttributes = sliderContext.obtainStyledAttributes(null, new int[]{android.R.attr.value});
                        if (obtainStyledAttributes.hasValue(0)) {
                            slider.setValue(obtainStyledAttributes.getFloat(0, 0.0f));
                        }
                        obtainStyledAttributes.recycle();
                        // The range and step are set before setValue, so the channel value falls
                        // on a valid step inside the range. That value always comes from
                        // Color.red, green or blue and lies between 0 and 255.
                        slider.setValueFrom(0.0f);
                        slider.setValueTo(255.0f);
                        slider.setStepSize(1.0f);
                        slider.setValue(_rgb[channel]);
                        slider.setLabelBehavior(2);
                        slider.setTickVisible(false);
                        slider.setContentDescription(channelName);
                        // The change listener gets this channel's index, so moving the Green
                        // slider writes _rgb[1].
                        slider.addOnChangeListener(new SliderChangeListener(_rgb, channel, key, preview, fragment, valueLabels));
                        sliders.add(slider);
                        channelRow.addView(slider, new LinearLayout.LayoutParams(0, -2, 1.0f));

                        TextView valueView = new TextView(fragment.requireContext());
                        valueView.setTextSize(2, 14.0f);
                        valueView.setTextColor(fragment.themeColor(2130968855));
                        valueView.setGravity(8388613);
                        valueView.setMaxLines(1);
                        // The minimum width fits the text "255", the widest possible value, so the
                        // label keeps its width as values change.
                        valueView.setMinWidth(fragment.dp(4) + ((int) (float) Math.ceil(valueView.getPaint().measureText("255"))));
                        valueLabels.add(valueView);
                        channelRow.addView(valueView, new LinearLayout.LayoutParams(-2, -2));

                        LinearLayout.LayoutParams channelParams = new LinearLayout.LayoutParams(-1, -2);
                        channelParams.topMargin = fragment.dp(4);
                        content.addView(channelRow, channelParams);
                        channel = nextChannel;
                    }

                    // Runs once after all rows exist and fills the preview and the value labels
                    // from the starting _rgb, before any user input.
                    Js8SettingsFragment.updateColorPreview(key, preview, fragment, valueLabels, _rgb);

                    MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(fragment.requireContext());
                    alertBuilder.setTitle(title);
                    // Everything is wrapped in a ScrollView, so the swatch rows and the three
                    // sliders can still be reached when they are taller than the dialog.
                    ScrollView scrollView = new ScrollView(fragment.requireContext());
                    scrollView.addView(content);
                    alertBuilder.setView(scrollView);
                    // Only OK saves. Its listener gets onPicked and the shared _rgb, so the saved
                    // colour is whatever the last swatch or slider left in the array.
                    alertBuilder.setPositiveButton(android.R.string.ok, new DialogActionListener(onPicked, 4, _rgb));
                    alertBuilder.setNegativeButton(android.R.string.cancel, null);
                    alertBuilder.show();

                } else {
                    List families = Js8SettingsFragment.fontFamilies;
                    LinearLayout layout = fragment.createDialogLayout();
                    layout.setPadding(fragment.dp(24), fragment.dp(16), fragment.dp(24), 0);

                    // Each value from this range becomes a label such as "8 pt", and the resulting
                    // list supplies the Size dropdown's choices.
                    IntProgression sizeRange = new IntProgression(8, 20, 1);
                    ArrayList sizes = new ArrayList(CollectionsKt.collectionSizeOrDefault(sizeRange, 10));
                    IntIterator sizeIterator = sizeRange.iterator();
                    while (sizeIterator.hasNext()) {
                        sizes.add(sizeIterator.nextInt() + " pt");
                    }

                    // Family and style are stored under prefName with the suffixes "_family" and
                    // "_style", while the size uses prefName itself. Each falls back from the
                    // pending edit to the stored preference to a default.
                    String family = (String) fragment.draft.pending.get(prefName + "_family");
                    List fontFamilies = Js8SettingsFragment.fontFamilies;
                    if (family == null) {
                        family = fragment.draft.prefs.getString(prefName + "_family", null);
                        if (family == null) {
                            // The default is the first list entry, so fontFamilies must not be
                            // empty or get(0) throws.
                            family = (String) fontFamilies.get(0);
                        }
                    }
                    MaterialAutoCompleteTextView fontView = fragment.addDropdown(layout, "Font", fontFamilies, family);

                    String style = (String) fragment.draft.pending.get(prefName + "_style");
                    List fontStyles = Js8SettingsFragment.fontStyles;
                    if (style == null) {
                        style = fragment.draft.prefs.getString(prefName + "_style", null);
                        if (style == null) {
                            style = (String) fontStyles.get(0);
                        }
                    }
                    MaterialAutoCompleteTextView styleView = fragment.addDropdown(layout, "Style", fontStyles, style);

                    String size = (String) fragment.draft.pending.get(prefName);
                    if (size == null) {
                        size = fragment.draft.prefs.getString(prefName, null);
                        if (size == null) {
                            // Sizes are stored as bare numbers and shown with a " pt" suffix. The
                            // stored "10" therefore displays as "10 pt", which matches the label
                            // format in sizes.
                            size = "10";
                        }
                    }
                    // Collected so that the same kind of listener can be attached to all three
                    // dropdowns below.
                    MaterialAutoCompleteTextView[] dropdowns = new MaterialAutoCompleteTextView[3];
                    dropdowns[0] = fontView;
                    dropdowns[1] = styleView;
                    MaterialAutoCompleteTextView sizeView = fragment.addDropdown(layout, "Size", sizes, size + " pt");
                    dropdowns[2] = sizeView;

                    TextView fontPreview = new TextView(fragment.requireContext());
                    fontPreview.setText("K1ABC");
                    fontPreview.setGravity(17);
                    fontPreview.setTextColor(fragment.themeColor(2130968853));
                    fontPreview.setBackground(fragment.roundedBackground(0, 12));
                    LinearLayout.LayoutParams fontPreviewParams = new LinearLayout.LayoutParams(-1, fragment.dp(64));
                    fontPreviewParams.bottomMargin = fragment.dp(8);
                    layout.addView(fontPreview, fontPreviewParams);

                    // Every dropdown gets a listener that holds all three views, so a change in
                    // any one redraws the preview from the current font, style and size together.
                    Iterator dropdownIterator = CollectionsKt.listOf(dropdowns).iterator();
                    while (dropdownIterator.hasNext()) {
                        ((MaterialAutoCompleteTextView) dropdownIterator.next())
                                .setOnItemClickListener(new DropdownItemClickListener(fontPreview, fragment, fontView, styleView, sizeView));
                    }

                    // Draws the preview once from the starting selections, before any item is
                    // picked.
                    Js8SettingsFragment.updateFontPreview(fontPreview, fragment, fontView, styleView, sizeView);

                    MaterialAlertDialogBuilder fontAlertBuilder = new MaterialAlertDialogBuilder(fragment.requireContext());
                    fontAlertBuilder.setTitle(title);
                    ScrollView fontScrollView = new ScrollView(fragment.requireContext());
                    fontScrollView.addView(layout);
                    fontAlertBuilder.setView(fontScrollView);
                    // The OK listener receives the three dropdown views rather than their current
                    // text, so it reads the selections as they stand when OK is pressed.
                    fontAlertBuilder.setPositiveButton(android.R.string.ok, new FontSaveDialogListener(fragment, prefName, sizeView, fontView, styleView));
                    fontAlertBuilder.setNegativeButton(android.R.string.cancel, null);
                    fontAlertBuilder.show();
                }
                return Unit.INSTANCE;
            default:
                // Mode 1: a list dialog titled with the key field offers three actions. The chosen
                // position is handled by MultiActionClickListener, which receives the title and
                // prefName fields.
                View clicked = (View) obj;
                Intrinsics.checkNotNullParameter(clicked, "it");
                List soundFamilies = Js8SettingsFragment.fontFamilies;
                MaterialAlertDialogBuilder soundAlertBuilder = new MaterialAlertDialogBuilder(this.fragment.requireContext());
                soundAlertBuilder.setTitle(key);
                soundAlertBuilder.setItems((CharSequence[]) new String[]{"Phone's notification sound", "Choose a sound file…", "Play sound"}, new SoundChoiceListener(this.fragment, title, prefName));
                soundAlertBuilder.show();
                return Unit.INSTANCE;
        }
    }
}
