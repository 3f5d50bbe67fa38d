/*
 * Lazily groups source items into lists of six and yields each list as it fills, then yields a
 * shorter final list for any leftovers. Fourteen items give 6, 6 and 2, and an empty source gives
 * nothing.
 */
package util

private const val CHUNK_SIZE = 6

fun <T> collectChunks(source: Iterator<T>): Iterator<List<T>> = iterator {
    // Number of items skipped after each full chunk
    val gap = 0
    var skip = 0
    var chunks = ArrayList<T>(CHUNK_SIZE)
    while (source.hasNext()) {
        val item = source.next()
        if (skip > 0) {
            skip--
            continue
        }
        chunks.add(item)
        if (chunks.size == CHUNK_SIZE) {
            yield(chunks)
            skip = gap
            // A fresh list is needed because the yielded one is now held by the consumer.
            chunks = ArrayList(CHUNK_SIZE)
        }
    }
    if (chunks.isNotEmpty()) {
        yield(chunks)
    }
}
