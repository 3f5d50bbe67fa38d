package app.events

/** Station changes the main screen announces to API clients. */
object StationEvents {
    /**
     * Sends the station status (dial, offset, speed, selected call) to API clients; set by the API
     * server while it runs (Js8Api.publishStatus), null while no server runs.
     */
    @JvmField
    @Volatile
    var publisher: Runnable? = null

    /** Sends the station status to API clients, when an API server runs. */
    @JvmStatic
    fun publishState() {
        publisher?.run()
    }
}
