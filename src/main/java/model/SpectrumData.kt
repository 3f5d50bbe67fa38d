/*
 * Holds one spectrum frame: a value for each bin, the binHz spacing, and overall power and peak
 * levels, stamped with the wall-clock time it was built.
 */
package model

class SpectrumData(
    val bins: FloatArray,
    val binHz: Float,
    val powerDb: Float,
    val peakDb: Float
) {
    /**
     * Left out of equals and hashCode, so frames with equal contents built at different moments
     * compare equal and hash alike; only toString shows it.
     */
    val timestamp: Long = System.currentTimeMillis()
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as SpectrumData

        if (!bins.contentEquals(other.bins)) return false
        if (binHz != other.binHz) return false
        if (powerDb != other.powerDb) return false
        if (peakDb != other.peakDb) return false
        return true
    }

    override fun hashCode(): Int {
        var result = bins.contentHashCode()
        result = 31 * result + binHz.hashCode()
        result = 31 * result + powerDb.hashCode()
        result = 31 * result + peakDb.hashCode()
        return result
    }

    override fun toString(): String {
        return "SpectrumData(bins=${bins.contentToString()}, binHz=$binHz, powerDb=$powerDb, peakDb=$peakDb, timestamp=$timestamp)"
    }
}
