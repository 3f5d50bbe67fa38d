/*
 * The savers of settings that write more than their own key, under the short names the settings
 * page list (SettingsFactory) uses: each is the SettingsApplier of mode (letter index - 2).
 */
package app.ui3;

public final class d2 {
    public static final SettingsApplier c = SettingsApplier.resetActivityFlag;
    public static final SettingsApplier d = SettingsApplier.resetActivityInverse;
    public static final SettingsApplier f = SettingsApplier.dataBitsSetting;
    public static final SettingsApplier g = SettingsApplier.stopBitsSetting;
    public static final SettingsApplier h = SettingsApplier.relayEnabledSetting;
    public static final SettingsApplier i = SettingsApplier.rigControlSetting;
}
