/*
 * Holds one scenic record as mutable properties with no logic of their own. Every property has a
 * default, so the no-argument constructor builds an empty instance that is then filled field by
 * field.
 */
package com.telvefen.qy.gson

class ScenicSearch {
    var attractions: String? = null
    /**
     * This field is typed Any?, like the other *List fields, so callers must check its runtime
     * type before using it.
     */
    var attractionsList: Any? = null
    var beginTime: String? = null
    /**
     * Numeric fields default to 0, so an unset value looks the same as a real zero.
     */
    var buysNum = 0
    var city: String? = null
    var collectionNum = 0
    var createDate: String? = null
    var distance = 0
    var endTime: String? = null
    var hotel: String? = null
    var hotelList: Any? = null
    var id = 0
    var isCollection = 0
    var isReservation = 0
    var label: String? = null
    var level = 0
    var locationCode: String? = null
    var locationName: String? = null
    var note: String? = null
    var pictureCover: String? = null
    var recommend = 0
    var restaurant: String? = null
    var restaurantList: Any? = null
    var scenicName: String? = null
    var scenicStoreId = 0
    var score = 0.0
    var sloganType: String? = null
    var sortField = 0
    var specialty: String? = null
    var specialtyList: Any? = null
    var stauts = 0
    var ticketPrice = 0.0
    var todayReservation = 0
    var travelTools: String? = null
    var type = 0
    var videoCover: String? = null
    var videoUrl: String? = null
}
