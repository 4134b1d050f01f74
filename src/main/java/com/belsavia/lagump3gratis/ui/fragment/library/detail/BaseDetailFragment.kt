package com.belsavia.lagump3gratis.ui.fragment.library.detail

import androidx.lifecycle.ViewModelProviders
import app.ui.list.DetailFragment
import app.music.player.viewmodel.LiveViewModel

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
    }
}
