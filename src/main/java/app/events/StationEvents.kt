package app.events

import api.Js8Api

/** Station changes the main screen announces to API clients. */
object StationEvents {
    /** Sends the station status (dial, offset, speed, selected call) to API clients. */
    @JvmStatic
    fun publishState() = Js8Api.publishStatus()
}
