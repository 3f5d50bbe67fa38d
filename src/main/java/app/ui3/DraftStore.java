/*
 * A settings session under the name the field and dialog helpers read it by; read and write are
 * PrefsStore's.
 */
package app.ui3;

public abstract class DraftStore extends SettingsDraft {
    public abstract String read(SettingItem item);

    public abstract void write(SettingItem item, String value);
}
