/*
 * Splash screen that sets first-run playback defaults and then starts SplashViewModel.load with
 * itself as the LoadingListener. Progress and retry callbacks update the binding. Success and
 * failure both move on to MainActivity. While the activity is in the foreground, the move goes
 * through the base screen's continueWith and waits for onAdFinished. Otherwise MainActivity starts
 * at once. The splash finishes in both cases.
 */
package com.belsavia.lagump3gratis.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.databinding.DataBindingUtil
import app.music.core.databinding.ActivitySplashBinding
import app.music.core.listener.LoadingListener
import app.utils.AppPreferences
import app.music.core.viewmodel.SplashViewModel
import com.belsavia.lagu.mp3.gratis.R
import shared.core.app.AdCallback
import smarttools.bananaone.ui.screen.BaseScreenActivity

class SplashActivity : BaseScreenActivity(), View.OnClickListener, LoadingListener {

    /**
     * Set by onPause and onResume so that navigateNext can tell whether the screen is visible when
     * loading ends.
     */
    private var isForeground = true
    private lateinit var binding: ActivitySplashBinding
    private lateinit var viewModel: SplashViewModel
    private lateinit var preferences: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_splash
        )
        
        binding.myButtonRetry.setOnClickListener(this)
        preferences = AppPreferences.getInstance(this)
        // The initialized flag is set together with the defaults, so repeat off, shuffle off and a
        // zero saved position are written only on the first launch.
        if (!preferences.isInitialized) {
            preferences.setInitialized(true)
            preferences.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE)
            preferences.setShuffleEnabled(false)
            preferences.setSavedPosition(0)
        }
        viewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)
        binding.isRetryVisible = false
        viewModel.load(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.unbind()
    }

    override fun onSuccess() {
        //navigate to home page
        binding.myLayoutLoding.visibility = View.INVISIBLE
        navigateNext()
    }

    override fun onFailed() {
        navigateNext()
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
    }

    override fun onResume() {
        super.onResume()
        isForeground = true
    }

    override fun showRetryState() {
        binding.isRetryVisible = true
    }
    /**
     * The percentage is applied only when the bar is determinate; in indeterminate mode only the
     * message changes.
     */
    override fun showProgress(
        message: String,
        percentage: Int,
        indeterminate: Boolean
    ) {
        binding.myProgressBar.setIndeterminate(indeterminate)
        binding.myTextViewProgress.text =  message
        if (!indeterminate) {
            binding.myProgressBar.setProgress(percentage)
        }
    }

    /**
     * In the background the ad step is skipped and MainActivity starts straight away.
     */
    private fun navigateNext() {
        if (isForeground) {
            launchMainAfterAd()
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
    private fun launchMainAfterAd() {
        val intent = Intent(this, MainActivity::class.java)
        // MainActivity starts when onAdFinished is called, whatever its result, and the splash
        // finishes so back does not return to it.
        continueWith(object : AdCallback {
            override fun onAdFinished(result: Boolean) {
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * While the retry button is shown, back is ignored, so the user has to retry rather than
     * leave.
     */
    override fun onBackPressed() {
        if (binding.isRetryVisible) {
            // Do not close the splash screen if retry is visible.
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.myButtonRetry -> {
                binding.isRetryVisible = false
                // The retry button is hidden and the same load is run again with this activity as
                // the listener.
                viewModel.load(this)
            }
        }
    }
}
