package app.network.core.state

/**
 * Where a screen's load stands. LOADING fills an empty screen, REFRESH reloads after a pull and
 * LOADING_MORE asks for the next page; SUCCESS replaces what is shown, SUCCESS_MORE appends to it
 * and ERROR ends a load that brought nothing.
 */
enum class LoadState {
    LOADING,
    REFRESH,
    LOADING_MORE,
    SUCCESS,
    SUCCESS_MORE,
    ERROR
}
