package com.zenrebex.menzhionlineschool.CurrencyView.Bean

import com.google.gson.annotations.SerializedName

/**
 * Reply of the recommendation request: the course packages recommended for a live broadcast, each
 * with its recommended lectures (recommendedLectureArray is the same list as JSON text, with the
 * course and chapter of each lecture).
 */
class BroadCastPushBean {
    var `object`: List<Obj>? = null

    class Obj {
        var recommendEntity: Entity? = null
    }

    class Entity {
        var id: String? = null
        var defaultCourseId: String? = null
        var sort: Any? = null
        var priceLow: Any? = null
        var priceUp: Any? = null
        var name: String? = null
        var recommendedLecture: List<Lecture>? = null
        var recommendedLectureArray: String? = null
    }

    class Lecture {
        var id: String? = null
        var name: String? = null
        @SerializedName("isFree")
        var isIsFree = false
        var entityId: String? = null
        var entity: LEntity? = null
    }

    class LEntity {
        var videoId: String? = null
        var coverUrl: String? = null
        var duration = 0.0
    }
}
