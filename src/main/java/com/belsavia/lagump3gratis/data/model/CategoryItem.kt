package com.belsavia.lagump3gratis.data.model

import com.google.gson.annotations.SerializedName
import smarttools.bananaone.data.model.DudeModel

/**
 * A live category as the server lists it in data_apps, or a promoted app where a DudeModel is set.
 */
class CategoryItem {
    @SerializedName("cate_id")
    var id: String? = null
    var title: String? = null
    var thumb: String? = null
    private var dudeModel: DudeModel? = null

    fun setDudeModel(model: DudeModel?) {
        dudeModel = model
    }
}
