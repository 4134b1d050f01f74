package app.common.core.data.source.state

import app.network.core.state.LoadState
import com.belsavia.lagump3gratis.data.model.Song2

/**
 * One step of Home's load of the live categories: [songs] holds them, as tiles, once [state] is
 * SUCCESS.
 */
class ViewState(val state: LoadState, val songs: List<Song2>? = null)
