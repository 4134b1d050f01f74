package app.music.core.listener

/**
 * Follows the splash screen's load of the config (SplashViewModel.load). Not the same as
 * app.callback.LoadingListener, which SongLoader calls under other names; SplashViewModel passes
 * one on to the other.
 */
interface LoadingListener {
    /** A load starts: the retry state is shown while it runs. */
    fun showRetryState()

    fun showProgress(message: String, percentage: Int, indeterminate: Boolean)

    fun onSuccess()

    fun onFailed()
}
