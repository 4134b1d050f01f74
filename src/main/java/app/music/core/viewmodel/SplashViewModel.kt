package app.music.core.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.data.repository.SongLoader
import app.music.core.listener.LoadingListener

/**
 * Loads the config for the splash screen through SongLoader, passing SongLoader's reports on to the
 * screen's LoadingListener.
 */
class SplashViewModel(application: Application) : AndroidViewModel(application) {

    private val songLoader by lazy { SongLoader(getApplication()) }

    /** Starts a load; each call (a retry) loads again and reports to [listener]. */
    fun load(listener: LoadingListener) {
        songLoader.setCallback(object : app.callback.LoadingListener {
            override fun onStartLoading() {}

            override fun showLoading(message: String, percentage: Int, indeterminate: Boolean) {
                listener.showProgress(message, percentage, indeterminate)
            }

            override fun onSuccess() {
                listener.onSuccess()
            }

            override fun onFailed() {
                listener.showRetryState()
                listener.onFailed()
            }
        })
        songLoader.loadSongsFromServer()
    }
}
