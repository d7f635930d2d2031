/*
 * Converts between money stored as an Int in hundredths and its text. Formatting writes the whole
 * and fractional parts with an optional currency suffix. Parsing reads a signed decimal string
 * digit by digit and rescales it to a fixed number of fractional places, returning Int.MIN_VALUE
 * as its error result.
 */
package app.util

import app.main2.LocaleFormats

object MoneyFormatter {

    fun formatAmount(pennies: Int, czyWaluta: Boolean = true): String {
        // Negative amounts format to an empty string; otherwise 1234 gives "12.34 zł".
        if (pennies < 0) return ""

        return "%d.%02d%s".format(
                LocaleFormats.locale,
                pennies / 100,
                pennies % 100,
                if (czyWaluta) " zł" else ""
        )
    }

    /** Metoda do parsowania pieniędzy.
     * @return kwota w groszach, Int.MIN_VALUE jeśli zły format, 0 jeśli brak cyfr
     */
    fun parseAmount(tekst: String): Int = parseDecimal(tekst, 2, czyPustyNaZero = true)

    /**
     * Returns the value scaled by 10^lMiejscPoPrzec; only a leading '-', digits and one '.' or ','
     * are accepted, anything else or a value beyond Int gives Int.MIN_VALUE.
     */
    fun parseDecimal(tekst: String, lMiejscPoPrzec: Int, czyPustyNaZero: Boolean): Int {

        var znakUjemny = false
        var liczba = 0
        var czyKropka = false
        var czyByłaCyfra = false
        var lCyfrPoPrzec = 0

        var start: Int = 0
        // Only a leading minus is accepted; a minus anywhere else reaches the else branch and
        // fails.
        if ((tekst.length > 0) && (tekst[0] == '-')) {
            znakUjemny = true
            ++start
        }

        for (i in start..tekst.length - 1) {
            val c = tekst[i]
            when {
                // Either separator is accepted, but a second one makes the input invalid.
                c == '.' || c == ',' -> {
                    if (czyKropka) return Int.MIN_VALUE
                    else czyKropka = true
                }
                Character.isDigit(c) -> {
                    // This checks before multiplying that liczba * 10 + digit still fits in an
                    // Int.
                    if (liczba > (Int.MAX_VALUE - Character.digit(c, 10)) / 10) return Int.MIN_VALUE
                    liczba = liczba * 10 + Character.digit(c, 10)
                    czyByłaCyfra = true
                    if (czyKropka) ++lCyfrPoPrzec
                }
                else -> return Int.MIN_VALUE
            }
        }

        // Input with no digits, such as "", "-" or ".", gives 0 or Int.MIN_VALUE depending on
        // czyPustyNaZero.
        if (!czyByłaCyfra) {
            if (czyPustyNaZero) return 0
            else return Int.MIN_VALUE
        }
        // Surplus trailing fractional zeros are dropped: with 2 places, "1.500" reads as 1500 with
        // 3 decimals and becomes 150. "1.505" keeps 3 decimals and fails on the next line.
        while (lCyfrPoPrzec > lMiejscPoPrzec && liczba % 10 == 0) {
            liczba /= 10
            --lCyfrPoPrzec
        }
        if (lCyfrPoPrzec > lMiejscPoPrzec) return Int.MIN_VALUE
        // Missing decimals are then padded: with 2 places, "3,5" becomes 350 and "7" becomes 700,
        // each step checked for overflow.
        while (lCyfrPoPrzec < lMiejscPoPrzec) {
            if (liczba > Int.MAX_VALUE / 10) return Int.MIN_VALUE
            liczba *= 10; ++lCyfrPoPrzec
        }
        if (znakUjemny) liczba = -liczba

        return liczba
    }

}
