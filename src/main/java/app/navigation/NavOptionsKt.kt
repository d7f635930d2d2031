/*
 * Creates a NavOptionsBuilder, applies the lambda to it and returns the built NavOptions.
 */
package app.navigation

internal inline fun buildNavOptions(optionsBuilder: (NavOptionsBuilder.() -> Unit)) : NavOptions {
    val builder = NavOptionsBuilder()
    builder.optionsBuilder()
    return builder.build()
}
