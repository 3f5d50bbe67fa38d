/*
 * Common abstract base for settings list entries such as NoteEntry and RadioGroup.
 */
package app.ui3;

public abstract class SettingsEntry {}
