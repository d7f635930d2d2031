package estimate

/**
 * What the order screen offers, from the config's "estimateState".
 */
enum class EstimateState {
    ONLY_ESTIMATE,
    ESTIMATE_AND_ORDER,
    ESTIMATE_AND_ORDER_REQUIRE_ADDRESS,
}
