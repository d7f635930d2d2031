/*
 * Converts between Instant and ISO-8601 UTC text ending in Z; parse throws DateTimeParseException
 * on text that does not match.
 */
package app.util

import java.time.Instant
import java.time.format.DateTimeFormatter

object InstantFormatter {
    fun parse(isoString: String): Instant {
        return DateTimeFormatter.ISO_INSTANT.parse(isoString, Instant::from)
    }

    fun format(instant: Instant): String {
        return DateTimeFormatter.ISO_INSTANT.format(instant)
    }
}
