/*
 * Draws either a play triangle or two pause bars in one paint color, sized from the current
 * bounds. Setting the state, alpha or color filter invalidates the drawable so whatever hosts it
 * redraws.
 */
package com.belsavia.lagump3gratis.ui.widget.playpause

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * The play/pause icon: a triangle for PLAY, two bars for PAUSE, in color, centred in a square
 * within the bounds.
 */
class PlayPauseDrawable(color: Int) : Drawable() {

    enum class ButtonState { PLAY, PAUSE }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val path = Path()

    /**
     * Starts as PLAY; every assignment invalidates, even one that repeats the current value.
     */
    var state: ButtonState = ButtonState.PLAY
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        // The glyph fills a square half the shorter side, centred: bounds 100x60 give size 30,
        // left 50-15=35, top 30-15=15.
        val size = minOf(bounds.width(), bounds.height()) / 2f
        val left = bounds.exactCenterX() - size / 2
        val top = bounds.exactCenterY() - size / 2
        if (state == ButtonState.PLAY) {
            // The one Path is reused across draws, so it is cleared before each triangle.
            path.reset()
            path.moveTo(left, top)
            path.lineTo(left + size, top + size / 2)
            path.lineTo(left, top + size)
            path.close()
            canvas.drawPath(path, paint)
        } else {
            // Each bar takes a third of the square, leaving the middle third as the gap.
            val bar = size / 3
            canvas.drawRect(left, top, left + bar, top + size, paint)
            canvas.drawRect(left + size - bar, top, left + size, top + size, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Translucent because only the glyph is painted and the rest of the bounds stays clear.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
