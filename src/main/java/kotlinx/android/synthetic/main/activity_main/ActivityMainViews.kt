/*
 * Typed accessors for the bottom player bar of activity_main. Nothing is cached: every read calls
 * findViewById again, so repeated reads in a hot path repeat the lookup.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.ui.widget.playpause.PlayPauseButton

// The views of activity_main by id (Kotlin's Android extensions would generate these): each property
// looks its view up in the activity's content.

val Activity.myLayoutBottom: View
    get() = findViewById(R.id.myLayoutBottom)

val Activity.myLayoutOffsetPanel: View
    get() = findViewById(R.id.myLayoutOffsetPanel)

val Activity.myImageViewIcon: ImageView
    get() = findViewById(R.id.myImageViewIcon)

val Activity.myTextViewMediaTitle: TextView
    get() = findViewById(R.id.myTextViewMediaTitle)

val Activity.myTextViewMediaDes: TextView
    get() = findViewById(R.id.myTextViewMediaDes)

/**
 * The play/pause control is the custom PlayPauseButton, so callers can switch its icon through
 * setState.
 */
val Activity.myImageButtonPlaying: PlayPauseButton
    get() = findViewById(R.id.myImageButtonPlaying)

val Activity.myImageButtonQueue: ImageButton
    get() = findViewById(R.id.myImageButtonQueue)

val Activity.myProgressBarLoading: ProgressBar
    get() = findViewById(R.id.myProgressBarLoading)

/**
 * The generic findViewById cast is not checked here, so the view under this id must be a
 * ProgressBar or a subclass of it.
 */
val Activity.mSmallSeekbar: ProgressBar
    get() = findViewById(R.id.mSmallSeekbar)
