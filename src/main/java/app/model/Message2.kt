package app.model

data class Message2 (
        val message: String
) {
    /**
     * Gives the text form the name Message rather than the generated Message2.
     */
    override fun toString(): String = "Message(message=$message)"
}
