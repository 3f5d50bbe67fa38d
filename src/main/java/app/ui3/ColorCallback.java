package app.ui3;

/** Takes a colour picked in a dialog, as "#RRGGBB". */
public interface ColorCallback {
    void onColorPicked(String color);
}
