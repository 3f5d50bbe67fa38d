/*
 * The settings list entry base under the name the field, group and special-row classes extend.
 */
package app.ui3;

public abstract class ButtonRowBase extends SettingsEntry {}
