/* A row of a plain list whose only content is its value, e.g. a call or a saved text. */
package app.ui3;

public final class ListRow {
    public final String value;

    public ListRow(String value) {
        this.value = value;
    }
}
