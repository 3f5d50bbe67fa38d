/*
 * The settings conditions and value mappers under the short names the settings page list
 * (SettingsFactory) uses: each is the SettingsMapper of mode (letter index - 2), a..z then A..Z.
 */
package app.ui3;

/**
 * Re-exports SettingsMapper constants as static fields with short letter names, so the settings
 * page list can refer to them compactly. Nothing is computed, and each field is fixed once the
 * class is initialized.
 */
public final class X_2 {
    /**
     * Each field is the very instance its SettingsMapper constant holds, so no new mapper is
     * created and an == comparison with the constant holds. The letters a to i, m and n have no
     * field here.
     */
    public static final SettingsMapper j = SettingsMapper.isSmartMode;
    public static final SettingsMapper k = SettingsMapper.prefBoolAsString;
    public static final SettingsMapper l = SettingsMapper.prefBoolNegated;
    public static final SettingsMapper o = SettingsMapper.smartModeCheck;
    public static final SettingsMapper p = SettingsMapper.isNetworkRig;
    public static final SettingsMapper q = SettingsMapper.isQmxSerial;
    public static final SettingsMapper r = SettingsMapper.isQmxSerialAlt;
    public static final SettingsMapper s = SettingsMapper.dataBitsDefault;
    public static final SettingsMapper t = SettingsMapper.stopBitsDefault;
    public static final SettingsMapper u = SettingsMapper.usesRtsPtt;
    public static final SettingsMapper v = SettingsMapper.pttPortsSet;
    public static final SettingsMapper w = SettingsMapper.relayOff;
    public static final SettingsMapper x = SettingsMapper.pttMethodOptions;
    public static final SettingsMapper y = SettingsMapper.usesRtsLine;
    public static final SettingsMapper z = SettingsMapper.micInput;
    public static final SettingsMapper A = SettingsMapper.usesVox;
    public static final SettingsMapper B = SettingsMapper.preferenceCheck;
    public static final SettingsMapper C = SettingsMapper.hasRig;
    public static final SettingsMapper D = SettingsMapper.usesRtsPtt2;
    public static final SettingsMapper E = SettingsMapper.isNetworkRigDefault;
}
