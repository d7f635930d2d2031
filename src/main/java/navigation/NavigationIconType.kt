package navigation

/**
 * Icon of the config's additional drawer item.
 */
enum class NavigationIconType {
    PUBlIC,
    NEW_RELEASES,
    WHATSHOT,
}
