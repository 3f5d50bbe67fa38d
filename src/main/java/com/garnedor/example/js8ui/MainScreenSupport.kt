/*
 * What the main station screen reads under its own names from classes that keep other names: the
 * panel layout's refresh, the queue item's type and on-air state, the message window's scroll to
 * its last line, table rows built by name, a message's sender, and the bands' saved activity.
 */
package com.garnedor.example.js8ui

import android.widget.TextView
import app.data.messages.MessageEntity
import app.ui3.ActivityViewModel
import app.ui3.BandSnapshot
import app.ui3.DisplayLayout
import java.util.WeakHashMap
import model.CallItem

/** Lays the panels out again from the saved splits and visibility settings. */
fun DisplayLayout.refresh() = updateLayout()

/** The queue orders its items by this value (the item's priority). */
val CallItem.messageType: Int get() = priority

/** An item is on the air once it is no longer pending. */
val CallItem.isTransmitting: Boolean get() = !pending

/** Scrolls the text so its last line sits at the bottom of the view (0 when the text is shorter). */
fun TextView.smoothScrollToBottom() {
    val textLayout = layout ?: return
    scrollTo(0, maxOf(0, textLayout.height - height + paddingTop + paddingBottom))
}

/**
 * A table row built by the names the screen gives its parts: the id, the cell texts and sort
 * values by column key, pinned (drawn bold), the row colour, per-cell colours, the columns that
 * sort descending, and the row's group (its pin order; 0 is unpinned).
 */
fun Row(
    id: String,
    values: Map<String, String>,
    sortValues: Map<String, Any> = emptyMap(),
    pinned: Boolean = false,
    rowColor: Int? = null,
    cellStyles: Map<String, Int> = emptyMap(),
    sortFieldsDesc: Set<String> = emptySet(),
    group: Int = 0
) = app.ui3.Row(id, values, sortValues, pinned, rowColor, cellStyles, sortFieldsDesc, group)

/** The station a message came from (its sender, else its conversation). */
val MessageEntity.sender: String get() = senderCallsign ?: conversationId

/** The station that first sent a relayed message (its relay path), or null. */
val MessageEntity.originalSender: String? get() = relayPath

private val snapshotsByModel = WeakHashMap<ActivityViewModel, MutableMap<String, BandSnapshot>>()

/** The saved activity of each band left this session, by band name; it lives as long as the view model. */
val ActivityViewModel.bandSnapshots: MutableMap<String, BandSnapshot>
    get() = synchronized(snapshotsByModel) { snapshotsByModel.getOrPut(this) { LinkedHashMap() } }
