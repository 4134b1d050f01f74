package app.common.core.data.source.state

import app.network.core.state.LoadState
import com.belsavia.lagump3gratis.data.model.TileItem

/**
 * One step of Home's load of the live categories: [tiles] holds them, once [state] is
 * SUCCESS.
 */
class ViewState(val state: LoadState, val tiles: List<TileItem>? = null)
