package com.belsavia.lagump3gratis.ui.fragment.library.detail

import android.view.View
import androidx.lifecycle.ViewModelProviders
import app.music.core.listener.item.OnItemClickListener
import app.ui.adapter.SongHeaderAdapter
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Song
import app.ui.list.DetailFragment
import app.viewmodel.LiveViewModel

abstract class BaseDetailFragment : DetailFragment() {

    /**
     * Stays null until setupRecyclerView runs, so subclasses must call super before using it.
     */
    protected var viewModel: LiveViewModel? = null

    abstract fun refreshData()

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // Scoped to this fragment, so it outlives configuration changes but is not shared with
        // other fragments.
        viewModel = ViewModelProviders.of(this).get(LiveViewModel::class.java)
        setupObservers()
    }

    /** Observes the view model's data; runs once viewModel is set. */
    open fun setupObservers() {}

    /** Shows the screen's title. */
    open fun updateTitle() {}

    /** A section of [songs]: a tap plays from that row, the option icon opens the song menu. */
    protected fun songSection(songs: List<Song>) = SongHeaderAdapter(mainActivity!!, R.layout.item_search_header, songs,
            object : OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    if (view!!.id == R.id.option_img) mainActivity!!.showLibrarySongPopupMenu(this@BaseDetailFragment, view, songs[position])
                    else mainActivity!!.playSongList(position, songs)
                }
            })
}
