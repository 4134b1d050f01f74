/*
 * An image button that always shows a dark-grey PlayPauseDrawable; reading or setting its state
 * goes straight to that drawable, which redraws itself on each change.
 */
package com.belsavia.lagump3gratis.ui.widget.playpause

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.belsavia.lagump3gratis.ui.widget.playpause.PlayPauseDrawable.ButtonState

/** The play/pause button; its state picks the icon PlayPauseDrawable draws. */
class PlayPauseButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : AppCompatImageButton(context, attrs) {

    /**
     * One drawable for the button's whole life, so the icon state lives only there.
     */
    private val icon = PlayPauseDrawable(Color.DKGRAY)

    init {
        setImageDrawable(icon)
    }

    val state: ButtonState
        get() = icon.state

    /**
     * Calling this is how callers switch icons, since the state property has only a getter.
     */
    fun setState(state: ButtonState) {
        icon.state = state
    }
}
