package com.belsavia.lagump3gratis.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Wraps a list and shows one of three states over it: the content (the children the layout
 * gives it), a progress indicator while loading, or a message when there is nothing to show.
 */
class LoadingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {

    private val progress = ProgressBar(context)
    private val emptyText = TextView(context)

    init {
        val centered = { LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER) }
        emptyText.gravity = Gravity.CENTER
        addView(progress, centered())
        addView(emptyText, centered())
        progress.visibility = View.GONE
        emptyText.visibility = View.GONE
    }

    fun showContent() = show(content = true, loading = false, empty = false)

    fun showLoading() = show(content = false, loading = true, empty = false)

    fun showEmpty(message: String) {
        emptyText.text = message
        show(content = false, loading = false, empty = true)
    }

    private fun show(content: Boolean, loading: Boolean, empty: Boolean) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== progress && child !== emptyText) child.visibility = visible(content)
        }
        progress.visibility = visible(loading)
        emptyText.visibility = visible(empty)
    }

    private fun visible(shown: Boolean) = if (shown) View.VISIBLE else View.GONE
}
