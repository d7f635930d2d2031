/*
 * Holds a button's label, click action and whether it is shown.
 */
package app.map

data class ButtonSettings(
    val text: String,
    val onClick: Runnable,
    val show: Boolean
) {
    override fun toString() = "UstawieniaPrzycisku(tekst=$text, poKliknieciu=$onClick, pokazac=$show)"
}
