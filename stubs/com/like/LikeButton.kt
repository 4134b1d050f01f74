// Stand-in for the like button library's LikeButton (com.like:LikeButton), which no registry here serves:
// a heart, red when liked and grey when not, without the library's animation.
package com.like

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/** A heart that a tap likes or unlikes, telling the OnLikeListener; setting isLiked tells no one. */
class LikeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var listener: OnLikeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val heart = Path()

    var isLiked: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    init {
        isClickable = true
    }

    fun setOnLikeListener(listener: OnLikeListener?) {
        this.listener = listener
    }

    override fun performClick(): Boolean {
        super.performClick()
        isLiked = !isLiked
        if (isLiked) listener?.liked(this) else listener?.unLiked(this)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        // Two lobes and a point: circles at the top corners over a triangle down to the bottom centre.
        val size = minOf(width, height) / 2f
        val left = width / 2f - size / 2
        val top = height / 2f - size / 2
        val r = size / 4
        paint.color = if (isLiked) Color.rgb(0xE5, 0x39, 0x35) else Color.GRAY
        canvas.drawCircle(left + r, top + r, r, paint)
        canvas.drawCircle(left + 3 * r, top + r, r, paint)
        heart.reset()
        heart.moveTo(left, top + r * 1.2f)
        heart.lineTo(left + size, top + r * 1.2f)
        heart.lineTo(left + size / 2, top + size)
        heart.close()
        canvas.drawPath(heart, paint)
    }
}
