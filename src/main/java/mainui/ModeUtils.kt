package mainui

import app.ui3.Js8Util

/** Row ids and submodes as the main station screen's menus read them. */
object ModeUtils {
    // A band row id is "o" and the offset, followed by "." and a time when one line is shown
    // per message: "o1500.1700000000000" gives 1500.
    fun offsetFromRowId(id: String): Int? =
        id.removePrefix("o").substringBefore('.').toIntOrNull()

    fun normalizeSubmode(mode: Int): Int = Js8Util.normalizeMode(mode)
}
