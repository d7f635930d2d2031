/*
 * Immutable single-string value with data-class equality, hashing and copy.
 */
package app.model

data class Tag (
        val tag: String
)
