package logbook

/** One QSO of the log as the call table reads it: call, date (yyyyMMdd), time on, band, grid, mode, name and comment. */
data class LogEntry(
    val call: String,
    val date: String,
    val time: String,
    val band: String,
    val grid: String,
    val mode: String,
    val name: String,
    val comment: String
)
