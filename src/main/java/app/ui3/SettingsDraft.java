/*
 * A settings session under the name the attenuation slider reads it by.
 */
package app.ui3;

public class SettingsDraft extends SettingsSession {}
