package app.music.core.listener

/**
 * Follows the splash screen's load of the config (SplashViewModel.load). Not the same as
 * app.callback.LoadingListener, which SongLoader calls under other names; SplashViewModel passes
 * one on to the other.
 */
interface LoadingListener {
    /** A load failed: the retry button is shown. */
    fun showRetryState()

    fun showProgress(message: String, percentage: Int, indeterminate: Boolean)

    fun onSuccess()

    fun onFailed()
}
