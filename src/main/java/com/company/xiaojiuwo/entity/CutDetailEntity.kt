/*
 * Models a response envelope of code and msg strings around a Data payload for a single item, with
 * prices, photos, times and counts all kept as strings.
 */
package com.company.xiaojiuwo.entity

data class CutDetailEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    /**
     * Data is a plain class, so instances compare by identity. commModel, flag and isUserId are
     * read-only, and the other fields can be reassigned.
     */
    class Data(
        val commModel: CommModel,
        val flag: String,
        val isUserId :String,
        var unitPrice: String,
        var floorPrice: String,
        var commActivityName: String,
        var itemTitle: String,
        var activityPhoto: String,
        var activityName: String,
        var detailsPhoto1: String,
        var detailsPhoto2: String,
        var detailsPhoto3: String,
        var detailsPhoto4: String,
        var detailsPhoto5: String,
        var activityId: String,
        var powerFrequency: String,
        var commActivityPhoto: String,
        var beginTime: String,
        var endTime: String,
        var skuId:String,
        var commNum:String,
    ){
    }
}
