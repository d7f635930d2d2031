/*
 * Wraps one text message as an immutable value compared by content.
 */
package app.model

data class Message (
        val message: String
)
