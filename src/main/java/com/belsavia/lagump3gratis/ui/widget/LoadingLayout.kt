package com.belsavia.lagump3gratis.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.belsavia.lagu.mp3.gratis.R

/**
 * A screen's loading states: a spinner while a load runs, a message (error, empty, any text) that
 * a tap on retries through [setOnclick], or the content. The content is the children the layout
 * gives it; a layout without children lies over the list beside it and goes away to show it.
 */
class LoadingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val progress = ProgressBar(context)
    private val message = TextView(context)

    init {
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        message.gravity = Gravity.CENTER
        val padding = resources.getDimensionPixelSize(R.dimen._16sdp)
        message.setPadding(padding, padding, padding, padding)
        addView(message, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        progress.visibility = View.GONE
        message.visibility = View.GONE
    }

    fun showLoading() = show(loading = true, text = null)

    /** The content shows; a layout without children goes. */
    fun showContent() = show(loading = false, text = null)

    /** The same as [showContent]. */
    fun hide() = showContent()

    fun showError() = showMessage(context.getString(R.string.check_network_connection))

    /** [text], or the no-result message without one. */
    fun showEmpty(text: String? = null) = showMessage(text ?: context.getString(R.string.no_result))

    fun showMessage(text: String) = show(loading = false, text = text)

    /** What a tap on the shown message does, e.g. load again. */
    fun setOnclick(listener: View.OnClickListener?) {
        message.setOnClickListener(listener)
    }

    private fun show(loading: Boolean, text: String?) {
        val content = !loading && text == null
        var hasContent = false
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== progress && child !== message) {
                hasContent = true
                child.visibility = if (content) View.VISIBLE else View.GONE
            }
        }
        visibility = if (content && !hasContent) View.GONE else View.VISIBLE
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        message.visibility = if (text != null) View.VISIBLE else View.GONE
        message.text = text
    }
}
