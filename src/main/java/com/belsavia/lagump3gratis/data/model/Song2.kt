package com.belsavia.lagump3gratis.data.model

import smarttools.bananaone.data.model.DudeModel

/**
 * A keyword tile of the Top screen, or a promoted app where dudeModel is set.
 */
class Song2 {
    var key: String? = null
    var title: String? = null
    var thumb: String? = null
    var link: String? = null
    var name: String? = null
    var dudeModel: DudeModel? = null
}
