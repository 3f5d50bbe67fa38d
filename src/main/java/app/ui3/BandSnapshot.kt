package app.ui3

/**
 * A band's saved call activity, taken when the main screen switches away from the band and put
 * back when it returns: the store as JSON and copies of its caller link maps (index, details),
 * which the JSON leaves out.
 */
class BandSnapshot(val json: String, val index: Map<String, Set<String>>, val details: Map<String, Set<String>>)
