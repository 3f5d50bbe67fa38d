/*
 * Walks the sequence lazily: hasNext and next compute an item only when none is pending, so
 * repeated hasNext calls do no extra work and next works without hasNext. nextItem moves from -2
 * to 1, then between -1 and 1, until a step gives null and leaves it at 0 for good.
 */
package app.tasks2

import java.util.NoSuchElementException

/**
 * An [Iterator] over a [CharSequenceSeq], producing the first item from its initial value
 * and each later item from the one before, until a step yields null.
 */
class SequenceIterator<T : Any>(val sequence: Sequence<T>) : Iterator<T>{
    /** -2 = first item not computed yet
     * -1 = next item not computed yet
     * 0 = end of iteration was reached
     * 1 = next item is held in [pos]
     */
    var nextItem: Int = -2

    // the item computed last
    var pos: T? = null
    val source = sequence.iterator()


    fun calcNext() {
        // A missing item ends the iteration.
        pos = if (source.hasNext()) source.next() else null
        nextItem = if (pos == null) 0 else 1
    }


    override fun hasNext(): Boolean {
        if (nextItem < 0) {
            calcNext()
        }

        return nextItem == 1
    }

    override fun next(): T {
        if (nextItem < 0) {
            calcNext()
        }
        if (nextItem == 0)
            throw NoSuchElementException()

        val res = pos

        nextItem = -1
        return res as T
    }
}
