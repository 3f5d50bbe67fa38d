/*
 * Row built with the names the tables' Kotlin callers use: pinned is the row's bold flag, rowColor
 * its background, cellStyles its per-column text colours, sortFieldsDesc the centred columns and
 * group the pin priority (0 = unpinned). Every argument but id and values may be left out. group
 * comes third so that this function's signature differs from the constructor it calls.
 */
package app.ui3

fun Row(
    id: String,
    values: Map<String, String>,
    group: Int = 0,
    sortValues: Map<String, Any> = emptyMap(),
    pinned: Boolean = false,
    rowColor: Int? = null,
    cellStyles: Map<String, Int> = emptyMap(),
    sortFieldsDesc: Set<String> = emptySet()
): Row = Row(id, values, sortValues, pinned, rowColor, cellStyles, sortFieldsDesc, group)
