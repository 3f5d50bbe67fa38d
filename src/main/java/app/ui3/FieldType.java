/*
 * Lists the kinds of input a setting can use, such as CHECK.
 */
package app.ui3;

public enum FieldType {
    TEXT,
    CHECK,
    SPIN,
    CHOICE,
    RADIO,
    AUDIO_INPUT
}
