package app.callback

/**
 * Follows SongLoader's fetch of the config.
 */
interface LoadingListener {
    fun onStartLoading()

    fun showLoading(message: String, percentage: Int, indeterminate: Boolean)

    fun onSuccess()

    fun onFailed()
}
