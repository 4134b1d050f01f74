package app.music.core.listener.item

import android.view.View

/** A tap on a list row: view is the view tapped, position the row's adapter position. */
interface OnItemClickListener {
    fun onItemClick(view: View?, position: Int)
}
