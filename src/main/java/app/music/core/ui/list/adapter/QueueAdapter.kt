package app.music.core.ui.list.adapter

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.callback.OnCompleteListener
import app.callback.listener.BooleanCallback
import app.data.repository.SongRepository
import app.music.core.listener.item.OnItemClickListener
import app.utils.AppPreferences
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.helper.SwipeCallback
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.playback.MusicService
import com.belsavia.lagump3gratis.ui.activity.BaseSongActivity

/**
 * The play queue's rows, in the song table's order; the current row (the sort position) is marked.
 * A row's handle starts a drag that reorders the queue, and a swipe removes a row. Either change is
 * written to the song table and MusicService is told to read it again. context is the
 * BaseSongActivity that shows the queue.
 */
class QueueAdapter(
    private val context: Context,
    private val songs: MutableList<Song>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<QueueAdapter.ViewHolder>(), SwipeCallback.SwipeContract {

    private val preferences = AppPreferences.getInstance(context)
    private val repository = SongRepository(context.applicationContext as Application)
    private val touchHelper = ItemTouchHelper(SwipeCallback(this))
    private var blockedToast: Toast? = null

    /** The current song while a drag moves rows, so that its new row is saved when the drag ends. */
    private var draggedCurrent: Song? = null
    private var moved = false

    fun getItemTouchHelper(): ItemTouchHelper? = touchHelper

    override fun getItemCount(): Int = songs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_queue_song, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val song = songs[position]
        holder.title.text = song.title
        holder.artist.text = song.artist
        holder.itemView.isSelected = position == preferences.getSortPosition()
    }

    override fun onItemMoved(fromPosition: Int, adapterPosition: Int) {
        if (!moved) {
            draggedCurrent = songs.getOrNull(preferences.getSortPosition())
            moved = true
        }
        songs.add(adapterPosition, songs.removeAt(fromPosition))
        notifyItemMoved(fromPosition, adapterPosition)
    }

    /** Also called when a swipe ends; only a drag that moved rows rewrites the table. */
    override fun onDragFinished() {
        if (!moved) return
        moved = false
        draggedCurrent?.let { preferences.setSortPosition(songs.indexOf(it)) }
        draggedCurrent = null
        repository.replaceSongList(songs.toList(), object : OnCompleteListener {
            override fun onComplete() = reloadQueue()
        })
    }

    override fun onItemSwiped(adapterPosition: Int) {
        val song = songs.removeAt(adapterPosition)
        notifyItemRemoved(adapterPosition)
        // The current song moves up a row when a row above it goes.
        val current = preferences.getSortPosition()
        if (adapterPosition < current) preferences.setSortPosition(current - 1)
        repository.deleteSongById(song.videoId, object : BooleanCallback {
            override fun onCompleted(result: Boolean) = reloadQueue()
        })
    }

    /** One toast, shown again, however often the current row's flags are asked for. */
    override fun onSwipeBlocked() {
        val toast = blockedToast ?: Toast.makeText(context, R.string.queue_current_fixed, Toast.LENGTH_SHORT)
        blockedToast = toast
        toast.show()
    }

    private fun reloadQueue() {
        (context as BaseSongActivity).mediaBrowserHelper?.transportControls()
            ?.sendCustomAction(MusicService.ACTION_RELOAD_QUEUE, null)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val artist: TextView = view.findViewById(R.id.artist)
        private val dragHandle: View = view.findViewById(R.id.drag_handle)

        init {
            view.setOnClickListener { listener.onItemClick(it, adapterPosition) }
            dragHandle.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) touchHelper.startDrag(this)
                false
            }
        }
    }
}
