/*
 * Connects RecyclerView's ItemTouchHelper to a SwipeContract by forwarding moves, swipes, the end
 * of a drag and blocked rows as positions, and the contract updates the data. Long-press drag is
 * turned off, so a drag has to be started elsewhere, while a swipe starts on touch. Rows fade as
 * they are swiped away.
 */
package com.belsavia.lagump3gratis.data.helper

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper.Callback
import androidx.recyclerview.widget.ItemTouchHelper.DOWN
import androidx.recyclerview.widget.ItemTouchHelper.LEFT
import androidx.recyclerview.widget.ItemTouchHelper.RIGHT
import androidx.recyclerview.widget.ItemTouchHelper.UP
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.utils.AppPreferences
import kotlin.math.abs

public class SwipeCallback(private val contract: SwipeContract) : Callback() {

  public interface SwipeContract {

    public fun onDragFinished()

    public fun onItemSwiped(adapterPosition: Int)

    public fun onItemMoved(fromPosition: Int, adapterPosition: Int)

    public fun onSwipeBlocked()
  }

  public override fun isLongPressDragEnabled(): Boolean = false

  public override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
    super.clearView(recyclerView, viewHolder)
    contract.onDragFinished()
  }

  public override fun onMove(
    recyclerView: RecyclerView,
    viewHolder: ViewHolder,
    target: ViewHolder
  ): Boolean {
    contract.onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
    // Returning true tells ItemTouchHelper that the move took place, so the contract has to
    // reorder the adapter to match.
    return true
  }

  public override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
    contract.onItemSwiped(viewHolder.adapterPosition)
  }

  // The row at the stored sort position cannot be moved or swiped.
  public override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
    AppPreferences.getInstance(recyclerView.context).let {
      // Compares the layout position, not the adapter position, and calls onSwipeBlocked each time
      // flags are requested for that row.
      if (it.getSortPosition() == viewHolder.layoutPosition) {
        contract.onSwipeBlocked()
        return 0
      }
    }
    return makeMovementFlags(UP or DOWN, LEFT or RIGHT)
  }

  public override fun onChildDraw(
    canvas: Canvas,
    recyclerView: RecyclerView,
    viewHolder: ViewHolder,
    dX: Float,
    dY: Float,
    actionState: Int,
    isCurrentlyActive: Boolean,
  ) {
    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
      // Alpha falls linearly with swipe distance: dX = 270 on a list 1080 pixels wide gives 1 -
      // 0.25 = 0.75, and a full-width swipe gives 0.
      val alpha = 1 - abs(dX) / recyclerView.width

      viewHolder.itemView.alpha = alpha
    }
    super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
  }
}
