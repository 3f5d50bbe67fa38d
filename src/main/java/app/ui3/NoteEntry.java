/*
 * Represents a fixed note entry with no state: all instances are equal and share one hash and one
 * toString text.
 */
package app.ui3;

public final class NoteEntry extends SettingsEntry {
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NoteEntry)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals, which treats every NoteEntry as
        // equal.
        return 1731158752;
    }

    @Override
    public String toString() {
        return "Note(text=Each beacon gets a new GPS fix first and puts its grid in My Maidenhead Grid Locator. No new fix = no beacon.)";
    }
}
