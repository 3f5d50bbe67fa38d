package formatting

/** An azimuth in degrees as the call table shows it: rounded to whole degrees. */
fun formatAzimuth(azimuth: Double): String = Math.round(azimuth).toString()
