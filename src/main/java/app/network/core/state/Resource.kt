package app.network.core.state

/**
 * One step of a load whose answer is kept as it came: [data] is set once [loadState] is SUCCESS.
 */
class Resource<T>(val loadState: LoadState, val data: T? = null)
