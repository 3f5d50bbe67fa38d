package logbook

import android.content.Context
import app.data.messages.AdifLog
import app.data.messages.WorkedEntry

/**
 * The QSO log (js8call_log.adi) as entries grouped by call, read through AdifLog's worked-before
 * map; the entries are built again whenever that map is replaced.
 */
object LogStore {
    private var source: Map<*, *>? = null
    private var byCall: Map<String, List<LogEntry>> = emptyMap()

    @JvmStatic
    @Synchronized
    fun entriesByCall(context: Context): Map<String, List<LogEntry>> {
        val worked = AdifLog.INSTANCE.loadWorked(context)
        if (worked !== source) {
            @Suppress("UNCHECKED_CAST")
            byCall = (worked as Map<String, List<WorkedEntry>>).mapValues { (_, list) ->
                list.map { LogEntry(it.call, it.date, "", it.band, it.grid, it.mode, it.name, it.comment) }
            }
            source = worked
        }
        return byCall
    }
}
