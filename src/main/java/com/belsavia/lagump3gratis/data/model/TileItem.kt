package com.belsavia.lagump3gratis.data.model

import smarttools.bananaone.data.model.DudeModel

/**
 * A tile: a keyword of the Top screen (key, title, thumb), a category of Home (link, name, thumb),
 * or a promoted app where dudeModel is set.
 */
class TileItem {
    var key: String? = null
    var title: String? = null
    var thumb: String? = null
    var link: String? = null
    var name: String? = null
    var dudeModel: DudeModel? = null
}
