/*
 * Describes one settings field: key, label, type, text decorations, numeric bounds, layout hints,
 * and the functions that format, validate, map, list options for and save it. The constructor
 * follows a default-argument convention. defaultsMask names the arguments to replace with defaults
 * before the values are stored in the final fields.
 */
package app.ui3;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class SettingItem extends ButtonRowBase {
    public final Function1 formatter;
    public final String hint;
    public final String key;
    public final String label;
    public final double minValue;
    public final double maxValue;
    public final Function1 displayMapper;
    public final Function3 saver;
    public final Function2 optionsProvider;
    public final String prefix;
    public final FieldType type;
    public final boolean visible;
    public final Function2 validator;
    public final String description;
    public final String suffix;
    public final Function1 toText;
    public final int priority;
    public final int rows;
    public final boolean editable;
    public final boolean required;

    public SettingItem(String key, String label, FieldType fieldType, String defaultValue, String hint, double minValue, double maxValue, String prefix, String suffix, String description, int priority, boolean required,
                      int rows, boolean visible, Function1 formatter, Function2 validator, Function1 toText, Function1 displayMapper, Function2 optionsProvider, Function3 saver, int defaultsMask) {
        super();
        // Each set bit of defaultsMask makes the matching argument take its default value.
        if ((defaultsMask & 16) != 0) {
            hint = "";
        }
        // Bits 32 and 64 zero minValue and maxValue. For example, mask 96 stores both bounds as
        // 0.0 whatever was passed.
        double minVal = (defaultsMask & 32) != 0 ? 0.0d : minValue;
        double maxVal = (defaultsMask & 64) != 0 ? 0.0d : maxValue;
        if ((defaultsMask & 256) != 0) {
            prefix = "";
        }
        if ((defaultsMask & 512) != 0) {
            suffix = "";
        }
        String desc = (defaultsMask & 1024) != 0 ? null : description;
        int p = (defaultsMask & 2048) != 0 ? 0 : priority;
        boolean req = (defaultsMask & 4096) != 0 ? false : required;
        int r = (defaultsMask & 8192) != 0 ? 0 : rows;
        // Bit 16384 forces visible to false rather than true. Without that bit, the passed flag is
        // kept.
        boolean isVisible = (defaultsMask & 16384) == 0 ? visible : false;
        // editable has no parameter of its own: bit 32768 (set for every item but the single-choice
        // notification output) makes it true.
        boolean isEditable = (defaultsMask & 32768) != 0;
        Function1 fmt = (defaultsMask & 65536) != 0 ? SettingsMapper.alwaysTrueOne : formatter;
        Function2 val = (defaultsMask & 131072) != 0 ? null : validator;
        Function1 toTxt = (defaultsMask & 262144) != 0 ? SettingsMapper.alwaysTrueTwo : toText;
        // With bit 524288, the display mapper is a PrefDefaultReader built from key and
        // defaultValue. This is the only place defaultValue is kept, because no field stores it.
        Function1 dispMap = (defaultsMask & 524288) != 0 ? new PrefDefaultReader(key, defaultValue) : displayMapper;
        Function2 optProv = (defaultsMask & 1048576) != 0 ? AudioRigOptions.noOp : optionsProvider;
        // Bit 2097152 makes a PrefWriter for this key and type the saver. CHECK fields then save
        // booleans, and every other type saves strings.
        Function3 saverC = (defaultsMask & 2097152) != 0 ? new PrefWriter(fieldType, key) : saver;

        // These checks run after the defaults above, so a hint, prefix or suffix replaced through
        // its bit is checked in its default form.
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(defaultValue, "default");
        Intrinsics.checkNotNullParameter(hint, "hint");
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        Intrinsics.checkNotNullParameter(suffix, "suffix");

        this.key = key;
        this.label = label;
        this.type = fieldType;
        this.hint = hint;
        this.minValue = minVal;
        this.maxValue = maxVal;
        this.prefix = prefix;
        this.suffix = suffix;
        this.description = desc;
        this.priority = p;
        this.required = req;
        this.rows = r;
        this.visible = isVisible;
        this.editable = isEditable;
        this.formatter = fmt;
        this.validator = val;
        this.toText = toTxt;
        this.displayMapper = dispMap;
        this.optionsProvider = optProv;
        this.saver = saverC;
    }
}
