package app.ui3

/**
 * A band's saved call activity, taken when the main screen switches away from the band and put
 * back when it returns: the store as JSON and copies of its index and details maps.
 */
class BandSnapshot<K, I, D>(val json: String, val index: Map<K, I>, val details: Map<K, D>)
