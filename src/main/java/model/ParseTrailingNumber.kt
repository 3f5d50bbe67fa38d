package model

/** The number a text ends with ("band_40" gives 40), or null when it ends in no digit. */
fun String.parseTrailingNumber(): Int? = Regex("(\\d+)$").find(this)?.groupValues?.get(1)?.toIntOrNull()
