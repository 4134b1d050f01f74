/*
 * Loads a category's items on a background thread, copies them into a shared list, and shows them
 * as one section of the grid's adapter. Subclasses supply how the items are read (load), the
 * section built over that list (section) and the tap action (open). Loading starts when the view
 * is created. The list is filled before section is called, so the new section sees the current
 * items.
 */
package com.belsavia.lagump3gratis.ui.fragment.library.category

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.music.core.listener.item.OnItemClickListener
import app.ui.list.GridFragment

/**
 * A library tab that shows the media store's albums, artists or genres in a grid; a tap opens the
 * item's detail.
 */
abstract class CategoryListPage<T> : GridFragment() {

    /**
     * Shared by the section and the click listener; it is refilled in place, never replaced.
     */
    protected val items = ArrayList<T>()

    protected val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) = open(items[position])
    }

    /** Reads the items; runs off the main thread. */
    protected abstract fun load(context: Context): List<T>

    /** The section that shows [items]. */
    protected abstract fun section(): RecyclerView.Adapter<*>

    protected abstract fun open(item: T)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        refreshGridLayout()
        binding!!.recyclerview.adapter = adapter
        onLoadData()
        return root
    }

    override fun onLoadData() {
        showLoading()
        val context = mainActivity!!.applicationContext
        object : AsyncTask<Void, Void, List<T>>() {
            override fun doInBackground(vararg params: Void?): List<T> = load(context)

            /**
             * Runs on the main thread. The binding check drops a result that arrives after the
             * view is gone, and clearing the adapter first keeps repeated loads from stacking
             * sections.
             */
            override fun onPostExecute(result: List<T>) {
                if (binding == null) return
                items.clear()
                items.addAll(result)
                adapter!!.clear()
                adapter!!.addAdapter(section())
                adapter!!.notifyDataSetChanged()
                if (items.isEmpty()) showEmptyMessage() else showContent()
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
