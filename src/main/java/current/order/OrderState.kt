package current.order

/**
 * State of a current order as the server sends it.
 */
enum class OrderState {
    NEW,
    TAKEN,
    ON_THE_WAY,
    WAITING,
    WITH_PASSENGER,
    CANCELED,
    END;

    // The car is on its way to the client or waits there, so its position is worth showing.
    fun isTrackable(): Boolean = this == TAKEN || this == ON_THE_WAY || this == WAITING

    fun isFinished(): Boolean = this == CANCELED || this == END
}
