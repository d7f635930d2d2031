package app.main2

import java.text.Collator
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

/*
 * Shared Polish collator and short date/time formatters in the default locale and system zone.
 */
object LocaleFormats {
    /**
     * Used only for the collator, so sorting follows Polish rules whatever the default locale is.
     */
    val POLISH_LOCALE = Locale("pl", "PL")

    /** Locale of the formatted numbers, dates and times. */
    val locale: Locale = Locale.getDefault()

    /** Short localized time formatter. */
    var timeFormatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
        .withLocale(Locale.getDefault()).withZone(ZoneId.systemDefault())
        private set

    /** Polish collator. */
    val collator: Collator = Collator.getInstance(POLISH_LOCALE)

    var dateFormatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)
        .withLocale(Locale.getDefault()).withZone(ZoneId.systemDefault())
        private set

    var dateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT, FormatStyle.SHORT)
        .withLocale(Locale.getDefault()).withZone(ZoneId.systemDefault())
        private set
}
