/*
 * Turns the shared activity store into the three views of the main screen: the band activity table
 * keyed by audio offset, the call activity table of heard callsigns, and the message window of
 * received and sent text. refreshTables reads the preferences again on every call. It builds Row
 * objects holding display strings, sort keys, highlight colors and groups, and passes them to the
 * Js8TableView instances through setRows. For callsigns it also looks up log entries to fill in a
 * missing grid, and it computes distance and azimuth from the station's own grid. The lateinit
 * views, activityVm and timeFormat must be set before refreshTables runs.
 */
package com.garnedor.example.js8ui

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.widget.TextView
import api.Js8Api
import formatting.formatAzimuth
import fragment.HostFragment
import fragment.IdWriteCallable
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan
import logbook.LogEntry
import logbook.LogStore
import model.ActivityViewModel
import app.ui3.DecodeReceiver
import app.ui3.DecodeStore
import app.ui3.Row
import app.ui3.RowComparator
import model.parseTrailingNumber
import settings.PrefsNames

class Js8MainFragment : HostFragment() {
    var filterText: String? = null
    var selectedCall: String? = null
    var currentSession: String? = null
    /**
     * Relative text size for locally sent lines in the message window. A value of 1.0 adds no size
     * span, and the value is part of the lastMessage signature.
     */
    var scaleFactor = 1.0f
    var lastCqTimerStart = 0L
    var cqIntervalCount = 0
    /**
     * Cleared by refreshTables only once a view exists; it stays set when the refresh returns
     * early.
     */
    var hasPendingSync = false
    var hasLoaded = false

    lateinit var activityVm: ActivityViewModel
    lateinit var decodeReceiver: DecodeReceiver


    lateinit var bandActivity: Js8TableView
    lateinit var callActivity : Js8TableView
    lateinit var messageWindow: TextView
    /**
     * Signature of the last content put in the message window; refreshTables skips the update when
     * a new signature matches it.
     */
    var lastMessage: String? = null
    lateinit var bandMessageSet: Lazy<*>
    /**
     * Groups listed here get a flag icon in their header row of the call table.
     */
    var selectedCallsigns: Set<String> = emptySet()
    /**
     * Calls in this set always pass the aging filter, show a flag icon and are pinned; with the
     * flagged-pin preference they also go to group 3.
     */
    var ignoredCallsigns: Set<String> = emptySet()

    lateinit var callsignView: TextView
    lateinit var rxStatusView: TextView

    lateinit var modeObserver: IdWriteCallable
    lateinit var timeFormat: SimpleDateFormat
    var lastLevel = 0f
    var lastTextScale = 0f

    var columnMarginCache = java.util.ArrayList<Int>()

    companion object {
        val callStartTimes = mutableMapOf<Any, Any>()
    }

    // Rebuilds the band activity, call activity and message window from the activity store.
    fun refreshTables(){
        // Nothing is rebuilt while the fragment has no view, so hasPendingSync keeps its old
        // value.
        if(view == null) return
        hasPendingSync = false
        hasLoaded = true
        val store = activityVm.activityStore

        val prefs = prefs()

        val myCall =  (prefs.getString("callsign", "") ?: "").trim().uppercase()
        // Splits message text into words on runs of colons, '>' and spaces, so 'K1ABC: @HB' gives
        // K1ABC and @HB.
        val allRegex = "[:> ]+".toRegex()
        val myCallLong = DecodeStore.pickLongestCall(myCall)

        // Only comma-separated entries starting with @ count as groups; for example ' @net, bar'
        // gives {@NET}.
        val myGroups = (prefs.getString("my_groups", "") ?: "")
            .split(',')
            .map {
                it.trim().uppercase()
            }
            .filter { it.startsWith("@") }
            .toSet()
        // Reads the raw stored value through its string form, so a stored Boolean or the String
        // "true" both work; when true the @ALLCALL header row is left out.
        val transmitAllCallAllActivity = prefs.all["js8cfg_avoid_allcall"]?.toString()?.toBoolean() ?: false


        val eot = prefs.getString("js8cfg_eot" , "\u2662")
        // A missing or empty end-of-transmission marker falls back to the default character.
        val eotEmpty = eot.isNullOrEmpty()
        val eotMarker = if(eotEmpty)  "\u2662" else eot!!

        val mfi =prefs.getString("js8cfg_mfi" , "\u2026\u2026")

        val rxBlockList = prefs.getString("js8cfg_rx_blocklist" , "") ?: ""

        // Entries are trimmed and upper-cased, and blank ones are dropped, so 'k1abc, ,W2XYZ'
        // gives {K1ABC, W2XYZ}.
        val blockList = rxBlockList.split(',').map { it.trim().uppercase() }.filter { it.isNotEmpty() }.toSet()

        // Band Activity Table
        val now = System.currentTimeMillis()
        val showHbAcks = getBooleanPref(true, "js8cfg_show_hb_acks")

        val colorCq = getColor("js8cfg_ui_cq_bg", "#66FF66")
        val colorDirectedTarget = getColor("js8cfg_ui_directed_bg", "#FF6666")
        val colorPrimaryHighlight = getColor("js8cfg_ui_primary_bg", "#F1C40F")
        val colorSecondaryHighlight = getColor("js8cfg_ui_secondary_bg", "#FFFF66")

        val keywordPrimary = getUppercaseSetPref("js8cfg_ui_primary_words")
        val keywordSecondary = getUppercaseSetPref("js8cfg_ui_secondary_words")

        val selectedBandId = bandActivity.selectedRowId
        // The number parsed from the end of the selected row id is compared with each offset, so
        // formatBand is told which offset is selected.
        val selectedBandInt = selectedBandId?.parseTrailingNumber()

        // When true, row ids also carry the first entry's time, so several entries at one offset
        // get distinct ids whenever their times differ.
        val showTxLine = getBooleanPref(true, "js8cfg_band_line_per_message")

        // Offsets are visited in ascending order, and every formatBand entry becomes one (offset,
        // detail) pair; the aging setting is read again for each offset.
        val rows =
            store.bandActivity.keys.sorted().flatMap { offset ->
                val offsetInt = offset.toInt()
                store.formatBand(
                    offsetInt,
                    now,
                    readIntSetting(0, "js8cfg_activity_aging"),
                    showHbAcks,
                    selectedBandInt != null && offsetInt == selectedBandInt,
                    eotMarker,
                    showTxLine
                ).map { detail -> offset to detail }   // (Int, DetailRange)
            }.mapNotNull { (offset, detail) ->
                val text = detail.text
                // Blank entries produce no row.
                if (text.isBlank()) return@mapNotNull null

                val words = text.uppercase().split(allRegex).filter { it.isNotEmpty() }.toSet()

                // A message is directed at us when one of its tokens is our callsign or base callsign
                val color = when {
                    // The first matching case decides, so keyword highlights win over CQ, and CQ
                    // wins over the directed-at-us color.
                    words.any { it in keywordPrimary } -> colorPrimaryHighlight
                    words.any { it in keywordSecondary } -> colorSecondaryHighlight
                    words.contains("CQ") -> colorCq
                    myCallLong.isNotEmpty() && text.uppercase().contains(myCallLong) -> {
                        // The substring test above only filters. This split on anything outside
                        // A-Z, 0-9 and '/' keeps 'K1ABCD' from matching K1ABC.
                        val isMyCall = text.uppercase().split(Regex("[^A-Z0-9/]+")).any { it == myCallLong || it == myCall }
                        if (isMyCall) colorDirectedTarget else null
                    }
                    else -> null
                }

                val snrStr = DecodeStore.formatSignedNumber(detail.last.snr)
                // Offset 1500 gives 'o1500', or 'o1500.<first utcMs>' when one line per message is
                // shown.
                val id = if(showTxLine) "o${offset}.${detail.first.utcMs}" else "o$offset"

                // Sort keys differ from the display strings: timestamp sorts on the negated time
                // and submode 4 sorts as -4, and both fields are marked descending.
                Row(
                    id = id,
                    values = mapOf(
                        "offset" to formatColumnLabel("${offset}", "Hz"),
                        "timestamp" to DecodeStore.formatElapsedTime(detail.last.utcMs, now),
                        "snr" to (if(snrStr.isEmpty()) "" else formatColumnLabel(snrStr, "dB")),
                        "tdrift" to formatColumnLabel("${(detail.last.tdrift*1000).toInt()}", "ms"),
                        "submode" to when(detail.last.submode){
                            // Codes 1, 2, 4 and 8 map to labels; any other value shows N.
                            1 /* F */-> "F"
                            2 /* E */-> "JS8 40 wpm"
                            4 /* S */-> "S"
                            8 /* I */-> "JS8 60 wpm"
                            else -> "N"
                        },
                        "message" to text
                    ),
                    sortValues = mapOf(
                        "offset" to offset,
                        "timestamp" to -detail.last.utcMs,
                        "snr" to detail.last.snr,
                        "tdrift" to detail.last.tdrift,
                        "submode" to detail.last.submode.let { if(it == 4) -4 else it }
                    ),
                    rowColor = color,
                    sortFieldsDesc = arrayOf("timestamp","submode").toSet()
                )
            }

        bandActivity.setRows(rows)


        // Update Distance Sorting
        val myGrid = Js8Api.getGrid(prefs())
        val showMiles = getBooleanPref(false, "js8cfg_miles")

        // When column labels are shown they carry the units, so the cells leave them out
        val appPrefs = PrefsNames.defaultPrefs(callActivity.context)
        // Column-label preference for this table, keyed by tableKey; it defaults to shown.
        val showBuiltInLabels = appPrefs.getBoolean("js8_table_${callActivity.tableKey}_col_labels", true)

        val unit = if (showMiles) "mi" else "km"
        callActivity.renameColumn("distance", unit)

        // A call is kept when it is selected, ignored, aging is 0, or it was heard fewer than
        // callAgingMinutes ago. With 10 minutes, a call 9.9 minutes old gives 9 by integer
        // division and stays.
        val unfilteredCalls = store.callActivity.values.filter { call ->
            call.call == selectedCall ||
                    call.call in ignoredCallsigns ||
                    callAgingMinutes() == 0 || ((now - call.utcMs) / 60_000L) < callAgingMinutes()
        }

        // The header count covers only non-blank calls inside the aging window, so selected or
        // ignored calls older than that are shown but not counted.
        val safeCount = store.callActivity.values.count {
            it.call.isNotBlank() && (callAgingMinutes() == 0 || ((now - it.utcMs) / 60_000L) < callAgingMinutes())
        }

        if (safeCount > 0) {
            callActivity.renameColumn("callsign", "Callsigns ($safeCount)")
        } else {
            callActivity.renameColumn("callsign", "Callsigns")
        }

        val flaggedPin = getBooleanPref(true, "js8cfg_call_pin_flagged")

        // Header rows go first: @ALLCALL in group 1 unless it is avoided, then each own group in
        // sorted order in group 2.
        val headers = buildList {
            if(!transmitAllCallAllActivity) {
                add(Row(id = "@ALLCALL", values = mapOf("callsign" to "@ALLCALL"), group = 1))
            }

            myGroups.sorted().forEach { group ->
                val isFlagged = group in selectedCallsigns
                val flagIcon = if (isFlagged) "\u2691" else ""
                add(Row(id = group, values = mapOf(
                    "icon" to flagIcon,
                    "callsign" to group
                ), sortFieldsDesc = setOf("icon"), group = 2))
            }

        }

        val dataRows = unfilteredCalls.sortedWith(RowComparator(4)).map { call ->

            val srcPrefixCall = call.call

            val bl = srcPrefixCall in ignoredCallsigns
            // A CQ within the last five whole minutes marks the call as new; cqMs 0 means no CQ.
            val isNewMessage = call.cqMs > 0 && (now - call.cqMs) / 60_000L < 5L
            val isAckedMessage = call.ackMs > 0L

            // Blocked when either the full callsign or its base callsign is on the block list
            val isBlocked = srcPrefixCall in blockList || DecodeStore.pickLongestCall(srcPrefixCall) in blockList

            // Only one icon shows, in this priority: blocked, ignored, acked, new, then a
            // non-empty through field.
            val activityIcon = when {
                isBlocked -> "\u2715"
                bl -> "\u2691"
                isAckedMessage -> "\u2605"
                isNewMessage -> "\u260e"
                call.through.isNotEmpty() -> "\u269f"
                else -> ""
            }

            // logHit decides the check mark. logData merges the first non-empty grid, mode, name
            // and comment across all of the call's entries into one LogEntry.
            val logHit = LogStore.entriesByCall(requireContext()).containsKey(srcPrefixCall)
            val logData = if (logHit) {
                LogStore.entriesByCall(requireContext())[srcPrefixCall]?.let { list ->
                    val grid = list.map { it.grid }.firstOrNull { it.isNotEmpty() } ?: ""
                    val mode = list.map { it.mode }.firstOrNull { it.isNotEmpty() } ?: ""
                    val name = list.map { it.name }.firstOrNull { it.isNotEmpty() } ?: ""
                    val comment = list.map { it.comment }.firstOrNull { it.isNotEmpty() } ?: ""
                    LogEntry(srcPrefixCall, "", "", "", grid, mode, name, comment)
                }
            } else null

            // A call without a grid takes the one from its log entries
            if (call.grid.isEmpty() && logData?.grid?.isNotEmpty() == true) call.grid = logData!!.grid.trim()
            // The assignment above changes the call object held in the store, so later refreshes
            // see the filled grid.
            val finalGrid = call.grid

            // Ellipsoidal distance (km) and azimuth between the two grid centers
            val distAz = if (DecodeStore.gridToLatLng(myGrid) != null && DecodeStore.gridToLatLng(finalGrid) != null) {
                // Identical grid strings give zero distance and azimuth without further math.
                val myG = myGrid.trim().uppercase(); val thG = finalGrid.trim().uppercase()
                if (myG == thG) {
                    0.0 to 0.0
                } else {
                    val myP = DecodeStore.gridCenterLatLng(myG); val lat0 = myP.first.toFloat(); val lon0 = myP.second.toFloat()
                    val tP = DecodeStore.gridCenterLatLng(thG); val lat1 = tP.first.toFloat(); val lon1 = tP.second.toFloat()
                    // Centers within 0.02 degrees in both latitude and longitude also count as the
                    // same place.
                    if (abs(lat0 - lat1) < 0.02f && abs(lon0 - lon1) < 0.02f) {
                        0.0 to 0.0
                    } else {
                        // Nearly antipodal centers get a fixed distance and azimuth 0 instead of
                        // the series below. Adding 720 keeps the modulo positive: lon0 10 and lon1
                        // -170 give 900 % 360 = 180, minus 180 = 0.
                        val hack = abs(lat0 + lat1) < 0.02f && abs((lon0 - lon1 + 720.0f) % 360.0f - 180.0f) < 0.02f
                        if (hack) {
                            204000.0 to 0.0
                        } else {
                            // All of the following math runs in Float.
                            val radLat1 = lat1 * 0.017453292f
                            val deltaLon = lon1 * 0.017453292f - lon0 * 0.017453292f
                            val reducedLat0 = atan(tan(lat0 * 0.017453292f) * 0.9966099f)
                            val reducedLat1 = atan(tan(radLat1) * 0.9966099f)
                            val meanLat = (reducedLat0 + reducedLat1) / 2.0f
                            val sinMean = sin(meanLat)
                            val cosMean = cos(meanLat)
                            val halfDiff = (reducedLat1 - reducedLat0) / 2.0f
                            val sinHalfDiff = sin(halfDiff)
                            val cosHalfDiff = cos(halfDiff)
                            val sinDiffCosMean = sinHalfDiff * cosMean
                            val sinMeanCosDiff = sinMean * cosHalfDiff
                            val sinHalfLon = sin(deltaLon / 2.0f)
                            val haversine = (cosHalfDiff * cosHalfDiff - sinMean * sinMean) * (sinHalfLon * sinHalfLon) + sinHalfDiff * sinHalfDiff
                            val cosD = 1.0f - haversine * 2.0f
                            val centralAngle = acos(cosD)
                            val sinD = sin(centralAngle)
                            // t and v divide by sinD and haversine, and u divides by 1 -
                            // haversine. The same-place and antipodal checks above keep these away
                            // from zero.
                            val t = centralAngle / sinD
                            val u = sinMeanCosDiff * 2.0f * sinMeanCosDiff / (1.0f - haversine)
                            val v = sinDiffCosMean * 2.0f * sinDiffCosMean / haversine
                            val d4 = t * 4.0f * t
                            val x = u + v
                            val e = cosD * -2.0f
                            val y = u - v
                            val a = -d4 * e
                            val distKm = ((d4 * x * y + ((e * y + -2.0f * d4) * y + ((t - (a + e) / 2.0f) * x + a) * x)) * 1.7957188e-07f
                                    + (t - (t * x - y) * 0.00084751844f)) * (sinD * 6.3782065E06f) / 1000.0f
                            val tanHalfLon = tan((-((((a - t * 20.0f) * x + 32.0f * t - (d4 + 2.0f) * 2.0f * y) * 1.7957188e-07f
                                    + 0.0016950369f * t) * (y * 2.0f + (4.0f - x) * e) / 4.0f) * tan(deltaLon) + deltaLon) / 2.0f)
                            val az1 = atan2(sinHalfDiff, cosMean * tanHalfLon)
                            var finalAz = atan2(cosHalfDiff, sinMean * tanHalfLon) + 6.2831855f - az1
                            // Wraps finalAz into [0, 6.2831855) by adding or subtracting that
                            // amount until it fits.
                            while (finalAz < 0.0f || finalAz >= 6.2831855f) {
                                finalAz += if (finalAz < 0.0f) 6.2831855f else -6.2831855f
                            }
                            // The pair is (distance in km, azimuth in degrees), with the azimuth
                            // taken as 360 minus the converted angle.
                            distKm.toDouble() to (360.0f - finalAz / 0.017453292f).toDouble()
                        }
                    }
                }
            } else null

            // Short grids are only precise enough to show distances above 120 km
            val distStr = distAz?.let { (distKm, _) ->
                val gridMatch = myGrid.trim().length >= 6 && finalGrid.trim().length >= 6
                val limit = 120.0
                // With a 4-character grid on either side, 45 km shows as '<120', or '<75' in
                // miles. Grids of 6 or more characters on both sides show the real value.
                val isClamped = !gridMatch && distKm < limit
                val finalDisp = if (isClamped) limit else distKm
                val unit = if (showMiles) "mi" else "km"
                // Without built-in column labels, the unit is written into the cell text.
                val label = if (showBuiltInLabels) "" else " $unit"

                "${if (isClamped) "<" else ""}${Math.round(if (showMiles) finalDisp / 1.609344 else finalDisp)}$label"
            } ?: ""

            val azStr = distAz?.let { (_, az) ->
                val label = if (showBuiltInLabels) "" else "\u00b0"
                "${formatAzimuth(az)}$label"
            } ?: ""

            val snrStr = DecodeStore.formatSignedNumber(call.snr)
            // Calls without a distance sort with Double.MAX_VALUE and azimuth 999.0, so they come
            // after every computed value in ascending order.
            val sortValues = mapOf(
                "timestamp" to -call.utcMs,
                "snr" to call.snr,
                "offset" to call.offset,
                "ackTimestamp" to -call.ackMs,
                "submode" to call.submode.let { if(it == 4) -4 else it },
                "distance" to (distAz?.first ?: Double.MAX_VALUE),
                "azimuth" to (distAz?.second ?: 999.0)
            )

            // Use Highlight Colors
            val rowColor = when {
                // This checks the callsign itself against the keyword sets, while the band table
                // checks the words of each message.
                srcPrefixCall in keywordPrimary -> colorPrimaryHighlight
                srcPrefixCall in keywordSecondary -> colorSecondaryHighlight
                isNewMessage -> colorCq
                else -> null
            }

            // The blocked icon is the only one drawn in red. Ignored calls are pinned and, with
            // flaggedPin, go to group 3, which is sorted again with RowComparator(5).
            Row(
                id = srcPrefixCall,
                values = mapOf(
                    "icon" to activityIcon,
                    "callsign" to call.call,
                    "timestamp" to DecodeStore.formatElapsedTime(call.utcMs, now),
                    "snr" to (if(snrStr.isEmpty()) "" else formatColumnLabel(snrStr, "dB")),
                    "offset" to formatColumnLabel(call.offset.toString(), "Hz"),
                    "tdrift" to formatColumnLabel("${(call.tdrift*1000).toInt()}", "ms"),
                    "submode" to when(call.submode){
                        1 /* F */-> "F"
                        2 /* E */-> "JS8 40 wpm"
                        4 /* S */-> "S"
                        8 /* I */-> "JS8 60 wpm"
                        else -> "N"
                    },
                    "grid" to call.grid.take(4),
                    "distance" to distStr,
                    "azimuth" to azStr,
                    "log" to if (logHit) "\u2713" else "",
                    "logName" to (logData?.name ?: ""),
                    "logComment" to (logData?.comment ?: "")
                ),
                sortValues = sortValues,
                pinned = bl,
                rowColor = rowColor,
                cellStyles = if (activityIcon == "\u2715") mapOf("icon" to Color.RED) else mapOf(),
                sortFieldsDesc = setOf("icon","timestamp","submode","log"),
                group = if (bl && flaggedPin) 3 else 0
            )
        }

        // CALL ACTIVITY
        callActivity.setRows((
                headers +
                        (if(flaggedPin) dataRows.sortedWith(RowComparator(5)) else dataRows)
                ))


        // Message Window
        val wFg =  getColor("js8cfg_ui_rx_fg", "#000000")
        // Local lines use the tx color and received lines use the rx color.
        val rFg =   getColor("js8cfg_ui_tx_fg", "#FF0000")

        // Each message becomes one line: the time text, an optional '(cycle) - ', then the text
        // with trailing whitespace removed. The color, size and bold spans cover the whole line.
        val builder = android.text.SpannableStringBuilder()
        store.rxMessages.forEach { msg ->
            if (builder.isNotEmpty()) builder.append('\n')
            val start = builder.length
            // substring(12) drops the first twelve characters of timeFormat's output, so the
            // format must produce at least that many.
            builder.append(timeFormat.format(Date(msg.timeMillis)).substring(12)).append(" - ")
            val cyc = msg.cycle
            // Cycle -1 means no cycle prefix, and such lines are also drawn bold.
            if (cyc != -1) builder.append("($cyc) - ")
            val payloadStart = builder.length
            builder.append(msg.text.toString().trimEnd())
            val color = if (msg.isLocal) rFg else wFg
            builder.setSpan(ForegroundColorSpan(color), start, builder.length, 0)
            if (msg.isLocal && scaleFactor != 1.0f) builder.setSpan(RelativeSizeSpan(scaleFactor), start, builder.length, 0)
            if (cyc == -1) builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, 0)
            // palette is an inclusive range inside the payload that is made bold. It is applied
            // only when its end is before the line end: with a payload of 10, 2..9 is bolded but
            // 2..10 is skipped.
            msg.palette?.let { p -> if (payloadStart + p.last < builder.length) builder.setSpan(StyleSpan(Typeface.BOLD), payloadStart + p.first, payloadStart + p.last + 1, 0) }
        }

        msg@ run {
            // The signature holds both colors, the scale and the plain text; spans are not part of
            // it.
            val currentState = "$wFg/$rFg/$scaleFactor/$builder"
            if (currentState == lastMessage) return@run
            lastMessage = currentState
            messageWindow.text = builder
            (messageWindow.text as? Spannable)?.let { android.text.Selection.removeSelection(it) }
            // The listener scrolls to the bottom before drawing and returns true so the draw goes
            // ahead.
            messageWindow.viewTreeObserver.addOnPreDrawListener { messageWindow.smoothScrollToBottom(); true }
        }
    }
}
