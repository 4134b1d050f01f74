/*
 * Receives category items, or hears that fetching them failed.
 */
package app.music.player.common.listener

import com.belsavia.lagump3gratis.data.model.CategoryItem

interface CategoryListener {
    fun onSuccess(items: List<CategoryItem>)

    fun onFailed()
}
